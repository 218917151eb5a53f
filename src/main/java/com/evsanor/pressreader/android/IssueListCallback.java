/*
 * Access callback for the order screen that opens either account creation or sign-in, passing
 * along the issues response, and starts the chosen screen for a result.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class IssueListCallback implements IssueAccessHandler.AccessCallback {
    final NewOrder order;

    IssueListCallback(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onSignUp(GetIssuesResponse getIssuesResponse) {
        this.order.startActivityForResult(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(getIssuesResponse), 1);
    }

    @Override
    public final void onSignIn(GetIssuesResponse getIssuesResponse) {
        // Both branches use request code 1, so the order screen's result handler sees the same
        // code from either screen.
        this.order.startActivityForResult(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, getIssuesResponse), 1);
    }
}
