/*
 * A search bar built on the support SearchView that fills its drop-down with custom row views from
 * SearchController results. initViews wires the listeners and starts an empty-query search.
 * updateSuggestions, the SearchListener callback, works out how many rows fit below the bar. It
 * then divides those rows between history, local-store publications and suggestions, using weights
 * picked by query length, and hands the views to a cursor adapter. Attaching reruns the search,
 * and detaching cancels it and makes late results be ignored.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.search.SearchController.SearchResults;
import com.evsanor.pressreader.android.search.SearchDatabase.SearchQuery;
import com.evsanor.pressreader.android.search.SearchDatabase.SearchSuggestion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchLayout extends android.support.v7.widget.SearchView implements SearchController.SearchListener {

    /**
     * Popup made by createSearchTask; onDetachedFromWindow closes and clears it.
     */
    WebPopupDialog searchTask;
    SearchController controller;

    OnFocusChangeListener suggestionFocusListener;

    public SearchAutoComplete searchText;
    static String emptyQuery = "";

    public SearchLayout(Context context) {
	super(context);
	initViews();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	super.onLayout(changed, left, top, right, bottom);
    }

    public void setSuggestionOnFocusChangeListener(OnFocusChangeListener l) {
	suggestionFocusListener = l;
    }

    public SearchController getController() {
	return controller;
    }

    // opens the search popup for the current service
    static void createSearchTask(SearchLayout layout) {
	Activity activity = layout.getActivity();
	PressReaderApplication.instance.getServiceManager();
	Service service = ServiceRepository.getDefaultService();
	// The popup is linked back to this layout and given a callback built on it. It is kept in
	// searchTask so that detaching can close it.
	layout.searchTask = new WebPopupDialog(activity, null, service);
	layout.searchTask.searchLayout = layout;
	layout.searchTask.listener = new SearchTaskCallback(layout);
    }

    // closes the keyboard and drop-down, then runs the typed query
    static void submitQuery(SearchLayout layout) {
	layout.hideKeyboard();
	layout.searchText.dismissDropDown();
	layout.hideKeyboard();
	layout.clearFocus();
	String query = layout.getQuery().toString();
	// Blank queries are not recorded, but the keyboard and drop-down are still closed.
	if (!TextUtils.isEmpty(query)) {
	    SearchQuery searchQuery = new SearchQuery(query);
	    if (layout.controller != null) {
		layout.controller.recordSearch(searchQuery);
	    }
	}
    }

    // allocates space between storage, suggestions and history items
    private static final float splitWeights[][] = new float[3][4];
    static {
	// Row i holds the weight of item kind i in budget order: 0 is history, 1 is publications, 2 is
	// suggestions. The column is the query length capped at 3. An empty query gives history weight
	// 1 and the others 0.
	splitWeights[0] = new float[] { 1f, 0.5f, 0.25f, 0.20f };
	splitWeights[1] = new float[] { 0f, 0.25f, 0.25f, 0.40f };
	splitWeights[2] = new float[] { 0f, 0.25f, 0.50f, 0.40f };
    }

    /**
     * Each pass gives kind i a share of what is still free, in index order, capped by how many
     * items that kind has left. It subtracts from itemCounts, which is the caller's array. A pass
     * that places anything recurses on the remainder, and a pass that places nothing ends it.
     * Example with weights 0.5, 0.25, 0.25, counts 10, 3, 5 and limit 8: pass one gives 4, 1, 0
     * (int of 3 x 0.25 is 0), leaving 3. Later passes give history 1 and then 1 more, so the
     * result is 6, 1, 0.
     */
    private static int[] splitBudget(float[] weights, int[] itemCounts, int itemLimit) {
	int[] splitSizes = new int[3];
	int available = itemLimit;
	for (int i = 0; i < 3 && available > 0; i++) {
	    int assignedBudget = (int) (available * weights[i]);
	    if (itemCounts[i] > assignedBudget) {
		itemCounts[i] -= assignedBudget;
		splitSizes[i] += assignedBudget;
		available -= assignedBudget;
	    } else {
		available -= itemCounts[i];
		splitSizes[i] += itemCounts[i];
		itemCounts[i] = 0;
	    }
	}

	// the quota keeps changing as long as there is still free budget and items that can utilise it
	if (itemLimit != available && available > 0) {
	    int[] extraSizes = splitBudget(weights, itemCounts, available);
	    for (int i = 0; i < 3; i++) {
		splitSizes[i] += extraSizes[i];
	    }
	}
	return splitSizes;
    }

    private void addLocalStoreItems(SearchResults searchResults, List<View> items, int limit) {
	// Publications are shown only with a network connection; otherwise no header appears and their
	// budget goes unused.
	if (!NetworkMonitor.isConnected())
	    return;
	List<SearchSuggestion> queryResult = searchResults.publications;
	if (limit > 0) {
	    WindowManager wm = (WindowManager) getActivity().getWindowManager();
	    Display display = wm.getDefaultDisplay();
	    boolean portrait = display.getHeight() > display.getWidth();
	    // At most 5 rows in portrait and 2 in landscape, whatever budget was given. The header is
	    // still added when no publications came back.
	    int rowLimit = portrait ? 5 : 2;
	    limit = Math.min(limit, rowLimit);
	    SearchHeaderListItem searchHeader = new SearchHeaderListItem(getContext(), null);
	    searchHeader.titleView.setText(getContext().getString(R.string.local_store_title));
	    items.add(searchHeader);

	    int added = 0;
	    for (int i = 0; i < limit && i < queryResult.size(); i++) {
		++added;

		SearchListItem item = new SearchListItem(getContext(), null);
		items.add(item);

		SearchSuggestion suggestion = queryResult.get(i);

		item.titleView.setText(suggestion.text);
		item.setClickListener(new LocalStoreClickListener(this, suggestion));

		if (suggestion.date != null) {
		    // The month name follows the device's default locale.
		    SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy");
		    item.countView.setText(format.format(suggestion.date));
		}
	    }

	    // When the total exceeds the rows shown, one extra row offers the rest; for example, 12
	    // found and 5 shown gives 7.
	    if (searchResults.publicationCount > added) {
		SearchListItem item = new SearchListItem(getContext(), null);
		item.titleView.setText(PressReaderApplication.instance.getString(R.string.more_n_sources,
			(searchResults.publicationCount - added)));
		item.setClickListener(new MoreSourcesClickListener(this));
		items.add(item);
	    }
	}
    }

    private void addSuggestionItems(List<SearchSuggestion> queryResult, List<View> items, int limit) {
	if (limit > 0) {
	    SearchHeaderListItem searchHeader = new SearchHeaderListItem(getContext(), null);
	    searchHeader.titleView.setText(getContext().getString(R.string.suggestions));

	    items.add(searchHeader);
	    for (int i = 0; i < limit && i < queryResult.size(); i++) {
		SearchListItem item = new SearchListItem(getContext(), null);
		items.add(item);

		SearchSuggestion suggestion = queryResult.get(i);
		item.titleView.setText(suggestion.text);
		// A count of zero or less leaves the count text blank.
		item.countView.setText(suggestion.count > 0 ? String.valueOf(suggestion.count) : "");

		item.setClickListener(new SuggestionClickListener(this, suggestion));
	    }
	}
    }

    private void addHistoryItems(List<SearchSuggestion> queryResult, List<View> items, int limit) {
	if (limit > 0) {
	    SearchHeaderListItem searchHeader = new SearchHeaderListItem(getContext(), null);
	    searchHeader.titleView.setText(getContext().getString(R.string.history));

	    items.add(searchHeader);
	    for (int i = 0; i < limit && i < queryResult.size(); i++) {
		SearchListItem item = new SearchListItem(getContext(), null);
		items.add(item);

		SearchSuggestion suggestion = queryResult.get(i);
		item.titleView.setText(suggestion.text);

		item.setClickListener(new HistoryClickListener(this, suggestion));
	    }
	}
    }

    private void initViews() {

	searchText = (SearchAutoComplete) findViewById(R.id.search_src_text);
	if (searchText != null) {
	    // A threshold of 0 lets the drop-down open while the box is empty.
	    searchText.setThreshold(0);
	    searchText.setOnFocusChangeListener(new FocusChangeListener(this));
	}

	controller = new SearchController(getActivity());
	setOnQueryTextListener(new QueryTextListener(this));
	// On API 11 and up an empty placeholder cursor is installed, so an adapter exists before any
	// results are built.
	if (Build.VERSION.SDK_INT >= 11) {
	    MatrixCursor defaultCursor = new MatrixCursor(new String[] { BaseColumns._ID });
	    setSuggestionsAdapter(new SuggestionCursorAdapter(this, getContext(), defaultCursor));
	}

	// Runs an initial search for the empty query, with this layout as listener.
	controller.search(this, "");

	setOnSuggestionListener(new SuggestionSelectListener(this));
	setOnSearchClickListener(new SearchClickListener(this));
    }

    public final void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
		Activity.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public final void updateSuggestions() {
	// Calls that arrive after detach, while disabled, or while the activity is finishing are
	// dropped.
	if (!isEnabled() || detached || getActivity().isFinishing())
	    return;
	// space between the bottom of this view and the bottom of the visible window

	Rect r = new Rect();
	getWindowVisibleDisplayFrame(r);

	// Example: 600 px of space under the bar with 60 px rows gives 10 rows; anything below 8 is
	// raised to 8.
	float height = (float) (r.bottom - getBottom());
	String query = getQuery().toString();
	int queryLen = Math.min(3, query.length());
	int limit = getResources().getDimensionPixelSize(R.dimen.search_list_item_height);
	int totalItemsLimit = Math.max(8, (int) (height / limit));
	SearchResults searchResults = controller.results;

	// the actual query results need to be updated by the controller after the user query changes
	if (searchResults == null || !query.trim().equals(searchResults.query))
	    return;

	// Counts are listed in budget order, matching the rows of splitWeights, and splitBudget
	// changes this array.
	int[] itemBudget = { searchResults.history.size(), searchResults.publications.size(),
		searchResults.suggestions.size() };
	float[] weights = new float[3];
	for (int i = 0; i < 3; i++) {
	    weights[i] = splitWeights[i][queryLen];
	}

	// reserve 4 spots for custom items
	int lim = Math.max(8, totalItemsLimit) - 4;
	// With 10 rows, 6 are split among the three kinds.
	int[] itemsLimits = splitBudget(weights, itemBudget, lim);
	List<View> items = new ArrayList<View>();

	// add storage suggestions
	int storageLimit = itemsLimits[1];
	// Display order is store, suggestions, history, which differs from budget order, so each limit
	// is taken by its budget index.
	addLocalStoreItems(searchResults, items, storageLimit);

	// add suggestions
	int suggestionsLimit = itemsLimits[2];
	addSuggestionItems(searchResults.suggestions, items, suggestionsLimit);

	// add history items
	int historyLimit = itemsLimits[0];
	addHistoryItems(searchResults.history, items, historyLimit);

	// reserved spot 1
	SearchListItem item = new SearchListItem(getContext(), null);
	// The clear-history row is always added; the advanced-search row only when connected, so at
	// most 2 of the 4 reserved spots are filled.
	items.add(item);
	item.setClickListener(new ClearHistoryClickListener(this));
	int apprId = R.style.search_links;
	item.titleView.setTextAppearance(getContext(), apprId);
	item.titleView.setText(getContext().getString(R.string.clear_history));

	// reserve spot 2
	if (NetworkMonitor.isConnected()) {
	    item = new SearchListItem(getContext(), null);
	    items.add(item);
	    item.setClickListener(new AdvancedSearchClickListener(this));

	    apprId = R.style.search_links;
	    item.titleView.setTextAppearance(getContext(), apprId);
	    String advancedSearch = getContext().getString(R.string.advanced_search);
	    item.titleView.setText(advancedSearch);
	}

	// reformat first and last as either headers or bordered listitems
	if (items.size() > 0) {
	    View v = items.get(0);
	    if (v instanceof SearchHeaderListItem) {
		v.setBackgroundResource(R.drawable.menu_list_header_bg_light_top_rounded);
		((SearchHeaderListItem) v).dividerView.setVisibility(View.GONE);
	    } else if (v instanceof ClickableListItem) {
		v.setBackgroundResource(R.drawable.menu_list_item_bg_light_rounded_top);
	    }
	    v = items.get(items.size() - 1);
	    if (v instanceof ClickableListItem) {
		v.setBackgroundResource(R.drawable.menu_list_item_bg_light_rounded_bottom);
	    }
	}

	// One _ID row per view, numbered from 0, so the cursor's row count equals the number of views
	// passed with it.
	MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID });
	for (int i = 0; i < items.size(); i++) {
	    cursor.addRow(new Object[] { String.valueOf(i) });
	}
	setSuggestionsAdapter(new ResultsCursorAdapter(this, getContext(), cursor, items));
	requestLayout();

    }

    /**
     * While set, updateSuggestions ignores results, and the next attach reruns the search.
     */
    boolean detached;

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Only a re-attach searches again; the first attach relies on the search started in initViews.
	if (detached) {
	    detached = false;
	    controller.search(this, getQuery().toString());
	}
    }

    @Override
    protected void onDetachedFromWindow() {
	detached = true;
	if (searchTask != null) {
	    searchTask.close();
	    searchTask = null;
	}
	if (searchText != null)
	    searchText.dismissDropDown();
	controller.cancelSearch();
	super.onDetachedFromWindow();
    }

    public final void resetQuery() {
	setQuery(emptyQuery, false);
    }

    public EditText getSearchView() {
	return searchText;
    }

    public Activity getActivity() {
	// Expects the context to be a support ContextThemeWrapper around an Activity; any other
	// context makes a cast throw ClassCastException.
	android.support.v7.view.ContextThemeWrapper current = (android.support.v7.view.ContextThemeWrapper) getContext();
	return (Activity) current.getBaseContext();
    }
}
