/*
 * Checkbox listener that has CreateAccount recompute its subscriptions on every toggle; the new
 * checked state is ignored.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

final class AuthCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    AuthCheckChangeListener(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        account.updateSubscriptions();
    }

    final CreateAccount account;
}
