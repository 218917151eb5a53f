/*
 * Follows the same loading path as AppCompatButtonImageTask, but for an OvalButton. run decodes
 * the cached file named by the hashed provider icon URL. When that yields nothing, it calls
 * downloadBitmap with that file. It hands any bitmap to OvalButtonImageUpdater on the UI thread.
 */
package com.evsanor.pressreader.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.auth.ExternalAuthProvider;

import java.io.File;

final class OvalButtonImageTask extends ImageLoaderManager.BaseImageTask {
    final ExternalAuthProvider imageCache;
    final OvalButton button;
    final Authorization activity;

    private String cacheKey;

    OvalButtonImageTask(Authorization authorization, String str, ExternalAuthProvider mVar, OvalButton ovalButton) {
        super(str);
        this.activity = authorization;

        this.imageCache = mVar;
        this.button = ovalButton;
        // The URL is read once, at construction.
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
        // A missing, empty or undecodable cached file leaves bitmap null and triggers the
        // download.
        if (bitmap == null) {
            bitmap = downloadBitmap(null, imageFile, this.cacheKey);
        }
        if (bitmap != null) {
            this.activity.runOnUiThread(new OvalButtonImageUpdater(this, bitmap));
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
