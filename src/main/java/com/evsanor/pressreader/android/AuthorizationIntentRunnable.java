/*
 * Chooses where Authorization goes next from its launch intent extras; both branches finish the
 * screen afterwards.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

final class AuthorizationIntentRunnable implements Runnable {
    final Authorization authorization;

    AuthorizationIntentRunnable(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void run() {
        // With return_to_payment set, the payment options screen is rebuilt from the
        // get_issues_result parcel and started in a new task.
        if (this.authorization.getIntent().getBooleanExtra("return_to_payment", false)) {
            Authorization authorization = this.authorization;
            PressReaderApplication.instance.getIntentFactory();
            // The user_authorized extra tells the payment screen to skip sign-in.
            authorization.startActivity(IntentFactory.paymentOptionsIntent((GetIssuesResponse) this.authorization.getIntent().getParcelableExtra("get_issues_result")).putExtra("user_authorized", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            this.authorization.finish();
        } else {
            // Otherwise toLocalStore optionally opens the local store before closing; with neither
            // extra the screen just finishes.
            if (this.authorization.getIntent().getBooleanExtra("toLocalStore", false)) {
                this.authorization.startActivity(PressReaderApplication.instance.getIntentFactory().localStoreIntent());
            }
            this.authorization.finish();
        }
    }
}
