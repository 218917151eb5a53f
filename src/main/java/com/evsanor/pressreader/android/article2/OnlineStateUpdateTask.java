/*
 * Reports the online state to the popup dialog's page and marks the page ready once the attempt
 * has finished.
 */
package com.evsanor.pressreader.android.article2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.TaskExecutor.Task;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class OnlineStateUpdateTask extends Task {
    final WebPopupDialog owner;
    final boolean withPreload;

    OnlineStateUpdateTask(WebPopupDialog webPopupDialog, String name, boolean withPreload) {
        super(name);
        this.owner = webPopupDialog;
        this.withPreload = withPreload;
    }

    @Override
    public final void run() {
        // Nothing runs, pageReady included, when the activity is already finishing.
        if (!owner.activity.isFinishing()) {
            boolean online = true;
            try {
                String ticket = ServiceApi.getAuthTicket(this.withPreload, owner.service);
                JsonElement preload = ServiceApi.getPreloadData(this.withPreload, owner.service);
                // A null or empty ticket sends the fixed offline state.
                if (TextUtils.isEmpty(ticket)) {
                    online = false;
                }
                if (online) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt("state", "online");
                        obj.putOpt("ticket", ticket);
                        if (preload != null) {
                            // The Gson element is serialized and parsed again with JSONTokener, so
                            // it is embedded as a JSON value and not as a quoted string.
                            obj.putOpt("preload", new JSONTokener(preload.toString()).nextValue());
                        }
                        owner.runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", new Object[]{obj.toString()}));
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                } else {
                    owner.runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                }
            } catch (Throwable th) {
                owner.runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                throw new RuntimeException(th);
            } finally {
                // Set on every path once the activity check passes, including the throwing one and
                // the one where nothing was sent.
                owner.pageReady = true;
            }
        }
    }
}
