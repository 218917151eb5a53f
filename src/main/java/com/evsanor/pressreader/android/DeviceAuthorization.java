/*
 * Starts a ServiceAuthTask as soon as the activity is created, showing the authorization-required
 * message and passing success and cancellation to DeviceAuthOkListener and
 * DeviceAuthCancelListener.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

public class DeviceAuthorization extends SleepTimerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ServiceAuthTask(this).setDoneListener(new DeviceAuthOkListener(this)).setCancelListener(new DeviceAuthCancelListener(this)).setMessage(getResources().getString(R.string.dlg_authorization_required)).start();
    }
}
