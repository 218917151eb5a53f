/*
 * Handles the negative button of AuthorizeTask's authorization-failure dialog by cancelling both
 * that dialog and the ServiceAuthTask.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class AuthFailCancelListener implements DialogInterface.OnClickListener {
	final AuthorizeTask owner;
	final ValueHolder handled;

	AuthFailCancelListener(AuthorizeTask owner, ValueHolder handled) {
		this.owner = owner;
		this.handled = handled;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!owner.owner.activity.isFinishing() && !(boolean) handled.value) {
			// Set first because the positive button holds the same flag, so only one of the two
			// buttons ever acts.
			handled.value = true;
			dialog.cancel();
			owner.owner.cancel();
		}
	}
}
