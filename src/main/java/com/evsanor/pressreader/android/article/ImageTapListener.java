/*
 * Opens the layout's gallery at the tapped image when the images container reports a click.
 */
package com.evsanor.pressreader.android.article;

import com.evsanor.pressreader.android.core.pagedata.Article2;

final class ImageTapListener implements ArticleImages.OnImageClickListener {
    final ArticleLayout layout;
    
    ImageTapListener(ArticleLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final void onImageClick(Article2 image) {
        this.layout.showGallery(image);
    }
}
