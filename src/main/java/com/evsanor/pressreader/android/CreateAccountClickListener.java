/*
 * Click listener that forwards each click on its view to CreateAccount.createAccount and holds no
 * logic of its own.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class CreateAccountClickListener implements android.view.View.OnClickListener {

    CreateAccountClickListener(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void onClick(View v) {
        account.createAccount();
    }

    final CreateAccount account;
}
