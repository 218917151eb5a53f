/*
 * Calls DataStorageHelper.updateStorageState for every broadcast it receives, without reading the
 * intent.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StorageMountReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        DataStorageHelper.updateStorageState();
    }
}
