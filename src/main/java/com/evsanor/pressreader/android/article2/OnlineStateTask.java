/*
 * Fetches the auth ticket and preload data and reports the result to the page as SetOnlineState.
 */
package com.evsanor.pressreader.android.article2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.TaskExecutor.Task;

final class OnlineStateTask extends Task {
    final ArticleHtmlController owner;
    final boolean withPreload;

    OnlineStateTask(ArticleHtmlController articleHtmlController, String name, boolean withPreload) {
        super(name);
        this.owner = articleHtmlController;
        this.withPreload = withPreload;
    }

    @Override
    public final void run() {
        // Built with Gson so the preload element can be added as it is, without being serialized
        // again.
        JsonObject object = new JsonObject();
        String ticket = ServiceApi.getAuthTicket(this.withPreload, owner.service);
        // The preload data is fetched even when the ticket turns out empty, and is then dropped.
        JsonElement preload = ServiceApi.getPreloadData(this.withPreload, owner.service);
        // A null or empty ticket means offline, for example an empty ticket gives
        // {"state":"offline"} with no preload.
        if (!TextUtils.isEmpty(ticket)) {
            object.addProperty("state", "online");
            object.addProperty("ticket", ticket);
            if (preload != null) {
                object.add("preload", preload);
            }
        } else {
            object.addProperty("state", "offline");
        }
        // The script text contains SetOnlineState, the marker EvaluateJsRunnable watches to flag
        // the page's JavaScript as initialized.
        owner.runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)", new Object[]{object.toString()}));
    }
}
