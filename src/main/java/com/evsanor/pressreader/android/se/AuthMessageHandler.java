/*
 * Routes sign-in events from the social login listeners to the Authorization activity. Message 0
 * shows dialog 1, and message 1 dismisses the sign-in progress. Messages 15 and 16 each relaunch
 * Authorization with a fresh intent that carries either a success flag or an error text.
 */
package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gigya.socialize.android.GSAPI;
import com.evsanor.pressreader.android.PressReaderApplication;

final class AuthMessageHandler extends Handler {
    final Authorization authorization;

    AuthMessageHandler(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void handleMessage(Message message) {
        Intent intent;
        switch(message.what) {
            case 0:
                // A finishing activity is not given a new dialog, so the request is dropped.
                if (!this.authorization.isFinishing()) {
                    this.authorization.showDialog(1);
                }
                break;
            case 1:
                this.authorization.dismissSignInProgress();
                break;
            case 15:
                // Started from the application, so the intent carries NEW_TASK;
                // JreEngageAuthorized and toLocalStore are both set to true for the relaunched
                // screen.
                intent = createAuthorizationIntent();
                intent.putExtra("JreEngageAuthorized", true);
                intent.putExtra("toLocalStore", true);
                this.authorization.getApplication().startActivity(intent);
                break;
            case 16:
                intent = createAuthorizationIntent();
                // The error text is message.obj when that is present; otherwise arg1 is treated as
                // a string resource id, and getString throws if that id does not exist.
                intent.putExtra("JreEngageError", message.obj != null?(String)message.obj:this.authorization.getString(message.arg1));
                // When Gigya is enabled, its session is logged out before the error screen starts.
                if(((AppSettings)PressReaderApplication.instance.getConfig()).gigyaEnabled) {
                    Log.d("GSAPI ", "do logout");
                    GSAPI.getInstance().logout();
                }

                this.authorization.getApplication().startActivity(intent);
        }

        super.handleMessage(message);
    }

    private static Intent createAuthorizationIntent() {
        // NO_HISTORY keeps the relaunched screen out of the back stack once the user leaves it,
        // and CLEAR_TOP closes activities above an existing Authorization.
        return (new Intent(PressReaderApplication.instance.getApplicationContext(), Authorization.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
