/*
 * Click handler for the app logo in RssTopView that sends message code 0 to that view's handler.
 */
package com.evsanor.pressreader.android.se.view.rss;

import android.os.Message;
import android.view.View;

final class LogoClickListener implements View.OnClickListener {
    final RssTopView view;

    LogoClickListener(RssTopView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.handler.sendMessage(Message.obtain(view.handler, 0));
    }
}
