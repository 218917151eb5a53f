/*
 * Click listener for one hot spot in the list adapter; a click selects that stored hot spot in the
 * adapter's owning activity through HotSpotMapActivity.selectHotSpot.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HotSpotMapItemClickListener implements View.OnClickListener {

    final HotSpotMapActivity.HotSpotListAdapter holder;
    final HotSpotMapActivity.HotSpot item;

    HotSpotMapItemClickListener(HotSpotMapActivity.HotSpotListAdapter hotSpotListAdapter, HotSpotMapActivity.HotSpot hotSpot) {
        holder = hotSpotListAdapter;
        item = hotSpot;
    }

    @Override
    public final void onClick(View view) {
        HotSpotMapActivity.selectHotSpot(holder.hotSpotMap, item);
    }
}
