/*
 * Dialog button handler that dismisses the dialog unless the menu item's context is an Activity
 * that is already finishing. A non-Activity context always dismisses.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.DialogInterface;

final class ProfileDialogDismissListener implements DialogInterface.OnClickListener {

	final ProfileMenuItem menuItem;

	ProfileDialogDismissListener(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!(menuItem.getContext() instanceof Activity)
				|| !((Activity) menuItem.getContext()).isFinishing()) {
			dialog.dismiss();
		}
	}
}
