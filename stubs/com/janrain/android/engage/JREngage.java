// Stand-in for com.janrain.android.engage.JREngage (Janrain Engage for Android): a sign-in service
// whose authentication dialog stays open until someone signs in. Nobody does by themselves: only
// completeAuthentication(provider), called by a test, answers it as a sign-in with that provider,
// the user's identifier made from the app id the app passed and that provider.
package com.janrain.android.engage;

import android.app.Activity;
import android.content.Context;

import com.janrain.android.engage.types.JRDictionary;

public class JREngage {
    private static JREngage instance;

    private final String appId;
    private final String tokenUrl;
    private final JREngageDelegate delegate;
    private boolean dialogShown;

    private JREngage(String appId, String tokenUrl, JREngageDelegate delegate) {
        this.appId = appId;
        this.tokenUrl = tokenUrl;
        this.delegate = delegate;
    }

    public static synchronized JREngage initInstance(Context context, String appId, String tokenUrl,
            JREngageDelegate delegate) {
        instance = new JREngage(appId, tokenUrl, delegate);
        return instance;
    }



    /**
     * Only raises the flag here: no dialog is shown, and the activity and
     * skipReturningUserLandingPage are ignored.
     */
    public void showAuthenticationDialog(Activity fromActivity, Boolean skipReturningUserLandingPage) {
        dialogShown = true;
    }

    /** Answers the open authentication dialog as a sign-in with the provider; false when none is open. */
    public static synchronized boolean completeAuthentication(String provider) {
        if (instance == null || !instance.dialogShown) {
            return false;
        }
        instance.dialogShown = false;
        String appId = instance.appId;
        JREngageDelegate delegate = instance.delegate;
        JRDictionary profile = new JRDictionary();
        profile.put("providerName", provider);
        profile.put("identifier", provider + ":" + Integer.toHexString((appId + "/" + provider).hashCode()));
        JRDictionary authInfo = new JRDictionary();
        authInfo.put("profile", profile);
        delegate.jrAuthenticationDidSucceedForUser(authInfo, provider);
        return true;
    }
}
