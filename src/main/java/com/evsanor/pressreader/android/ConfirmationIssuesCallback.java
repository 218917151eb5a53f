/*
 * Answers the issue-access check from the payment confirmation screen. A sign-up request opens the
 * create-account screen and a sign-in request opens the authorization screen, each built by the
 * intent factory from the same issues response.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class ConfirmationIssuesCallback implements IssueAccessHandler.AccessCallback {
    final PaymentConfirmation confirmation;

    ConfirmationIssuesCallback(PaymentConfirmation paymentConfirmation) {
        this.confirmation = paymentConfirmation;
    }

    @Override
    public final void onSignUp(GetIssuesResponse response) {
        this.confirmation.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(response));
    }

    @Override
    public final void onSignIn(GetIssuesResponse response) {
        this.confirmation.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, response));
    }
}
