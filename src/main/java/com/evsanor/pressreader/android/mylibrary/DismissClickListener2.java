/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in, whatever
 * button was pressed.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.DialogInterface;

public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final MyLibraryAdapter adapter;

    public DismissClickListener2(MyLibraryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
