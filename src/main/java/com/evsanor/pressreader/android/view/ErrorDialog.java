/*
 * Builds a dialog with an error title and a padded message saying the server could not be reached;
 * create only builds it, and the caller must show it.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

/**
 * Tells the user that the server could not be reached.
 */
public final class ErrorDialog extends LoadingDialog {

    private ErrorDialog(Activity activity) {
        super(activity);
        setTitle(R.string.error_dialog_title);
        TextView message = new TextView(activity);
        // 16 dp in pixels, truncated: 48 px at density 3.0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.error_contacting_server);
        setContentView(message);
    }

    public static ErrorDialog create(Activity activity) {
        return new ErrorDialog(activity);
    }
}
