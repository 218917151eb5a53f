/*
 * Relays gallery selection changes to RssNativeView.onPageSelected with the position and row id so
 * the view can move its page dots; losing the selection does nothing.
 */
package com.evsanor.pressreader.android.se.view.rss;

import android.view.View;
import android.widget.AdapterView;

final class NativeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final RssNativeView view;

    NativeItemSelectedListener(RssNativeView view) {
        this.view = view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        view.onPageSelected(position, id);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
