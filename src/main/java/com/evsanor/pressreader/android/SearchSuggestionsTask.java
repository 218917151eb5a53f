/*
 * Builds the search suggestion dropdown from two service calls. onPreExecute snapshots the query,
 * and fetchSuggestions loads history and, for a non-empty query, matching hotspots sorted by
 * distance, asking for five rows each. onPostExecute turns these into prebuilt row views in a
 * fixed order: history header and rows, hotspots header and rows, then a clear-history link. The
 * rows reach SuggestionAdapter through a cursor with one row per view. Each row's click listener
 * holds this task and reaches the activity through it.
 */
package com.evsanor.pressreader.android;

import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.search.SearchHeaderListItem;
import com.evsanor.pressreader.android.search.SearchListItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SearchSuggestionsTask extends AsyncTask<Object, Object, List<HotSpotMapActivity.HotSpot>> {
    final HotSpotMapActivity activity;
    /**
     * Filled on the background thread and read in onPostExecute; each task starts empty, since an
     * AsyncTask instance runs only once.
     */
    List<String> history;
    /**
     * Captured in onPreExecute so the background work uses the text as it was when the task
     * started.
     */
    private String query;
    final int zoomLevel;

    SearchSuggestionsTask(HotSpotMapActivity activity, int zoomLevel) {
        this.history = new ArrayList(5);
        this.activity = activity;
        this.zoomLevel = zoomLevel;
    }

    @Override
    protected final List<HotSpotMapActivity.HotSpot> doInBackground(Object... params) {
        return fetchSuggestions();
    }

    @Override
    protected final void onPostExecute(List<HotSpotMapActivity.HotSpot> result) {
        if (!isCancelled()) {
            List items = new ArrayList();
            // History rows come first; tapping one fills the search box and searches for it.
            if (this.history.size() > 0) {
                SearchHeaderListItem headerItem = new SearchHeaderListItem(this.activity, null);
                headerItem.titleView.setText(this.activity.getString(R.string.history));
                items.add(headerItem);
                int i = 0;
                while (i < this.history.size()) {
                    SearchListItem listItem = new SearchListItem(this.activity, null);
                    items.add(listItem);
                    String text = (String) this.history.get(i);
                    listItem.titleView.setText(text);
                    listItem.setClickListener(new HistoryClickListener(this, text));
                    i++;
                }
            }
            // A null result (empty query, cancellation or no response) leaves out the hotspot
            // section.
            if (result != null && result.size() > 0) {
                SearchHeaderListItem headerItem = new SearchHeaderListItem(this.activity, null);
                headerItem.titleView.setText(this.activity.getString(R.string.hotspots));
                items.add(headerItem);
                for (int i2 = 0; i2 < result.size(); i2++) {
                    SearchListItem listItem = new SearchListItem(this.activity, null);
                    items.add(listItem);
                    HotSpotMapActivity.HotSpot hotSpot = (HotSpotMapActivity.HotSpot) result.get(i2);
                    listItem.titleView.setText(hotSpot.title);
                    listItem.setClickListener(new HotSpotSuggestionClickListener(this, hotSpot));
                }
            }
            // The clear-history link is added only when there is history to clear.
            if (this.history.size() > 0) {
                SearchListItem listItem = new SearchListItem(this.activity, null);
                items.add(listItem);
                listItem.titleView.setTextAppearance(this.activity, R.style.search_links);
                listItem.titleView.setText(this.activity.getString(R.string.clear_history));
                listItem.setClickListener(new ClearHistoryClickListener(this));
            }
            // The cursor carries only "_id" values from "0" upward, giving the adapter its row
            // count. Two history entries and three hotspots give 1 + 2 + 1 + 3 + 1 = 8 rows, with
            // ids "0" to "7".
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (int i3 = 0; i3 < items.size(); i3++) {
                cursor.addRow(new Object[]{String.valueOf(i3)});
            }
            this.activity.searchView.setSuggestionsAdapter(new SuggestionAdapter(this, this.activity, cursor, items));
            // The dropdown opens only when there is at least one row and the search view has
            // focus; otherwise it is closed.
            if (items.size() <= 0 || !this.activity.searchView.hasFocus()) {
                this.activity.searchTextView.dismissDropDown();
            } else {
                this.activity.searchTextView.showDropDown();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Reading the view here, on the UI thread, keeps doInBackground from touching the
        // SearchView.
        this.query = this.activity.searchView.getQuery().toString();
    }

    private List<HotSpotMapActivity.HotSpot> fetchSuggestions() {
        String params = null;
        try {
            params = String.format("SearchArea=%s&pattern=%s&rowCount=%s", new Object[]{Integer.valueOf(2), URLEncoder.encode(this.query, "UTF-8"), Integer.valueOf(5)});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // History is requested for every query, empty or not.
        JsonWebService historyService = new JsonWebService("fts/GetHistory");
        historyService.extraParams = params;
        JsonElement json = historyService.execute(ServiceRepository.getDefaultService());
        if (!(json == null || isCancelled())) {
            HotSpotMapActivity hotSpotMapActivity = this.activity;
            // Resets the activity's shared lookup total from this background thread; the location
            // request resets it again before summing.
            hotSpotMapActivity.pendingLookups = 0;
            JsonArray rawHistory = json.getAsJsonArray();
            if (rawHistory != null) {
                for (int i = 0; i < rawHistory.size(); i++) {
                    this.history.add(rawHistory.get(i).getAsString());
                }
            }
        }
        // Locations are fetched only for a non-empty query, and only if the task was not cancelled
        // during the history call.
        if (!isCancelled() && !TextUtils.isEmpty(this.query)) {
            try {
                params = String.format("zoomLevel=%s&pattern=%s&rowCount=%s", new Object[]{Integer.valueOf(this.zoomLevel), URLEncoder.encode(this.query, "UTF-8"), Integer.valueOf(5)});
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                params = null;
            }
            if (this.activity.lastMyLocation != null) {
                params = params + String.format("&myLat=%s&myLng=%s", new Object[]{Double.valueOf(this.activity.lastMyLocation.getLatitude()), Double.valueOf(this.activity.lastMyLocation.getLongitude())});
            }
            JsonWebService locationsService = new JsonWebService("SponsorshipManager/SearchHotZoneLocations");
            locationsService.extraParams = params;
            json = locationsService.execute(ServiceRepository.getDefaultService());
            if (!(json == null || isCancelled())) {
                HotSpotMapActivity hotSpotMapActivity = this.activity;
                hotSpotMapActivity.pendingLookups = 0;
                JsonArray rawLocations = json.getAsJsonArray();
                if (rawLocations != null) {
                    int size = rawLocations.size();
                    List<HotSpotMapActivity.HotSpot> hotSpots = new ArrayList(size);
                    for (int i2 = 0; i2 < size; i2++) {
                        HotSpotMapActivity.HotSpot spot = this.activity.new HotSpot(rawLocations.get(i2).getAsJsonObject());
                        // Each spot's locationsTotal is added to the activity's shared total.
                        this.activity.pendingLookups += spot.locationsTotal;
                        hotSpots.add(spot);
                    }
                    // Nearest first.
                    Collections.sort(hotSpots, new SuggestionDistanceComparator(this));
                    return hotSpots;
                }
            }
        }
        return null;
    }
}
