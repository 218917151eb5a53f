/*
 * Layout change listener on the spinner's field that calls show() again on the open popup, and
 * removes itself once the popup is closed.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

/**
 * Keeps the spinner's open popup placed at its field when the field's layout changes, and stops
 * listening once the popup is closed.
 */
final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {
    final SpinnerClickListener parent;

    PopupLayoutChangeListener(SpinnerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (parent.spinner.popup.isShowing()) {
            parent.spinner.popup.show();
        } else {
            // Removed on the first layout change after closing, so it never fires again for that
            // popup.
            view.removeOnLayoutChangeListener(this);
        }
    }
}
