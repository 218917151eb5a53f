/*
 * Click handler that opens the layout's gallery at the Article2 held in the clicked view's tag.
 */
package com.evsanor.pressreader.android.article;

import android.view.View;

import com.evsanor.pressreader.android.core.pagedata.Article2;

final class TagClickListener implements View.OnClickListener {
    final ArticleLayout layout;
    
    TagClickListener(ArticleLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final void onClick(View view) {
        this.layout.showGallery((Article2)view.getTag());
    }
}
