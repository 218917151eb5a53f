/*
 * Main-thread step that puts a decoded bitmap into the view tagged with its Article2 inside the
 * images container, doing nothing once loading is cancelled or when no view carries that tag.
 */
package com.evsanor.pressreader.android.article;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.pagedata.Article2;

final class BitmapSetter implements Runnable {
    final Article2 tag;
    final Bitmap bitmap;
    final ImageLoadTask loader;
    
    BitmapSetter(ImageLoadTask loader, Article2 tag, Bitmap bitmap){
        this.loader = loader;
        this.tag = tag;
        this.bitmap = bitmap;
    }
    
    @Override
    public final void run() {
        if (!this.loader.images.isCancelled()) {
            ImageView image = (ImageView) this.loader.images.findViewWithTag(this.tag);
            if(image != null) {
                image.setImageBitmap(this.bitmap);
            }
        }
    }
}
