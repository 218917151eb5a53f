/*
 * Issue-access callback for the Radio screen that routes the user to sign-in or sign-up, handing
 * the issues response to the screen it opens.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

final class IssuesResponseCallback
    implements com.evsanor.pressreader.android.core.IssueAccessHandler.AccessCallback
{
    final Radio radio;

    IssuesResponseCallback(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onSignIn(GetIssuesResponse getissuesresponse)
    {
        // Both callbacks start a new activity on top of Radio without finishing it, so the user
        // can come back to the radio screen.
        radio.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, getissuesresponse));
    }

    public final void onSignUp(GetIssuesResponse getissuesresponse)
    {
        radio.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(getissuesresponse));
    }
}
