// Stand-in for com.janrain.android.engage.JREngageDelegate (Janrain Engage for Android): the
// callback the app is told a sign-in through.
package com.janrain.android.engage;

import com.janrain.android.engage.types.JRDictionary;

public interface JREngageDelegate {
    void jrAuthenticationDidSucceedForUser(JRDictionary authInfo, String provider);
}
