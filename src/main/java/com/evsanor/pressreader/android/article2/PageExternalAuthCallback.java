package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.auth.ExternalAuth;

import org.json.JSONObject;

/**
 * Passes the external auth result to the page, with no argument on cancel.
 */
final class PageExternalAuthCallback implements ExternalAuth.Callback {
    final ArticleHtmlController owner;

    PageExternalAuthCallback(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void onComplete(String str) {
        // quoted as a JS string literal so the value cannot break out of the call
        this.owner.runJavaScript("TextViewAPI.processExternalAuth(" + JSONObject.quote(str) + ")");
    }

    @Override
    public final void onCancel() {
        this.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }
}
