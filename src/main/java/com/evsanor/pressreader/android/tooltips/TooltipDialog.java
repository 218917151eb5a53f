/*
 * Base controller that wraps a translucent, cancelable Dialog around a content view and decides
 * when to show it. Subclasses fill tipIds in refreshContent and populate the view in bindView.
 * show clears the IDs and calls both, then shows, defers or dismisses the dialog, depending on
 * canShow, the delay and whether any tip was collected. Tapping the content view dismisses the
 * dialog, and a dismissal while the listener is attached marks the collected tips as shown.
 */
package com.evsanor.pressreader.android.tooltips;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.evsanor.pressreader.android.NavigationActivity;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.article2.WebPopupDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class TooltipDialog {
    public final List<String> tipIds = new ArrayList<>();
    private final Activity activity;
    /**
     * Uses one instance so that removeCallbacks can cancel a pending delayed show.
     */
    private final Runnable showRunnable = new ShowRunnable(this);
    public Dialog dialog;
    private View contentView;

    public TooltipDialog(Activity activity, View contentView) {
        dialog = new Dialog(
                activity,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.contentView = contentView;
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOwnerActivity(activity);
        // Clears the fullscreen window flag so the dialog does not hide the status bar.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentView.setOnClickListener(new DismissClickListener(this));
    }

    public abstract void bindView(View contentView);

    public abstract void refreshContent();

    public boolean canShow() {
        if (activity.isFinishing()) {
            return false;
        }
        if (activity instanceof NavigationActivity) {
            WebPopupDialog webPopupDialog = ((NavigationActivity) activity).hotzoneDialog;
            if (webPopupDialog != null && webPopupDialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public final void show(long delayMillis) {
        MainHandler.initHandler();
        // Cancels any pending delayed show so that repeated calls do not stack up.
        MainHandler.handler.removeCallbacks(showRunnable);

        if (activity.isFinishing()) {
            return;
        }

        tipIds.clear();
        refreshContent();
        bindView(contentView);
        contentView.requestLayout();
        if (!canShow()) {
            // The listener is detached first, so a dismissal caused by canShow failing does not
            // mark the tips as shown.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        dialog.setOnDismissListener(new DismissListener(this));
        // A positive delay only posts the runnable, whose show(0) repeats every check. In the
        // meantime, the delayMillis == 0 test below keeps the dialog from showing now.
        if (delayMillis > 0) {
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(showRunnable, delayMillis);
        }
        // An empty tip list closes a dialog that is already showing.
        if (!tipIds.isEmpty()) {
            if (!dialog.isShowing() && delayMillis == 0) {
                dialog.show();
            }
        } else if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void cancelAutoDismiss() {
        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(showRunnable);
    }

    /**
     * Reports the navigation drawer flag; any other activity gives false.
     */
    public final boolean isActivityFlagSet() {
        if (activity instanceof NavigationActivity) {
            return ((NavigationActivity) activity).drawerOpen;
        }
        return false;
    }
}
