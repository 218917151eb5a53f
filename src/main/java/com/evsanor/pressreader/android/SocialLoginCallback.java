/*
 * Receives the result of an external provider sign-in. On completion it logs a success screen for
 * the provider and passes the token to a ServiceAuthTask whose callbacks complete the
 * authorization. On cancel it only shows an authorization error dialog.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.auth.ExternalAuth;

final class SocialLoginCallback implements ExternalAuth.Callback {
    final String provider;
    final SocialLoginClickListener factory;

    SocialLoginCallback(SocialLoginClickListener SocialLoginClickListener, String str) {
        this.factory = SocialLoginClickListener;
        this.provider = str;
    }

    @Override
    public final void onComplete(String token) {
        PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/social/" + this.provider + "/successful");
        ServiceAuthTask serviceAuthTask = new ServiceAuthTask(this.factory.activity);
        serviceAuthTask.callback = new LoginResultCallback(this);
        serviceAuthTask.setDoneListener(new LoginFlowFailedCallback(this));
        // Both callbacks are attached before subscribe so its outcome reaches them; the app's
        // package name and the provider name go along with the token.
        serviceAuthTask.subscribe(token, PressReaderApplication.instance.deviceInfo.packageName, this.provider);
    }

    @Override
    public final void onCancel() {
        PressReaderApplication.instance.getDialogHelper().buildOkDialog(this.factory.activity, this.factory.activity.getString(R.string.error_dialog_title), this.factory.activity.getString(R.string.error_user_authorization)).show();
    }
}
