/*
 * Checks the recovery user-name field. When it is non-empty, it starts a ConnectionRetryDialog
 * that passes the name to AuthorizationTokenListener as the cancel callback and uses
 * RecoveryFinishListener as the done callback to finish the screen.
 */
package com.evsanor.pressreader.android;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evsanor.pressreader.android.core.ConnectionRetryDialog;

final class RecoveryClickListener implements View.OnClickListener {
    final Authorization authorization;

    RecoveryClickListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = (EditText) this.authorization.findViewById(R.id.recovery_user_name);
        String obj = editText.getText().toString();
        // An empty name shows the error, focuses the field and starts nothing; a valid name clears
        // the error.
        if (TextUtils.isEmpty(obj)) {
            Authorization.showFieldError(editText, this.authorization.getString(R.string.error_empty_username));
            editText.requestFocus();
            return;
        }
        Authorization.showFieldError(editText, null);
        new ConnectionRetryDialog(this.authorization).setCancelListener(new AuthorizationTokenListener(this, obj)).setDoneListener(new RecoveryFinishListener(this)).start();
    }
}
