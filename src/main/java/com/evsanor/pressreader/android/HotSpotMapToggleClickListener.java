/*
 * Click listener that switches a stored view between VISIBLE and GONE. Any state other than
 * VISIBLE, INVISIBLE included, becomes VISIBLE. The clicked view passed to onClick is ignored.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HotSpotMapToggleClickListener implements View.OnClickListener {

    final HotSpotMapActivity.HotSpotListAdapter holder;
    final View view;

    HotSpotMapToggleClickListener(HotSpotMapActivity.HotSpotListAdapter hotSpotListAdapter, View view) {
        holder = hotSpotListAdapter;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.view.getVisibility() == View.VISIBLE) {
            this.view.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
