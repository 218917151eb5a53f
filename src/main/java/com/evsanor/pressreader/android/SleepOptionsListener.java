/*
 * Menu handler of the sleep item added by SleepTimerActivity.addSleepMenuItem. It closes the
 * toolbar popup, then shows a themed single-choice dialog of postpone-sleep labels with the
 * current index preselected. A pick goes to SleepChoiceListener and Cancel goes to
 * CancelDialogListener, both holding this object.
 */
package com.evsanor.pressreader.android;

import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class SleepOptionsListener implements MenuItem2.MenuItemClickListener {
    final SleepTimerActivity activity;
    final ToolbarPopup sleepView;

    SleepOptionsListener(SleepTimerActivity sleepTimerActivity, ToolbarPopup toolbarPopup) {
        this.activity = sleepTimerActivity;
        this.sleepView = toolbarPopup;
    }

    @Override
    public final void onItemClick(MenuItem2 MenuItem, int i) {
        // The item position i is not used; the delay comes from the dialog choice.
        this.sleepView.dismiss();

        AlertDialog.Builder createThemedBuilder = PressReaderApplication.instance.getDialogHelper().createThemedBuilder(this.activity);
        createThemedBuilder.setTitle(R.string.postpone_sleep);
        createThemedBuilder.setSingleChoiceItems(PressReaderApplication.instance.getSettings().getPostponeSleepLabels(), PressReaderApplication.instance.getSettings().getPostponeSleepIndex(), new SleepChoiceListener(this));
        createThemedBuilder.setNegativeButton(R.string.btn_cancel, new CancelDialogListener(this));
        createThemedBuilder.create().show();
    }
}
