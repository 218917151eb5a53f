/*
 * When the gallery dialog is dismissed, flags the gallery as detached by setting its detached
 * field to true.
 */
package com.evsanor.pressreader.android.article;

import android.content.DialogInterface;

final class GalleryDismissListener implements DialogInterface.OnDismissListener {
    final ArticleLayout layout;
    final ArticleGallery gallery;
    
    GalleryDismissListener(ArticleLayout layout, ArticleGallery gallery){
        this.layout = layout;
        this.gallery = gallery;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.gallery.detached = true;
    }
}
