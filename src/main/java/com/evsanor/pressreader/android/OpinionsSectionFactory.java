/*
 * Acts as the loader for the opinions section of a list. It creates an OpinionsAdapter for the
 * stored zoom and visible map region. Once the adapter has loaded, it shows the loaded count
 * followed by the opinions string in the activity's count label.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.model.VisibleRegion;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

final class OpinionsSectionFactory extends ListLayoutRecyclerView.RecyclerAdapterLoader {
  final OpinionTrendsActivity activity;
  final float zoom;
  final VisibleRegion region;

  OpinionsSectionFactory(OpinionTrendsActivity activity, float zoom, VisibleRegion region) {
    this.activity = activity;
    this.zoom = zoom;
    this.region = region;
  }

  @Override
  public final void onLoaded(RecyclerView.Adapter adapter) {
    // Example: with 25 loaded items and an opinions string reading "Opinions", the label becomes
    // "25 Opinions".
    activity.opinionsCount.setText(String.format("%s %s", ((RecyclerViewEx.PagedAdapter) adapter).getLoadedCount(), activity.getString(R.string.opinions)));
  }

  @Override
  public final RecyclerView.Adapter loadAdapter() {
    // The qualified new creates the inner adapter bound to this activity instance.
    return activity.new OpinionsAdapter(zoom, region);
  }
}
