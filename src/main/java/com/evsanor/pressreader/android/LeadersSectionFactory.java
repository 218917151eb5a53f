/*
 * Acts as the loader for the leaders section of a list. It creates a LeadersAdapter for the stored
 * zoom and visible map region. When that adapter has loaded, it writes the adapter's loaded item
 * count into the activity's leaders count label.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.VisibleRegion;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

final class LeadersSectionFactory extends ListLayoutRecyclerView.RecyclerAdapterLoader {
  final OpinionTrendsActivity activity;
  final float zoom;
  final VisibleRegion region;


  LeadersSectionFactory(OpinionTrendsActivity activity, float zoom, VisibleRegion region) {
    this.activity = activity;
    this.zoom = zoom;
    this.region = region;
  }

  @Override
  public final void onLoaded(RecyclerView.Adapter adapter) {
    // The loaded count is passed as the format argument of the option_leaders_count string
    // resource. This relies on the adapter being a PagedAdapter.
    this.activity.leadersCount.setText(this.activity.getString(R.string.option_leaders_count, ((RecyclerViewEx.PagedAdapter) adapter).getLoadedCount()));
  }

  @Override
  public final RecyclerView.Adapter loadAdapter() {
    // The qualified new creates the inner adapter bound to this activity instance.
    return activity.new LeadersAdapter(this.zoom, this.region);
  }
}
