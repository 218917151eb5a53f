/*
 * Rx subscriber for the account-registration call. onNext reads the server's XML reply; an ok
 * status starts a ServiceAuthTask sign-in with the entered email and password, while any other
 * status, like any error, closes the progress dialog and shows the text. The sign-in outcome
 * reaches CreateAccount.onAccountCreated through LoginResultCallback2 and LoginFailureCallback.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.server.XmlNode;

import rx.Subscriber;

final class LoginSubscriber extends Subscriber {

    LoginSubscriber(CreateAccount createaccount) {
        super();
        account = createaccount;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable throwable) {
        account.dismissProgressDialog();
        // A null throwable or message becomes an empty error text.
        String message = throwable != null ? throwable.getMessage() : null;
        account.showError(message != null ? message : "");
    }

    @Override
    public final void onNext(Object obj) {
        XmlNode xmlnode = (XmlNode) obj;
        String status = "";
        // With a null reply status stays empty and fails the ok test.
        if(xmlnode != null)
            status = xmlnode.getChild("status").text;
        // Prefix match ignoring case, so "OK" or "ok: created" both pass, while "error" is shown
        // as the error text.
        if(status.toLowerCase().startsWith("ok")) {
            ServiceAuthTask serviceauthtask = new ServiceAuthTask(account);
            serviceauthtask.callback = new LoginResultCallback2(this);
            serviceauthtask.setDoneListener(new LoginFailureCallback(this));
            // The null Bundle means no extra arguments.
            serviceauthtask.authenticate(
                    account.registrationFields.get(R.id.user_email).defaultValue,
                    account.registrationFields.get(R.id.user_pwd).defaultValue,
                    PressReaderApplication.instance.deviceInfo.model,
                    ((Bundle) (null))
            );
        } else {
            account.dismissProgressDialog();
            account.showError(status);
        }
    }

    final CreateAccount account;
}
