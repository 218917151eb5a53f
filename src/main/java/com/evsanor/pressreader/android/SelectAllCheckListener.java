/*
 * Checkbox listener for a select-all box: checking it ticks both the promo and service checkboxes,
 * and unchecking leaves them as they are.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

final class SelectAllCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    SelectAllCheckListener(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if(checked) {
			account.promoCheck.setChecked(true);
			account.serviceCheck.setChecked(true);
		}
    }

    final CreateAccount account;
}
