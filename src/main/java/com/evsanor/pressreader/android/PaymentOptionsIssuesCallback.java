/*
 * Routes the issue-access check on the payment options screen. Sign-up opens the create-account
 * screen and sign-in opens the authorization screen, both built from the issues response the check
 * supplies.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class PaymentOptionsIssuesCallback implements IssueAccessHandler.AccessCallback {
    final PaymentOptions options;

    PaymentOptionsIssuesCallback(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final void onSignUp(GetIssuesResponse issues) {
        this.options.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(issues));
    }

    @Override
    public final void onSignIn(GetIssuesResponse response) {
        this.options.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, response));
    }
}
