/*
 * Forwards a tap on a feed item to RssNativeView.sendItemMessage with the tapped item view; the
 * position and id arguments are ignored.
 */
package com.evsanor.pressreader.android.se.view.rss;

import android.view.View;
import android.widget.AdapterView;

final class NativeItemClickListener implements AdapterView.OnItemClickListener {
    final RssNativeView view;

    NativeItemClickListener(RssNativeView view) {
        this.view = view;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long data) {
        this.view.sendItemMessage(view);
    }
}
