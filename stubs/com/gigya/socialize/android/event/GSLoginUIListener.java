// Stand-in for com.gigya.socialize.android.event.GSLoginUIListener (Gigya Socialize SDK).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;

public interface GSLoginUIListener {
    void onLogin(String provider, GSObject user, Object context);

    void onLoad(Object context);

    void onClose(boolean canceled, Object context);

    void onError(GSResponse response, Object context);
}
