/*
 * Handles the positive button of AuthorizeTask's connection-error dialog by calling
 * activateService on the ServiceAuthTask again.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class AuthRetryListener implements DialogInterface.OnClickListener {
	final AuthorizeTask owner;
	final ValueHolder handled;

	AuthRetryListener(AuthorizeTask owner, ValueHolder handled) {
		this.owner = owner;
		this.handled = handled;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!owner.owner.activity.isFinishing() && !(boolean) handled.value) {
			handled.value = true;
			// Passes the task's saved values in the order password, token, provider, userId.
			owner.owner.activateService(owner.password, owner.token, owner.provider, owner.userId);
		}
	}
}
