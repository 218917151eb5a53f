/*
 * Opens the main screen through the app's intent factory and then finishes the activity held by
 * DeferredFinish.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.se.GApp;

final class StartHomeActivity implements Runnable {
    final DeferredFinish task;

    StartHomeActivity(DeferredFinish deferredFinish) {
        this.task = deferredFinish;
    }

    @Override
    public final void run() {
        this.task.owner.startActivity(GApp.instance.getIntentFactory().createMainIntent());
        this.task.activity.finish();
    }
}
