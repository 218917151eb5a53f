/*
 * Background step of the gallery's thumbnail loading. It renders the region to a file at the
 * requested size and decodes the file. It then posts a ThumbnailDisplayTask to the main handler.
 * Each step first checks that the gallery is still attached and its Activity is not finishing; a
 * missing or empty file, or a failed decode, ends the task with the page's spinner still showing.
 */
package com.evsanor.pressreader.android.article;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.server.ArticleUtils;

import java.io.File;

final class ThumbnailLoadTask extends TaskExecutor.Task {
    final ArticleGalleryAdapter	adapter;
    final Article2				article;
    final int					width;
    final int					height;

    ThumbnailLoadTask(final ArticleGalleryAdapter adapter, final String name, final Article2	item, final int displayWidth,
            final int displayHeight) {
        super(name);
        this.adapter = adapter;
        this.article = item;
        this.width = displayWidth;
        this.height = displayHeight;
    }

    @Override
    public final void run() {
        if (adapter.gallery.detached || ((Activity) adapter.gallery.getContext()).isFinishing()) {
            return;
        }
        // Rendering is the slow step, which is why the cancel checks are repeated after it.
        File file = ArticleUtils.renderArticleImage(adapter.gallery.pdfController, article, width, height);
        if (adapter.gallery.detached || ((Activity) adapter.gallery.getContext()).isFinishing() ||
                !file.exists() || file.length() == 0) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null && !(adapter.gallery.detached || ((Activity) adapter.gallery.getContext()).isFinishing())) {
            // The handler is initialised before posting so the display step runs on the main
            // thread.
            MainHandler.initHandler();
            MainHandler.handler.post(new ThumbnailDisplayTask(this, bitmap));
        }
    }
}
