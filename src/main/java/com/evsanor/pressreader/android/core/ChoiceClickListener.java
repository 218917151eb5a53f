/*
 * Handles a choice-list dialog: on the first tap, and only while the activity is alive, it
 * dismisses the dialog and calls activateService on the ServiceAuthTask with the stored title,
 * message and hint plus the chosen option.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	final ServiceAuthTask owner;
	final ValueHolder handled;
	final String title;
	final String message;
	final String hint;
	final String[] options;

	ChoiceClickListener(ServiceAuthTask owner, ValueHolder handled, String title, String message, String hint, String[] options) {
		this.owner = owner;
		this.handled = handled;
		this.title = title;
		this.message = message;
		this.hint = hint;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!owner.activity.isFinishing() && !(boolean) handled.value) {
			handled.value = true;
			dialog.dismiss();
			// which is used directly as an index into options, so the list items must follow the
			// order of the array.
			owner.activateService(title, message, hint, options[which]);
		}
	}
}
