/*
 * Validates the three sign-in fields in a fixed order. Once all are non-empty, it hands the values
 * to a ConnectionRetryDialog whose cancel callback calls authorize and whose done callback
 * finishes the screen.
 */
package com.evsanor.pressreader.android;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evsanor.pressreader.android.core.ConnectionRetryDialog;

final class LoginClickListener implements View.OnClickListener {
    final Authorization authorization;
    final EditText clientNameField;
    final EditText passwordField;
    final EditText userNameField;

    LoginClickListener(Authorization authorization, EditText editText, EditText editText2, EditText editText3) {
        this.authorization = authorization;
        this.userNameField = editText;
        this.passwordField = editText2;
        this.clientNameField = editText3;
    }

    @Override
    public final void onClick(View view) {
        String obj = this.userNameField.getText().toString();
        // The first empty field gets the error and focus and ends the check, so later fields keep
        // their previous error state.
        if (TextUtils.isEmpty(obj)) {
            Authorization.showFieldError(this.userNameField, this.authorization.getString(R.string.error_empty_username));
            this.userNameField.requestFocus();
            return;
        }
        // A field that passes has its error cleared with null before the next field is checked.
        Authorization.showFieldError(this.userNameField, null);
        String obj2 = this.passwordField.getText().toString();
        if (TextUtils.isEmpty(obj2)) {
            Authorization.showFieldError(this.passwordField, this.authorization.getString(R.string.error_empty_password));
            this.passwordField.requestFocus();
            return;
        }
        Authorization.showFieldError(this.passwordField, null);
        String obj3 = this.clientNameField.getText().toString();
        if (TextUtils.isEmpty(obj3)) {
            Authorization.showFieldError(this.clientNameField, this.authorization.getString(R.string.error_empty_clientname));
            this.clientNameField.requestFocus();
            return;
        }
        Authorization.showFieldError(this.clientNameField, null);
        // LoginRequestListener carries the strings captured here, so later edits to the fields do
        // not change the request; ConnectionRetryDialog decides which callback fires when.
        new ConnectionRetryDialog(this.authorization).setCancelListener(new LoginRequestListener(this, obj, obj2, obj3)).setDoneListener(new LoginFailureListener(this)).start();
    }
}
