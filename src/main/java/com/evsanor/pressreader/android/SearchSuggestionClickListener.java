/*
 * Routes a tap on a search suggestion to the click listener of the matching row view. Suggestion
 * selection is not handled.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;

import com.evsanor.pressreader.android.search.ClickableListItem;

final class SearchSuggestionClickListener implements SearchView.OnSuggestionListener {
  final OpinionTrendsActivity activity;

  SearchSuggestionClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onSuggestionSelect(int position) {
    // Returning false leaves selection to the SearchView's default behaviour.
    return false;
  }

  @Override
  public final boolean onSuggestionClick(int position) {
    android.widget.Adapter adapter = activity.searchView.getSuggestionsAdapter();
    // Positions outside the adapter's range fall through to false, so SearchView applies its
    // default click handling.
    if (adapter != null && adapter.getCount() > position && position >= 0) {
      View child = adapter.getView(position, null, null);
      // Only enabled views that implement ClickableListItem are dispatched. Returning true tells
      // SearchView the click was consumed.
      if (child != null && child.isEnabled() && child instanceof ClickableListItem) {
        ((ClickableListItem) child).getClickListener().onClick(child);
        return true;
      }
    }
    return false;
  }
}
