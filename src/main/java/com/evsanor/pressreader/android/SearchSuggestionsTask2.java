/*
 * Builds the search view's suggestion drop-down from two web calls made off the main thread.
 * fetchSuggestions first loads history entries into the suggestions list, then, unless cancelled,
 * searches opinions by the query captured at construction. onPostExecute turns both into row
 * views: history, popular opinions, popular tags and a clear-history row. It wraps them with a
 * one-column cursor in a StaticViewCursorAdapter, then shows or hides the drop-down. Each row
 * listener keeps this task to reach the activity.
 */
package com.evsanor.pressreader.android;

import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchListItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class SearchSuggestionsTask2 extends AsyncTask {
  final OpinionTrendsActivity activity;
  /**
   * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
   * doInBackground. The initial capacity of 3 matches rowCount=3 in the history request.
   */
  final List<String> suggestions = new ArrayList<String>(3);
  private final String query;

  SearchSuggestionsTask2(OpinionTrendsActivity activity) {
    this.activity = activity;
    // The query is captured on the main thread at construction, so later typing does not change
    // this task's requests.
    this.query = activity.searchView.getQuery().toString();
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return fetchSuggestions();
  }

  @Override
  protected final void onPostExecute(Object result) {
    JsonElement element = (JsonElement) result;

    // A cancelled task leaves the current suggestions adapter in place.
    if (!isCancelled() ) {
      List items = new ArrayList();
      // The history section, with a header and one row per entry, appears only when history was
      // returned.
      if (suggestions.size() > 0) {
        SearchHeaderListItem listItem = new SearchHeaderListItem(activity, null);
        listItem.titleView.setText(this.activity.getString(R.string.history));
        items.add(listItem);
        for (int i = 0; i < suggestions.size(); i++) {
          SearchListItem itemView = new SearchListItem(activity, null);
          items.add(itemView);
          String item = suggestions.get(i);
          itemView.titleView.setText(item);
          // Each history row gets its own listener carrying its text.
          itemView.setClickListener(new HistoryItemClickListener(this, item));
        }
      }

      // When the response is null or JSON null, the drop-down still gets the history rows and the
      // clear-history row.
      if (element != null && !element.isJsonNull()) {
        JsonObject json = element.getAsJsonObject();

        // Both Opinions and Trends are read with get followed by getAsJsonArray, so the response
        // object must contain both arrays.
        JsonArray opinionsArray = json.get("Opinions").getAsJsonArray();
        if (opinionsArray.size() > 0) {
          SearchHeaderListItem listItem = new SearchHeaderListItem(this.activity, null);
          listItem.titleView.setText("Popular Opinions");
          items.add(listItem);

          for (int i = 0; i < opinionsArray.size(); i++) {
            // Each opinion becomes an OpinionItemHolder row. Tapping the row opens the opinion,
            // and the follow view gets a FollowToggleClickListener holding the opinion and the
            // row.
            OpinionTrendsActivity.OpinionItemHolder holder = new OpinionTrendsActivity.OpinionItemHolder(this.activity);
            items.add(holder);

            JsonObject item = opinionsArray.get(i).getAsJsonObject();
            OpinionTrendsActivity.OpinionItem opinion = new OpinionTrendsActivity.OpinionItem(item);
            holder.titleView.setText(opinion.title);
            holder.countView.setText(String.valueOf(opinion.votes));
            // A followed opinion shows a check icon; otherwise a grey plus is shown.
            holder.followIcon.setImageResource(opinion.followed ? R.drawable.i_check : R.drawable.i_plus_gray);
            holder.clickListener = new OpinionItemClickListener(this, opinion);
            holder.followView.setOnClickListener(new FollowToggleClickListener(this, opinion, holder));
          }
        }

        JsonArray trendsArray = json.get("Trends").getAsJsonArray();
        int i = trendsArray.size();
        if (i > 0) {
          SearchHeaderListItem listItem = new SearchHeaderListItem(this.activity, null);
          listItem.titleView.setText("Popular tags");
          items.add(listItem);
          // All tags share one TrendsHolder row, into which each tag is inflated as its own
          // clickable label.
          OpinionTrendsActivity.TrendsHolder holder = new OpinionTrendsActivity.TrendsHolder(this.activity);
          items.add(holder);
          for (int j = 0; j < trendsArray.size(); j++) {
            JsonObject jsonTrend = trendsArray.get(j).getAsJsonObject();
            String trend = jsonTrend.get("Text").getAsString();

            SearchTermClickListener clickListener = new SearchTermClickListener(this, trend);
            // Inflating with attachToRoot set to false borrows the container's layout params; the
            // view is then added explicitly below.
            View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.opinion_trend_label,
                holder.labelsContainer, false);
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(trend);
            textView.setOnClickListener(clickListener);
            holder.labelsContainer.addView(view);
          }
        }
      }

      // The clear-history row appears only when history was found, and it comes last.
      if (this.suggestions.size() > 0) {
        SearchListItem item = new SearchListItem(this.activity, null);
        items.add(item);
        item.titleView.setTextAppearance(this.activity, R.style.search_links);
        item.titleView.setText(this.activity.getString(R.string.clear_history));
        item.setClickListener(new RefreshClickListener(this));
      }

      // The cursor has one row per item with _id values from 0 to n-1, so cursor positions line up
      // with the items list. Example: a header, two history rows and a clear row give ids 0 to 3.
      MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
      for (int i = 0; i < items.size(); i++) {
        cursor.addRow(new Object[]{String.valueOf(i)});
      }

      this.activity.searchView.setSuggestionsAdapter(new StaticViewCursorAdapter(this, this.activity, cursor, items));
      // The drop-down is shown only when there are rows and the search view still has focus.
      // Otherwise it is hidden, for example when results arrive after focus has left.
      if (items.size() > 0 && this.activity.searchView.hasFocus()) {
        this.activity.searchAutoComplete.showDropDown();
      } else {
        this.activity.searchAutoComplete.dismissDropDown();
      }
    }
  }

  private JsonElement fetchSuggestions() {
    String params = null;
    try {
      // The query is URL-encoded as UTF-8 and three history rows are requested.
      params = String.format("SearchArea=%s&pattern=%s&rowCount=%s", 3, URLEncoder.encode(query, "UTF-8"), 3);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    JsonWebService service = new JsonWebService("fts/GetHistory");
    service.extraParams = params;
    JsonElement element = service.execute(ServiceRepository.getDefaultService());

    // History entries are kept only for an array response on a task that is not cancelled. Each
    // element is read as a string.
    if (element != null && !isCancelled() && element.isJsonArray()) {
      JsonArray elements = element.getAsJsonArray();
      for (int i = 0; i < elements.size(); i++) {
        suggestions.add(elements.get(i).getAsString());
      }
    }

    // If the task is cancelled between the two calls, the opinions search is skipped and null is
    // returned.
    if (!this.isCancelled()) {
      try {
        // The opinions search requests five rows.
        params = String.format("pattern=%s&rowCount=%s", URLEncoder.encode(this.query, "UTF-8"), 5);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      service = new JsonWebService("Opinions/SearchOpinions");
      service.extraParams = params;
      element =  service.execute(ServiceRepository.getDefaultService());
    } else {
      element = null;
    }
    return element;
  }
}
