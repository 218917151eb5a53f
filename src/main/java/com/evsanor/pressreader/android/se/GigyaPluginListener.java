/*
 * Plugin listener for the Gigya sign-in fragment in Authorization. On load, it shows any error
 * passed to the activity under JreEngageError as a long toast; AuthMessageHandler sets that extra
 * when it relaunches the screen after a failed sign-in. Plugin errors and events are only printed
 * to standard output.
 */
package com.evsanor.pressreader.android.se;

import android.widget.Toast;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSPluginListener;
import com.evsanor.pressreader.android.PressReaderApplication;

final class GigyaPluginListener implements GSPluginListener {
    final Authorization authorization;

    GigyaPluginListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onLoad(GSPluginFragment fragment, GSObject event) {
        String error = this.authorization.getIntent().getStringExtra("JreEngageError");
        if(error != null) {
            Toast.makeText(PressReaderApplication.instance.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public final void onError(GSPluginFragment fragment, GSObject event) {
        System.out.println("::::::: >>>>  onError : " + event.toString());
    }

    @Override
    public final void onEvent(GSPluginFragment fragment, GSObject event) {
        System.out.println("::::::: >>>>  onEvent : " + event.toJsonString());
    }
}
