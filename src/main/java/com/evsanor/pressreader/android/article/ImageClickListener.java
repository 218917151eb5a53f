/*
 * Routes a click on an image view to the images container's listener, passing the Article2 stored
 * as the view's tag; with no listener the click is ignored.
 */
package com.evsanor.pressreader.android.article;

import android.view.View;

import com.evsanor.pressreader.android.core.pagedata.Article2;

final class ImageClickListener implements View.OnClickListener {
    final ArticleImages images;
    
    ImageClickListener(ArticleImages images){
        this.images = images;
    }
    
    @Override
    public final void onClick(View view) {
        if(this.images.listener != null) {
            this.images.listener.onImageClick((Article2) view.getTag());
        }
    }
}
