/*
 * Handles the positive button of AuthorizeTask's authorization-failure dialog; it dismisses the
 * dialog and does nothing else.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class AuthFailDismissListener implements DialogInterface.OnClickListener {
	final AuthorizeTask owner;
	final ValueHolder handled;

	AuthFailDismissListener(AuthorizeTask owner, ValueHolder handled) {
		this.owner = owner;
		this.handled = handled;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!owner.owner.activity.isFinishing() && !(boolean) handled.value) {
			// Shared with the dialog's negative button, so a later tap on either button is
			// ignored.
			handled.value = true;
			dialog.dismiss();
		}
	}
}
