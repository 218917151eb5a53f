/*
 * Registration screen whose content fragment is a new `RegistrationFragment` instance on each
 * creation request.
 */
package com.evsanor.pressreader.android.se;

import android.support.v4.app.Fragment;

import com.evsanor.pressreader.android.ui.view.RegistrationFragment;

public class RegistrationActivity extends com.evsanor.pressreader.android.RegistrationActivity {

    @Override
    protected final Fragment createFragment() {
        return new RegistrationFragment();
    }
}
