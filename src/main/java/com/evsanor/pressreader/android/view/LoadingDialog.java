/*
 * A plain Dialog tied to an activity, extended by ErrorDialog; it adds nothing of its own.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog the splash screen holds while it starts up; only one is shown at a time.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }
}
