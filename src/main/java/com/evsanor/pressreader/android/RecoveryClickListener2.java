/*
 * Opens the password recovery page of the Authorization activity. It copies the typed user name
 * into recovery_user_name, slides the view switcher left to the next page and sets the dialog
 * title.
 */
package com.evsanor.pressreader.android;

import android.view.View;
import android.widget.EditText;

final class RecoveryClickListener2 implements View.OnClickListener {
    final Authorization activity;
    final EditText userNameText;

    RecoveryClickListener2(Authorization authorization, EditText editText) {
        this.activity = authorization;
        this.userNameText = editText;
    }

    @Override
    public final void onClick(View view) {
        ((EditText) this.activity.findViewById(R.id.recovery_user_name)).setText(this.userNameText.getText());
        // Animations must be set before showNext, which uses them for this switch;
        // PasswordRecoveryTask later slides back to the right.
        this.activity.viewSwitcher.setInAnimation(this.activity, R.anim.slide_left_in);
        this.activity.viewSwitcher.setOutAnimation(this.activity, R.anim.slide_left_out);
        this.activity.viewSwitcher.showNext();
        this.activity.setDialogTitle(this.activity.getString(R.string.password_recovery));
    }
}
