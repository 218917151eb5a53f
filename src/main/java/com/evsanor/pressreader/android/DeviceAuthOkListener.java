/*
 * OrderFlow done callback that closes DeviceAuthorization reporting success, the counterpart of
 * DeviceAuthCancelListener.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class DeviceAuthOkListener implements OrderFlow.DoneCallback {

    DeviceAuthOkListener(DeviceAuthorization deviceauthorization) {
        activity = deviceauthorization;
    }

    @Override
    public final void onDone() {
        // Result code -1 is RESULT_OK.
        activity.setResult(-1);
        // The result must be set before finish, or the caller gets the default result.
        activity.finish();
    }

    final DeviceAuthorization activity;
}
