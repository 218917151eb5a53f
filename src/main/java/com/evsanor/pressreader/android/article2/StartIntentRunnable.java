/*
 * Runnable that starts a stored intent from the controller's activity when posted.
 */
package com.evsanor.pressreader.android.article2;

import android.content.Intent;

final class StartIntentRunnable implements Runnable {
    final ArticleHtmlController owner;
    final Intent intent;

    StartIntentRunnable(ArticleHtmlController articleHtmlController, Intent intent) {
        this.owner = articleHtmlController;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.owner.activity.startActivity(this.intent);
    }
}
