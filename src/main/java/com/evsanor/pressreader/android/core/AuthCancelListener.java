/*
 * Handles the negative button of AuthorizeTask's connection-error dialog by cancelling the dialog
 * and the ServiceAuthTask.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class AuthCancelListener implements DialogInterface.OnClickListener {
	final AuthorizeTask owner;
	final ValueHolder handled;

	AuthCancelListener(AuthorizeTask owner, ValueHolder handled) {
		this.owner = owner;
		this.handled = handled;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!owner.owner.activity.isFinishing() && !(boolean) handled.value) {
			// The flag is shared with the dialog's other button, so setting it makes both buttons
			// inert after the first tap.
			handled.value = true;
			dialog.cancel();
			owner.owner.cancel();
		}
	}
}
