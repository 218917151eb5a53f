package com.evsanor.pressreader.android;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Determines is the keyboard is visible by comparing size of current display frame with decor view size.
 * Stores result in {@link BaseDialogActivity#keyboardVisible}
 */
final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Recomputed on every global layout, so the flag follows the keyboard showing and hiding.
     */
    final BaseDialogActivity activity;
    final View decorView;

    KeyboardVisibilityListener(BaseDialogActivity baseDialogActivity, View view) {
        this.activity = baseDialogActivity;
        this.decorView = view;
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        this.decorView.getWindowVisibleDisplayFrame(r);
        // The keyboard counts as visible when more than 100 px are hidden. For example, root 1800
        // and visible frame 1000 gives 800.
        this.activity.keyboardVisible = this.decorView.getRootView().getHeight() - (r.bottom - r.top) > 100;
    }
}
