// Stand-in for com.gigya.socialize.android.event.GSDialogListener (Gigya Socialize SDK).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSDialogListener {
    void onDismiss(boolean canceled, GSObject event);
}
