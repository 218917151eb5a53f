package com.evsanor.pressreader.android;

import android.support.v7.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.view.RecyclerViewEx;

final class ListEndScrollListener extends RecyclerViewEx.LoadMoreScrollListener {
  final OpinionTrendsActivity activity;

  ListEndScrollListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onIdle() {
    RecyclerViewEx.PagedAdapter adapter = (RecyclerViewEx.PagedAdapter) activity.opinionsList.getCurrentList().getAdapter();
    // With an empty or missing adapter only leaders mode acts, calling loadMore; otherwise reload
    // (leaders mode) or the adapter's next page runs when the position check matches.
    if (adapter != null && adapter.getItemCount() != 0) {
      if (activity.isLeadersMode) {
        if (((LinearLayoutManager) activity.opinionsList.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
          activity.reload();
        }

      } else if (((LinearLayoutManager) activity.opinionsList.getCurrentList().getLayoutManager()).findLastVisibleItemPosition() == adapter.getItemCount() - 1 && !adapter.loading) {
        adapter.loadMore();
      }

    } else if (activity.isLeadersMode) {
      activity.loadMore();
    }
  }
}
