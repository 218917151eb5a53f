/*
 * OrderFlow cancel callback that closes DeviceAuthorization with result code 0, RESULT_CANCELED,
 * so the calling activity sees an abandoned flow.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class DeviceAuthCancelListener implements OrderFlow.CancelCallback {

    DeviceAuthCancelListener(DeviceAuthorization deviceauthorization) {
        activity = deviceauthorization;
    }

    @Override
    public final void onCancel() {
        activity.setResult(0);
        activity.finish();
    }

    final DeviceAuthorization activity;
}
