/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whatever button index is
 * passed.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final MyLibraryLayout layout;

    DismissClickListener(MyLibraryLayout layout1) {
        layout = layout1;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
