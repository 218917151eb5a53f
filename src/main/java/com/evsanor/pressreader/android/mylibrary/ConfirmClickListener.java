/*
 * Dialog button handler: unless the hosting activity is finishing, it closes the dialog and starts
 * MyLibraryAdapter.deleteSelectedItems for the adapter it was built with.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MyLibraryAdapter adapter;

    public ConfirmClickListener(MyLibraryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!((Activity) this.adapter.context).isFinishing()) {
            dialog.dismiss();
            MyLibraryAdapter.deleteSelectedItems(this.adapter);
        }
    }
}
