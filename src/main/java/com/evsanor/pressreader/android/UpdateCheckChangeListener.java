/*
 * Checkbox listener that has CreateAccount recompute its subscriptions on every toggle, whatever
 * the new state; it does the same as AuthCheckChangeListener.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

final class UpdateCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    UpdateCheckChangeListener(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        account.updateSubscriptions();
    }

    final CreateAccount account;
}
