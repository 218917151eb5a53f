/*
 * Forwards the render view's completion event to NewspaperView.handleRenderComplete for the view
 * it was built with.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

final class RenderCallback implements BaseRenderView.RenderListener {
    final NewspaperView view;

    RenderCallback(NewspaperView newspaperview) {
        view = newspaperview;
    }
    
    @Override
    public final void onRenderComplete() {
    	NewspaperView.handleRenderComplete(view);
    }
}
