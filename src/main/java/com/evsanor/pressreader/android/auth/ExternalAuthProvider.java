package com.evsanor.pressreader.android.auth;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

/**
 * A sign-in network the article pages can authenticate through, known to them by its name.
 */
public interface ExternalAuthProvider {

    String getName();

    /**
     * Starts the sign-in for the service; the callback gets the network's token, or a cancel.
     */
    void signIn(Activity activity, Service service, ExternalAuth.Callback callback);

    /**
     * Gets the results of activities the sign-in started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
