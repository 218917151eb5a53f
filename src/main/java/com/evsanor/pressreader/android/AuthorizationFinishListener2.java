/*
 * Ready callback for the authorization activity. It builds the payment options intent from the
 * GetIssuesResponse stored in the launching intent under "get_issues_result", starts it, then
 * finishes the activity.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.callbacks.Callbacks;

final class AuthorizationFinishListener2 implements Callbacks.Ready {
    final Authorization activity;

    AuthorizationFinishListener2(Authorization authorization) {
        this.activity = authorization;
    }

    @Override
    public final void onReady() {
        this.activity.startActivity(PressReaderApplication.instance.getIntentFactory().paymentOptionsIntent((GetIssuesResponse) this.activity.getIntent().getParcelableExtra("get_issues_result")));
        this.activity.finish();
    }
}
