/*
 * Loads an external sign-in provider's icon off the UI thread and shows it as an AppCompatButton's
 * left drawable. run decodes the cached file named by the hashed icon URL. When that yields
 * nothing, it falls back to downloadBitmap with the same file and URL. It then hands any bitmap to
 * ButtonDrawableUpdater on the UI thread.
 */
package com.evsanor.pressreader.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatButton;

import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.auth.ExternalAuthProvider;

import java.io.File;

final class AppCompatButtonImageTask extends ImageLoaderManager.BaseImageTask {
    final ExternalAuthProvider imageCache;
    final AppCompatButton button;
    final Authorization activity;

    private String cacheKey;

    AppCompatButtonImageTask(Authorization authorization, String str, ExternalAuthProvider mVar, AppCompatButton appCompatButton) {
        super(str);
        this.activity = authorization;
        this.imageCache = mVar;
        this.button = appCompatButton;
        // The icon URL is read once here, so the task keeps using the URL the provider had at
        // construction.
        this.cacheKey = this.imageCache.getIconUrl();
    }

    @Override
    public final void run() {
        boolean z = false;
        Bitmap bitmap;
        File imageFile = cacheFile("common", hashUrl(this.cacheKey));
        if (imageFile.exists() && imageFile.length() > 0) {
            z = true;
        }
        if (z) {
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        } else {
            bitmap = null;
        }
        // A missing, zero-length or undecodable cached file leaves bitmap null, so the icon is
        // fetched again.
        if (bitmap == null) {
            bitmap = downloadBitmap(null, imageFile, this.cacheKey);
        }
        if (bitmap != null) {
            this.activity.runOnUiThread(new ButtonDrawableUpdater(this, bitmap));
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
