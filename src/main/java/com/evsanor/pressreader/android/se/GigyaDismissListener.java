/*
 * Finishes Authorization when the Gigya dialog is dismissed by cancelling; a dismissal without
 * cancel, or one that arrives while the activity is already finishing, changes nothing.
 */
package com.evsanor.pressreader.android.se;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSDialogListener;

final class GigyaDismissListener implements GSDialogListener {
    final Authorization authorization;

    GigyaDismissListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onDismiss(boolean canceled, GSObject event) {
        if(!this.authorization.isFinishing() && canceled) {
            this.authorization.finish();
        }

    }
}
