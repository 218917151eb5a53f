/*
 * Handles the search clear button. It always drops the opinions filter first and refreshes last.
 * In between, it either collapses an empty search view or empties a filled one and forces the soft
 * keyboard open.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchClearListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  SearchClearListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // The filter is cleared before refresh runs, so the refresh no longer uses the old query.
    activity.opinionsFilter = null;
      if (TextUtils.isEmpty(activity.searchView.getQuery())) {
          // The view collapses to its icon only when it is iconified by default; otherwise an
          // empty query leaves the view as it is.
          if (activity.searchView.isIconfiedByDefault()) {
              activity.searchView.clearFocus();
              activity.searchView.setIconified(true);
          }

      } else {
          // After the text is emptied, focus is requested again so the user can type a new query
          // right away.
          activity.searchView.setQuery(null, true);
          activity.searchView.requestFocus();
          ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                  .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      }
      activity.refresh();
  }
}
