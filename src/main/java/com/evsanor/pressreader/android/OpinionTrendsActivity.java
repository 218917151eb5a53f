/*
 * Shows opinion trends for the map's visible region. Once the map is ready, refresh loads the map
 * circles and rebuilds both paged lists, opinions and leaders, whose adapters fetch their first
 * page in their constructors. Every server query comes from regionParams, which reads the camera's
 * zoom and bounds, the last known user location and at most one filter; so a filter, sort or
 * camera change takes effect only when a reload or refresh builds new adapters. Search text flows
 * through two Rx streams fed by searchCallbacks: one handles submitted queries on the main thread,
 * and the other is debounced before the history is refreshed. A follow toggle records the opinion
 * id in pendingFollows while the server request runs, and bound rows show a spinner for that id.
 */
package com.evsanor.pressreader.android;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.search.ClickableListItem;
import com.evsanor.pressreader.android.search.SearchDatabase;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.pressreader.android.view.search.SearchCallbacks;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Opinion trends: a map of where opinions are (circles from the server), the opinions and the
 * opinion leaders of the visible region in two lists, sorting, search with history and suggestions,
 * following an opinion, and the article view that shows one opinion.
 */
public class OpinionTrendsActivity extends NavigationActivity {
    /**
     * The constant's name goes into the query as the sort value, so for example Rate is sent as
     * sort=Rate.
     */
    public enum SortMode {
        Date,
        Rate,
        TopGrowing
    }

    /** One opinion. */
    public static final class OpinionItem {
        /**
         * Kept whole so the row can read Url at bind time and openOpinion can pass the full JSON
         * text to the article view.
         */
        final JsonObject json;
        final long id;
        final String title;
        final int votes;
        /**
         * These three fields are not final, so they can change after parsing while the title,
         * votes and id stay fixed.
         */
        boolean followed;
        int followers;
        int trend;

        /**
         * A missing key gives a default: id 0, an empty title, 0 for the counts and false for
         * IsFollowed. A key that is present but holds the wrong JSON type makes the getAs call
         * throw.
         */
        OpinionItem(JsonObject json) {
            this.json = json;
            id = json.has("Id") ? json.get("Id").getAsLong() : 0L;
            title = json.has("Title") ? json.get("Title").getAsString() : "";
            votes = json.has("Votes") ? json.get("Votes").getAsInt() : 0;
            followed = json.has("IsFollowed") && json.get("IsFollowed").getAsBoolean();
            followers = json.has("Followers") ? json.get("Followers").getAsInt() : 0;
            trend = json.has("Trend") ? json.get("Trend").getAsInt() : 0;
        }
    }

    /** An opinion row of the search suggestions: title, votes, follow toggle. */
    public static final class OpinionItemHolder extends LinearLayout implements ClickableListItem {
        final TextView titleView;
        final TextView countView;
        final ImageView followIcon;
        final View followView;
        final ProgressBar progress;
        View.OnClickListener clickListener;

        OpinionItemHolder(OpinionTrendsActivity activity) {
            super(activity);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            titleView = new TextView(activity);
            // A width of 0 with weight 1 makes the title take whatever width the count and follow
            // views leave free.
            addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            countView = new TextView(activity);
            addView(countView);
            // A FrameLayout stacks the icon and the spinner in the same place, so showing one and
            // hiding the other swaps them in place.
            android.widget.FrameLayout follow = new android.widget.FrameLayout(activity);
            followIcon = new ImageView(activity);
            follow.addView(followIcon);
            progress = new ProgressBar(activity);
            // INVISIBLE rather than GONE keeps the spinner's space, so the row does not shift when
            // the two are swapped.
            progress.setVisibility(INVISIBLE);
            follow.addView(progress);
            followView = follow;
            addView(follow);
        }

        @Override
        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /** The popular tags of the search suggestions. */
    public static final class TrendsHolder extends LinearLayout {
        final LinearLayout labelsContainer;

        TrendsHolder(OpinionTrendsActivity activity) {
            super(activity);
            labelsContainer = new LinearLayout(activity);
            labelsContainer.setOrientation(HORIZONTAL);
            addView(labelsContainer);
        }
    }

