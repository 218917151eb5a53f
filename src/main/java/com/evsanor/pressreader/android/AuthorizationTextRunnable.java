/*
 * Runnable that shows a CreateAccount dialog with an empty title and the authorization_text string
 * formatted with a domain name, passing null as the last argument.
 */
package com.evsanor.pressreader.android;

final class AuthorizationTextRunnable implements Runnable {

    AuthorizationTextRunnable(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void run() {
        account.showDialog(
                "",
                account.getString(R.string.authorization_text, "dailypapers.example"), null
        );
    }

    final CreateAccount account;
}
