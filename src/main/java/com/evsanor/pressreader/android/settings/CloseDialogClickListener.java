/*
 * Button handler that only dismisses its dialog; it is the cleanup dialog's cancel button.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
