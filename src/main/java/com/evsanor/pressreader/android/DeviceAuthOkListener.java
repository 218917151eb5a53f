package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class DeviceAuthOkListener implements OrderFlow.CancelCallback {

    DeviceAuthOkListener(DeviceAuthorization deviceauthorization) {
        activity = deviceauthorization;
    }

    @Override
    public final void onCancel() {
        // Result code -1 is RESULT_OK, even though this is the cancel callback.
        activity.setResult(-1);
        activity.finish();
    }

    final DeviceAuthorization activity;
}
