/*
 * When scrolling of the leaders list stops, decides whether to ask the activity for more data. It
 * acts only in opinions mode and otherwise does nothing.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.view.RecyclerViewEx;

final class PagingScrollListener extends RecyclerViewEx.LoadMoreScrollListener {
  final OpinionTrendsActivity activity;

  PagingScrollListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onIdle() {
    RecyclerViewEx.PagedAdapter adapter = (RecyclerViewEx.PagedAdapter) activity.leadersList.getCurrentList().getAdapter();
    if (activity.isOpinionsMode) {
      // A missing or empty adapter always triggers loadMore.
      if (adapter != null && adapter.getItemCount() != 0) {
        // In map mode, more data is requested when the last item is visible and no page is
        // loading. Outside map mode, it is requested when the first item is fully visible at the
        // top.
        if (activity.isMapMode()) {
          if (((LinearLayoutManager) activity.leadersList.getCurrentList().getLayoutManager()).findLastVisibleItemPosition() == adapter.getItemCount() - 1 && !adapter.loading) {
            activity.loadMore();
          }

        } else if (((LinearLayoutManager) activity.leadersList.getCurrentList().getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
          activity.loadMore();
        }

      } else {
        activity.loadMore();
      }
    }
  }
}
