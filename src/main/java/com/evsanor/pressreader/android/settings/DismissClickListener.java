/*
 * Button handler that only dismisses its dialog; it is the storage-path dialog's cancel button.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
