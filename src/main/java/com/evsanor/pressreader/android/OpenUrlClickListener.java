/*
 * Dialog button handler that closes the dialog, then opens the stored URL with an ACTION_VIEW
 * intent.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements android.content.DialogInterface.OnClickListener {
	final NewspaperView view;
	final String url;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any failure, such as no activity able to handle the URI, is caught and only printed; by
        // then the dialog is already gone.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            view.startActivity(intent);
        } catch (Exception exception) {
        	exception.printStackTrace();
        }
    }

    OpenUrlClickListener(NewspaperView newspaperview, String s) {
        view = newspaperview;
        url = s;        
    }
}