    /** A row of the opinions list. */
    static final class OpinionRowHolder extends RecyclerView.ViewHolder {
        final OpinionTrendsActivity activity;
        final TextView titleView;
        final TextView countView;
        final ImageView followIcon;
        final ProgressBar progress;
        /**
         * Set again on every bind; it stays null when the opinion has no Url.
         */
        String link;

        OpinionRowHolder(OpinionTrendsActivity activity, OpinionItemHolder view) {
            super(view);
            this.activity = activity;
            titleView = view.titleView;
            countView = view.countView;
            followIcon = view.followIcon;
            progress = view.progress;
            // The listener receives the holder itself rather than a fixed link, because a recycled
            // holder gets a new link on each bind.
            titleView.setOnClickListener(new OpinionLinkClickListener(this, activity));
        }
    }

    /** A row of the leaders list: one account, with its topics. */
    static final class OpinionHeaderHolder extends RecyclerView.ViewHolder {
        final OpinionTrendsActivity activity;
        final TextView nameView;
        final LinearLayout topics;
        /**
         * Replaced on every bind with the row's account object.
         */
        JsonObject json;

        OpinionHeaderHolder(OpinionTrendsActivity activity, LinearLayout view) {
            super(view);
            this.activity = activity;
            nameView = new TextView(activity);
            view.addView(nameView);
            topics = new LinearLayout(activity);
            view.addView(topics);
            // As with the opinion rows, the listener receives the holder, whose json changes on
            // each bind.
            nameView.setOnClickListener(new AccountNumberClickListener(this, activity));
        }
    }

    /** Opinions, a page at a time, in the sort mode of the settings. */
    abstract class OpinionAdapter extends RecyclerViewEx.PagedAdapter<OpinionRowHolder> {
        final OpinionTrendsActivity activity = OpinionTrendsActivity.this;
        final List<OpinionItem> items = new ArrayList<>();
        /**
         * The sort is read once, when the adapter is built, so a new setting reaches the list only
         * through reload, which builds a new adapter.
         */
        final SortMode sortMode = PressReaderApplication.instance.getSettings().getOpinionsSort();
        /** Rows asked for per page. */
        final int range = 20;
        /**
         * MAX_VALUE means the total is unknown, so more pages are assumed until a short page sets
         * the real total.
         */
        int totalCount = Integer.MAX_VALUE;

        /** The next page of opinions (a background call). */
        abstract List<OpinionItem> loadTrends(SortMode sortMode, int range);

        @Override
        public final OpinionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OpinionRowHolder(activity, new OpinionItemHolder(activity));
        }

