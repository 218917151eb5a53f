/*
 * Click listener that dismisses the dialog whose button was pressed, whichever button it is.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

    final DialogHelper owner;

    DismissClickListener2(DialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
