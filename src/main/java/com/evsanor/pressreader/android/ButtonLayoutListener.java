/*
 * One-shot layout pass that sizes Authorization's row of OvalButton children into equal squares
 * once the row's width is known.
 */
package com.evsanor.pressreader.android;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Authorization authorization;
    final LinearLayout layout;

    ButtonLayoutListener(Authorization authorization, LinearLayout linearLayout) {
        this.authorization = authorization;
        this.layout = linearLayout;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first so the layout pass caused by the resize does not
        // trigger it again.
        this.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (this.layout.getChildCount() > 0 && (this.layout.getChildAt(0) instanceof OvalButton)) {
            // Integer share of the width: 600 px over 3 children gives 200 x 200 squares, and any
            // remainder is dropped.
            int width = this.layout.getWidth() / this.layout.getChildCount();
            for (int i = 0; i < this.layout.getChildCount(); i++) {
                View childAt = this.layout.getChildAt(i);
                childAt.getLayoutParams().width = width;
                childAt.getLayoutParams().height = width;
                childAt.invalidate();
                childAt.requestLayout();
            }
        }
    }
}
