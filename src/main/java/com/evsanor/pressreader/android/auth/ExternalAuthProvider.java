/*
 * The contract each sign-in network implements: ExternalAuth keys it by getName, the sign-in
 * button shows its title and icon, signIn starts the flow and onActivityResult completes it.
 */
package com.evsanor.pressreader.android.auth;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.core.Service;

/**
 * A sign-in network the sign-in dialog and the article pages can authenticate through, known by
 * its name; the title and icon decorate its sign-in button.
 */
public interface ExternalAuthProvider {
    /**
     * Should be unique, because ExternalAuth keeps only the last provider given under each name.
     */
    String getName();

    String getTitle();

    String getIconUrl();

    /**
     * Starts the sign-in for the service; the callback gets the network's token, or a cancel.
     */
    void signIn(Activity activity, Service service, ExternalAuth.Callback callback);

    /**
     * Gets the results of activities the sign-in started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
