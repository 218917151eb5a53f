/*
 * Closes the CreateAccount screen once the server reports that the account was created, and opens
 * the authorization screen in its place.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.core.server.AccountCallbacks;

final class AccountCreatedCallback implements AccountCallbacks.OnAccountCreated {
    final CreateAccount createAccount;

    AccountCreatedCallback(CreateAccount createAccount) {
        this.createAccount = createAccount;
    }

    @Override
    public final void onAccountCreated() {
        this.createAccount.finish();
        Intent createIntent = PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
        // When the user came from a payment flow, the original intent's extras are copied so that
        // flow can continue after sign-in.
        if (this.createAccount.returnToPayment) {
            createIntent.putExtras(this.createAccount.getIntent().getExtras());
        }
        this.createAccount.startActivity(createIntent);
    }
}
