package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.auth.ExternalAuth;

import org.json.JSONObject;

/**
 * Passes the external auth result to the page. A cancel calls processExternalAuth with no
 * argument.
 */
final class ExternalAuthCallback implements ExternalAuth.Callback {
    final WebPopupDialog.JsBridge parent;

    ExternalAuthCallback(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void onComplete(String str) {
        // quoted as a JS string literal so the value cannot break out of the call
        this.parent.owner.runJavaScript("TextViewAPI.processExternalAuth(" + JSONObject.quote(str) + ")");
    }

    @Override
    public final void onCancel() {
        this.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }
}
