/*
 * Does nothing, so choosing cancel in the move dialog leaves the settings unchanged.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
