/*
 * Starts the main screen from the controller's activity, using the application's intent factory.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.PressReaderApplication;

final class StartHomeRunnable implements Runnable {
    final ArticleHtmlController owner;

    StartHomeRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        owner.activity.startActivity(PressReaderApplication.instance.getIntentFactory().createMainIntent());
    }
}