        @Override
        public final void onBindViewHolder(OpinionRowHolder holder, int position) {
            OpinionItem item = items.get(position);
            holder.titleView.setText(item.title);
            holder.countView.setText(String.valueOf(item.followers));
            holder.link = item.json.has("Url") ? item.json.get("Url").getAsString() : null;
            holder.followIcon.setImageResource(item.followed ? R.drawable.i_check : R.drawable.i_plus_gray);
            // While a follow request for this id is running, the spinner replaces the icon;
            // refreshList rebinds the rows so this can change.
            boolean pending = isFollowPending(activity, item);
            holder.followIcon.setVisibility(pending ? View.INVISIBLE : View.VISIBLE);
            holder.progress.setVisibility(pending ? View.VISIBLE : View.INVISIBLE);
            // A new listener is made on each bind, so it always holds the item now shown in this
            // holder.
            holder.followIcon.setOnClickListener(new OpinionItemClickListener2(this, item, holder));
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getTotalCount() {
            return totalCount;
        }

        @Override
        public final int getLoadedCount() {
            return items.size();
        }

        @Override
        public final void loadMore() {
            // The inherited loading flag keeps scrolling from starting a second page load while
            // one is already running.
            if (!loading) {
                new TrendsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /** Accounts (opinion leaders), a page at a time, as the server's JSON rows. */
    abstract class OpinionLoader extends RecyclerViewEx.PagedAdapter<OpinionHeaderHolder> {
        final JsonArray items = new JsonArray();
        int totalCount = Integer.MAX_VALUE;

        /** The next page of rows (a background call). */
        abstract JsonArray fetch();

        @Override
        public final OpinionHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(OpinionTrendsActivity.this);
            row.setOrientation(LinearLayout.VERTICAL);
            return new OpinionHeaderHolder(OpinionTrendsActivity.this, row);
        }

        @Override
        public final void onBindViewHolder(OpinionHeaderHolder holder, int position) {
            // Each row must be a JSON object; any other element makes getAsJsonObject throw.
            holder.json = items.get(position).getAsJsonObject();
            holder.nameView.setText(holder.json.has("Name") ? holder.json.get("Name").getAsString() : "");
            // A recycled holder still holds the previous account's topic labels, so they are
            // removed before the new ones are added.
            holder.topics.removeAllViews();
            if (holder.json.has("Topics") && holder.json.get("Topics").isJsonArray()) {
                // Each topic must be a JSON primitive, since getAsString throws on an object or an
                // array.
                for (JsonElement topic : holder.json.getAsJsonArray("Topics")) {
                    TextView label = new TextView(OpinionTrendsActivity.this);
                    label.setText(topic.getAsString());
                    label.setOnClickListener(new TopicClickListener(holder, topic.getAsString()));
                    holder.topics.addView(label);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getTotalCount() {
            return totalCount;
        }

        @Override
        public final int getLoadedCount() {
            return items.size();
        }

        @Override
        public final void loadMore() {
            if (!loading) {
                new OpinionLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /** The opinions of a map region. */
    final class OpinionsAdapter extends OpinionAdapter {
        final String region;

        // Built by the list's background load: the first page comes with it, so the count it
        // reports is the loaded one.
        OpinionsAdapter(float zoom, VisibleRegion region) {
            // The region is fixed when the adapter is built, so later pages keep the same bounds
            // and filter even after the camera moves.
            this.region = regionParams(zoom, region);
            // The first page is fetched with items still empty, so its offset is 0; loadTrends
            // only returns a page, and it is the caller that appends it.
            items.addAll(loadTrends(sortMode, range));
        }

        @Override
        List<OpinionItem> loadTrends(SortMode sortMode, int range) {
            JsonWebService request = new JsonWebService("opinions/Opinions");
            // For example, with 40 rows loaded and the Rate sort, this appends
            // "&sort=Rate&offset=40&count=20" to the region query.
            request.extraParams = String.format("%s&sort=%s&offset=%s&count=%s", region, sortMode, items.size(), range);
            JsonElement result = request.execute(ServiceRepository.getDefaultService());
            List<OpinionItem> page = new ArrayList<>();
            // A null or non-array answer gives an empty page, which the next check treats as the
            // last page.
            if (result != null && result.isJsonArray()) {
                for (JsonElement element : result.getAsJsonArray()) {
                    page.add(new OpinionItem(element.getAsJsonObject()));
                }
            }
            // A page shorter than 20 ends the paging: with 40 rows loaded and 7 returned, the
            // total becomes 47. If the total is an exact multiple of 20, paging ends only after a
            // further empty page.
            if (page.size() < range) {
                totalCount = items.size() + page.size();
            }
            return page;
        }
    }

    /** The opinion leaders of a map region. */
    final class LeadersAdapter extends OpinionLoader {
        final String region;

        LeadersAdapter(float zoom, VisibleRegion region) {
            this.region = regionParams(zoom, region);
            items.addAll(fetch());
        }

        @Override
        JsonArray fetch() {
            JsonWebService request = new JsonWebService("opinions/Leaders");
            // The page size here is the literal 20, the same as the opinions range.
            request.extraParams = String.format("%s&offset=%s&count=%s", region, items.size(), 20);
            JsonElement result = request.execute(ServiceRepository.getDefaultService());
            // As with the opinions, a missing or non-array answer becomes an empty page and ends
            // the paging.
            JsonArray page = result != null && result.isJsonArray() ? result.getAsJsonArray() : new JsonArray();
            if (page.size() < 20) {
                totalCount = items.size() + page.size();
            }
            return page;
        }
    }

    /**
     * Null until onMapLoaded, so until then zoom and region fall back to 0 and null.
     */
    GoogleMap map;
    final List<Circle> circles = new ArrayList<>();
    Location userLocation;
    /**
     * regionParams sends at most one of these two filters, and the opinions filter wins when both
     * are set.
     */
    String opinionsFilter;
    String trendsFilter;
    /**
     * When set, it is put back into the search view each time the options menu is built.
     */
    String query;
    SearchView searchView;
    SearchView.SearchAutoComplete searchAutoComplete;
    /** Asks for the suggestions of a query (when the search box gets the focus). */
    final SearchHelper searchHelper = new SearchHelper();
    final LinkOpener popupListener = new LinkOpener();
    ArticleHtmlWebViewRoot articleView;
    /**
     * toggleView keeps these two flags opposite; isOpinionsMode is also passed along with each
     * follow request.
     */
    boolean isLeadersMode;
    boolean isOpinionsMode = true;
    TextView leadersCount;
    TextView opinionsCount;
    ListLayoutRecyclerView leadersList;
    ListLayoutRecyclerView opinionsList;
    /** The list shown. */
    ListLayoutRecyclerView list;
    long lastCameraMoveTime;
    /**
     * Opinion ids whose follow request is running; they are added in beginFollowToggle before the
     * request is submitted.
     */
    final Set<Long> pendingFollows = new HashSet<>();
    private final SearchCallbacks searchCallbacks = new SearchCallbacks();
    /**
     * Holds both search streams so that onDestroy can unsubscribe them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private View mapView;

    /** Feeds a query to the suggestion stream, as typing does. */
    final class SearchHelper {
        void submitQuery(String query) {
            // Nothing happens while searchCallbacks has no resultListener set.
            if (searchCallbacks.resultListener != null) {
                searchCallbacks.resultListener.onQuery(query);
            }
        }
    }

    /** Opens the links of the opinion popups in the web viewer. */
    final class LinkOpener {
        void showUrl(String url) {
            // An empty or null url opens nothing, because openLink checks for it.
            openLink(OpinionTrendsActivity.this, url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.opinion_trends);
        setContentView(R.layout.opinion_trends);
        mapView = findViewById(R.id.ot_map);
        opinionsCount = (TextView) findViewById(R.id.ot_opinions_count);
        leadersCount = (TextView) findViewById(R.id.ot_leaders_count);
        opinionsList = (ListLayoutRecyclerView) findViewById(R.id.ot_opinions);
        leadersList = (ListLayoutRecyclerView) findViewById(R.id.ot_leaders);
        list = opinionsList;
        // The two lists get different scroll listener classes.
        opinionsList.getCurrentList().addOnScrollListener(new ListEndScrollListener(this));
        leadersList.getCurrentList().addOnScrollListener(new PagingScrollListener(this));
        opinionsCount.setOnClickListener(new DismissClickListener2(this));
        leadersCount.setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.ot_toggle).setOnClickListener(new ViewToggleClickListener(this));
        findViewById(R.id.ot_sort_date).setOnClickListener(new SortByDateClickListener(this));
        findViewById(R.id.ot_sort_rate).setOnClickListener(new SortByRateClickListener(this));
        findViewById(R.id.ot_sort_growing).setOnClickListener(new SortByTopGrowingClickListener(this));
        findViewById(R.id.ot_reset).setOnClickListener(new ResetFiltersClickListener(this));
        findViewById(R.id.ot_locate).setOnClickListener(new LocateClickListener(this));
        findViewById(R.id.ot_hub).setOnClickListener(new OpinionsHubClickListener(this));
        articleView = (ArticleHtmlWebViewRoot) findViewById(R.id.articleViewHTMLRoot);
        articleView.listener = new OpinionTrendsWebCallback(this);
        articleView.setupArticle(null, null, null, ArticleHtmlController.ViewMode.Opinion);

        // Added only on first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would create a second map.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so the findFragmentById call that follows can
            // find it.
            getSupportFragmentManager().beginTransaction().replace(R.id.ot_map, new SupportMapFragment()).commitNow();
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ot_map);
        // The map arrives later through MapReadyCallback; until then map is null and the region
        // queries have no bounds.
        mapFragment.getMapAsync(new MapReadyCallback(this));

        // Typing asks for suggestions, submitting runs the search (debounced, on the main thread).
        subscriptions.add(Observable.create(new SearchSubscribeAction(this, searchCallbacks))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchQuerySubmitAction(this)));
        // Because of the debounce, only text that stays unchanged for 300 ms reaches
        // HistoryRefreshAction; typing "abc" quickly gives one event, for "abc".
        subscriptions.add(Observable.create(new SearchResultsSubscribeAction(this, searchCallbacks))
                .debounce(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryRefreshAction(this)));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops queued search events from reaching an
        // activity that is being destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, R.id.menu_search, 0, R.string.label_search);
        searchView = new SearchView(this);
        MenuItemCompat.setActionView(item, searchView);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // The text field inside the SearchView is found by its id so that it can get its own focus
        // and click listeners.
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchCallbacks));
        searchView.setOnCloseListener(new SearchSubmitListener(this));
        searchView.setOnSuggestionListener(new SearchSuggestionClickListener(this));
        searchView.setOnQueryTextFocusChangeListener(new SearchBoxFocusListener(this));
        searchAutoComplete.setOnFocusChangeListener(new SearchFocusListener4(this));
        searchAutoComplete.setOnClickListener(new FocusClickListener(this));
        View close = searchView.findViewById(R.id.search_close_btn);
        // The close button may not be found, so its listener is set only when it exists.
        if (close != null) {
            close.setOnClickListener(new SearchClearListener(this));
        }
        // The last query is restored without submitting it, so rebuilding the menu does not run
        // the search again.
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes the article view first and restores the screen title; only a second back
        // leaves the activity.
        if (articleView.getVisibility() == View.VISIBLE) {
            articleView.setVisibility(View.GONE);
            setTitle(R.string.opinion_trends);
        } else {
            super.onBackPressed();
        }
    }

    final void onMapLoaded(GoogleMap googleMap) {
        map = googleMap;
        map.setOnCameraChangeListener(new CameraChangeListener2(this));
        map.setOnMapClickListener(new MapClickListener2(this));
        map.setOnMyLocationChangeListener(new LocationListener());
        mapView.setOnTouchListener(new MapTouchDismissListener(this));
        // The first load waits until the map is ready, so its queries carry the real zoom and
        // bounds.
        refresh();
    }

    final boolean isMapMode() {
        return mapView.getVisibility() == View.VISIBLE;
    }

    /** Opinions or leaders in the list. */
    final void toggleView() {
        isLeadersMode = !isLeadersMode;
        // Exactly one of the two modes is always on.
        isOpinionsMode = !isLeadersMode;
        list = isLeadersMode ? leadersList : opinionsList;
        leadersList.setVisibility(isLeadersMode ? View.VISIBLE : View.GONE);
        opinionsList.setVisibility(isLeadersMode ? View.GONE : View.VISIBLE);
        // A null adapter means the list was never loaded or was cleared by resetResults, so each
        // list loads once when first shown. loadMore loads the leaders and reload loads the
        // opinions.
        if (list.getAdapter() == null) {
            if (isLeadersMode) {
                loadMore();
            } else {
                reload();
            }
        }
    }

    private float zoom() {
        // Without a map the zoom is 0 and the region is null, so a query carries zoomLevel=0 plus
        // only the location and the filter.
        return map != null ? map.getCameraPosition().zoom : 0f;
    }

    private VisibleRegion region() {
        return map != null ? map.getProjection().getVisibleRegion() : null;
    }

    /** The query of the map region, the user's place and the filter. */
    final String regionParams(float zoom, VisibleRegion region) {
        // The zoom is cut to an integer: a zoom of 12.7 is sent as zoomLevel=12.
        StringBuilder params = new StringBuilder(String.format("zoomLevel=%s", (int) zoom));
        if (region != null) {
            params.append(String.format("&northEastLat=%s&northEastLng=%s&southWestLat=%s&southWestLng=%s",
                    region.latLngBounds.northeast.latitude, region.latLngBounds.northeast.longitude,
                    region.latLngBounds.southwest.latitude, region.latLngBounds.southwest.longitude));
        }
        if (userLocation != null) {
            params.append(String.format("&myLat=%s&myLng=%s", userLocation.getLatitude(), userLocation.getLongitude()));
        }
        try {
            // URLEncoder turns spaces into plus signs: with no map bounds and no location, zoom
            // 12.7 and the filter "a b" give "zoomLevel=12&opinionsFilter=a+b".
            if (!TextUtils.isEmpty(opinionsFilter)) {
                params.append("&opinionsFilter=").append(URLEncoder.encode(opinionsFilter, "UTF-8"));
            } else if (!TextUtils.isEmpty(trendsFilter)) {
                params.append("&trendsFilter=").append(URLEncoder.encode(trendsFilter, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this branch only logs.
            e.printStackTrace();
        }
        return params.toString();
    }

    /** Loads the leaders of the visible region. */
    final void loadMore() {
        // The factory captures the zoom and region at this moment, and the new adapter replaces
        // the list's old one.
        leadersList.loadAdapterAsync(new LeadersSectionFactory(this, zoom(), region()));
    }

    /** Loads the opinions of the visible region. */
    final void reload() {
        opinionsList.loadAdapterAsync(new OpinionsSectionFactory(this, zoom(), region()));
    }

    /** The map circles and both lists, for the visible region. */
    final void refresh() {
        if (map != null) {
            // The circles load only when the map exists; the two lists load either way, without
            // bounds if there is no map.
            new LoadOpinionsOnMapTask(this, zoom(), region()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        reload();
        loadMore();
    }

    final void refreshList() {
        if (list.getAdapter() != null) {
            // Rebinding shows changed follow and pending states without fetching anything again.
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** The filter changed: the old results go, the bar tells whether a filter is on. */
    final void onFilterChanged() {
        resetResults(this);
        // The reset button shows only while one of the two filters is set.
        updateTitleBar(TextUtils.isEmpty(opinionsFilter) && TextUtils.isEmpty(trendsFilter));
    }

    final void updateTitleBar(boolean showTitle) {
        findViewById(R.id.ot_reset).setVisibility(showTitle ? View.GONE : View.VISIBLE);
    }

    /** The search box closed: its text is the opinions filter. */
    final void performSearch() {
        opinionsFilter = TextUtils.isEmpty(query) ? null : query;
        onFilterChanged();
        refresh();
    }

    final void setSortMode(SortMode mode) {
        // The sort is saved to the settings and only the opinions are reloaded; the leaders query
        // has no sort.
        PressReaderApplication.instance.getSettings().setOpinionsSort(mode);
        reload();
    }

    final void clearMap() {
        circles.clear();
        if (map != null) {
            // The circle list and the map's drawn shapes are cleared together so that they stay in
            // step.
            map.clear();
        }
    }

    final void moveCameraTo(Location location) {
        // Precondition: map must be set, since moveCamera is called on it directly. The time is
        // recorded before the camera moves.
        lastCameraMoveTime = System.currentTimeMillis();
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        MainHandler.initHandler();
        // The refresh runs 2 s after the move instead of at once; initHandler is called before
        // MainHandler.handler is used.
        MainHandler.handler.postDelayed(new DelayedRefreshRunnable(this), 2000L);
    }

    /** Shows one opinion in the article view. */
    final void openOpinion(OpinionItem opinion) {
        articleView.showOpinion(opinion.json.toString());
    }

    static void openLink(OpinionTrendsActivity activity, String link) {
        // A null or empty link is ignored, so nothing starts for an opinion with no Url.
        if (!TextUtils.isEmpty(link)) {
            activity.startActivity(IntentFactory.webViewerIntent(link));
        }
    }

    /** Shows an account's profile in the article view. */
    static void openAccount(OpinionTrendsActivity activity, String accountNumber) {
        activity.articleView.showProfile(new SearchDatabase.SearchQuery(accountNumber));
    }

    static void resetResults(OpinionTrendsActivity activity) {
        // Clearing both adapters makes toggleView load whichever list is shown next.
        activity.opinionsList.setAdapter(null);
        activity.leadersList.setAdapter(null);
    }

    /** A search: its text goes to the history and filters the opinions. */
    static void search(OpinionTrendsActivity activity, String query) {
        // Only the filter and the history change here; the lists are not reloaded. The history
        // request is sent only for non-empty text.
        activity.opinionsFilter = TextUtils.isEmpty(query) ? null : query;
        if (!TextUtils.isEmpty(query)) {
            PressReaderApplication.instance.getTaskExecutor().submit(new AddOpinionHistoryRequest(activity, "Opinions.AddOpinionHistory", query));
        }
    }

    /** A tag was picked: the opinions of that trend. */
    static void searchTerm(OpinionTrendsActivity activity, String term) {
        // Passing false puts the tag into the box without submitting it, so the query listener
        // does not run a second search.
        activity.searchView.setQuery(term, false);
        activity.searchView.clearFocus();
        // A tag search replaces any opinions filter, which would otherwise take precedence in
        // regionParams.
        activity.opinionsFilter = null;
        activity.trendsFilter = term;
        activity.onFilterChanged();
        activity.refresh();
    }

    /** "Clear history". */
    static void refresh(OpinionTrendsActivity activity) {
        // Despite its name, this only starts RemoveHistoryTask and does not reload the map or the
        // lists.
        new RemoveHistoryTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The suggestions (history, opinions, tags) for the search text. */
    static void reloadItems(OpinionTrendsActivity activity) {
        // No suggestions are requested before the options menu has created the search view.
        if (activity.searchView != null) {
            new SearchSuggestionsTask2(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static boolean isFollowPending(OpinionTrendsActivity activity, OpinionItem item) {
        return activity.pendingFollows.contains(item.id);
    }

    /** Follows or unfollows; done runs on the UI thread when the server answered. */
    static boolean beginFollowToggle(OpinionTrendsActivity activity, OpinionItem item, Runnable done) {
        // When offline it returns false and marks nothing as pending, so the row keeps its icon.
        if (!NetworkMonitor.isConnected()) {
            return false;
        }
        // The id is added before the request is submitted, so a rebind straight after already
        // shows the spinner.
        activity.pendingFollows.add(item.id);
        PressReaderApplication.instance.getTaskExecutor().submit(new FollowOpinionRequest(activity, "Opinions.Follow", item, activity.isOpinionsMode, done));
        return true;
    }

    /** The point at distance meters from from, in the direction heading (degrees from north). */
    static LatLng computeOffset(LatLng from, double distance, int heading) {
        // This is the great-circle destination formula on a sphere; d is the distance over the
        // radius constant, an angle in radians.
        double d = distance / 6371009.0;
        double h = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude);
        double lng = Math.toRadians(from.longitude);
        double cosD = Math.cos(d);
        double sinD = Math.sin(d);
        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);
        // Worked case: from (0, 0) with heading 0, sinLat2 is sin d and lng2 is atan2(0, cos d),
        // which is 0, so the point moves north along the meridian.
        double sinLat2 = cosD * sinLat + sinD * cosLat * Math.cos(h);
        // Worked case: from (0, 0) with heading 90, sinLat2 is 0 and lng2 is atan2(sin d, cos d),
        // which is d, so the point moves east along the equator.
        double lng2 = Math.atan2(Math.sin(h) * sinD * cosLat, cosD - sinLat * sinLat2);
        return new LatLng(Math.toDegrees(Math.asin(sinLat2)), Math.toDegrees(lng + lng2));
    }

    /** The user's place, for the "my location" button and the region queries. */
    private final class LocationListener implements GoogleMap.OnMyLocationChangeListener {
        @Override
        public void onMyLocationChange(Location location) {
            // Each new fix replaces the last, and the next regionParams call sends it as myLat and
            // myLng.
            userLocation = location;
        }
    }
}
