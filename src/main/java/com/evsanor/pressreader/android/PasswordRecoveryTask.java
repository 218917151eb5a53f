/*
 * Sends a password recovery request for a logon name and reports the outcome on the Authorization
 * activity. onPreExecute shows a progress dialog, and doInBackground posts to auth/RecoverPassword
 * on the default service. onPostExecute dismisses the dialog, then either confirms success and
 * returns the view switcher to the login page, or shows the error.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;

final class PasswordRecoveryTask extends AsyncTask<String, Void, JsonElement> {
    ProgressDialog progressDialog;
    /**
     * Kept in a field so onPostExecute can read its error after the background call.
     */
    public JsonWebService request;

    final Authorization activity;
    final String userName;


    /**
     * userName is what the login field receives on success; the logon name actually sent is the
     * first execute argument.
     */
    PasswordRecoveryTask(Authorization authorization, String str) {
        this.activity = authorization;
        this.userName = str;
    }

    @Override
    protected final JsonElement doInBackground(String... strArr) {
        this.request = new JsonWebService("auth/RecoverPassword");

        // built as a JSON object so that the logon name is escaped properly
        JsonObject body = new JsonObject();
        // Needs at least one execute argument; e.g. "user1" gives the body {"logonName":"user1"}.
        body.addProperty("logonName", strArr[0]);
        this.request.stringBody = body.toString();
        return this.request.execute(ServiceRepository.getDefaultService());
    }

    @Override
    protected final void onPostExecute(JsonElement jsonElement) {
        JsonElement jsonElement2 = jsonElement;
        this.progressDialog.dismiss();
        // A non-null response counts as success; null means the request failed.
        if (jsonElement2 != null) {

            new AlertDialog.Builder(this.activity)

                    .setTitle(R.string.password_recovery)

                    .setMessage(R.string.password_recovery_success)

                    .setPositiveButton(this.activity.getString(R.string.btn_ok), new PasswordRecoverySuccessListener(this))
                    .show();

            ((EditText) this.activity.findViewById(R.id.authorization_user_name)).setText(this.userName);

            this.activity.viewSwitcher.setInAnimation(this.activity, R.anim.slide_right_in);
            this.activity.viewSwitcher.setOutAnimation(this.activity, R.anim.slide_right_out);
            // The right-slide animations with showPrevious reverse the left slide
            // RecoveryClickListener2 used to open the recovery page.
            this.activity.viewSwitcher.showPrevious();

        } else {

            // The message is the request's recorded error, or the generic connection error when
            // none was recorded.
            new AlertDialog.Builder(this.activity)

                    .setTitle(R.string.error_dialog_title)

                    .setMessage(this.request.error != null ? this.request.error.getMessage() : this.activity.getString(R.string.error_connection))

                    .setPositiveButton(this.activity.getString(R.string.btn_ok), new PasswordRecoveryErrorListener(this))

                    .show();
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.show();
    }
}
