/*
 * Opens an article when its row is tapped. Articles with a link open through IntentFactory's web
 * viewer intent, and articles without one send their story content straight to WebViewer.
 */
package com.evsanor.pressreader.android.rss;

import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.WebViewer;
import com.evsanor.pressreader.android.se.rss.RssParser;

final class ItemClickListener implements View.OnClickListener {

    final RssListAdapter outer;
    final RssParser.Article item;

    ItemClickListener(final RssListAdapter outer, final RssParser.Article item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        final PressReaderApplication app = PressReaderApplication.instance;

        final Intent intent;
        if (item.link == null) {
            PressReaderApplication.instance.getIntentFactory();
            final String webContent = item.storyContent;

            // With no link, the inline story content is passed under the WEB_CONTENT extra instead
            // of a URL.
            final Intent contentIntent = new Intent(PressReaderApplication.instance, WebViewer.class);
            contentIntent.putExtra("WEB_CONTENT", webContent);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            intent = contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            PressReaderApplication.instance.getIntentFactory();

            intent = IntentFactory.webViewerIntent(item.link).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        app.startActivity(intent);
    }
}
