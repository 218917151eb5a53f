/*
 * Hosts RegistrationFragment in the fragment container on first creation; the fragment does the
 * work.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evsanor.pressreader.android.view.RegistrationFragment;

/**
 * Account registration screen: shows the registration fragment, which reads this activity's
 * intent extras ("return_to_payment", "get_issues_result").
 */
public class RegistrationActivity extends SleepTimerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // Added only on first creation. After a recreation the fragment manager restores the
        // existing fragment, so none is added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, createFragment()).commit();
        }
    }

    /**
     * Subclasses can override this to show another fragment in the same container.
     */
    protected Fragment createFragment() {
        return new RegistrationFragment();
    }
}
