/*
 * Background task that walks every row and slot of the images container in order. For each slot it
 * renders the image from the issue at the slot's display size, decodes the file, and posts a
 * BitmapSetter to the main handler to show it. Cancellation stops the loop after the current
 * decode.
 */
package com.evsanor.pressreader.android.article;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.server.ArticleUtils;

import ep.odyssey.PdfDocument2;

final class ImageLoadTask extends TaskExecutor.Task {
    final PdfDocument2 issue;
    final ArticleImages images;
    
    ImageLoadTask(ArticleImages images, String name, PdfDocument2 issue) {
        super(name);
        this.images = images;
        this.issue = issue;
    }

    @Override
    public final void run() {
        for(int i = 0; i < this.images.rows.size(); i++) {
            ArticleImages.ImageRow row = (ArticleImages.ImageRow) this.images.rows.get(i);
            for(int j = 0; j < row.items.size(); j++) {
                ArticleImages.ImageSlot slot = row.items.get(j);
                Article2 image = slot.image;
                String path = ArticleUtils.renderArticleImage(this.issue, image, slot.displayWidth, slot.displayHeight).getAbsolutePath();
                Bitmap dataBitmap = BitmapFactory.decodeFile(path);
                // Checked after the slow render and decode so a cancelled load posts nothing more;
                // a null decode is skipped without notice.
                if (this.images.isCancelled()) {
                    return;
                }
                if(dataBitmap != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new BitmapSetter(this, image, dataBitmap));
                }
            }
        }
    }
}
