/*
 * Shows hot spots on a Google map, with a list panel that is either docked in the layout's
 * listview_stub or hosted in the end-side navigation drawer. onCreate builds the list panel and
 * requests the map asynchronously. setUpMap wires the map's listeners, the shared info-window view
 * and the location permission request. Text searches and visible-region searches share one
 * searchTask slot, and each new search cancels the previous one. hotSpots and visibleHotSpots are
 * shared state: markers are mapped back to hot spots by findHotSpot, and the list adapter reads
 * visibleHotSpots. Intent extras can stop the camera from centering on the user, and can supply
 * bounds and a search string that handleIntent applies.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.FloatingActionButton;
import com.evsanor.pressreader.android.view.MapWrapperLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HotSpotMapActivity extends NavigationActivity implements
        GoogleMap.OnMyLocationChangeListener {

    /**
     * Every hot spot that may own a marker. findHotSpot scans it linearly, and onDestroy clears
     * it.
     */
    List<HotSpot> hotSpots = null;
    /**
     * Backs the list adapter. Null is treated as an empty list, so the list shows zero rows before
     * any result arrives.
     */
    List<HotSpot> visibleHotSpots = null;
    /**
     * The hot spot whose list row is drawn highlighted, matched through HotSpot.equals.
     * selectHotSpot sets it and zoomToHotSpotBounds clears it.
     */
    HotSpot selectedHotSpot;

    /**
     * Starts true and is set false whenever the launching intent carries any extras. Together with
     * a null lastMyLocation, it gates the one-time camera jump to the first known position.
     */
    private boolean centerOnMyLocation = true;
    /**
     * Saved and restored under "mLastMyLocation". Once it is non-null, later location fixes update
     * it but never move the camera again.
     */
    Location lastMyLocation;

    /**
     * Last text searched. search() does nothing when asked for this same text again, and the value
     * survives recreation through the saved state.
     */
    String searchPattern;

    SearchView searchView;
    SearchView.SearchAutoComplete searchTextView;

    View mapView;
    GoogleMap map;

    MapWrapperLayout mapWrapper;
    InfoWindowHolder infoWindow;

    View menuView;
    FloatingActionButton menuSwitch;

    boolean menuShown;

    TooltipDialog tooltip;

    /**
     * One listener instance serves every list row and the info window, because each bound view
     * carries its HotSpot as a tag.
     */
    View.OnClickListener contactClickListener = new DialClickListener(this);

    View.OnClickListener urlClickListener = new HotSpotLinkClickListener(
            this);

    View.OnClickListener distanceClickListener = new HotSpotDistanceClickListener(
            this);

    /**
     * onPause removes its pending messages with what 1239932, so none of them are delivered while
     * the activity is paused.
     */
    Handler handler = new HotSpotMapHandler(this);

    int pendingLookups;

    // Returns the hot spot owning the given marker, or null if none does.
    static HotSpot findHotSpot(HotSpotMapActivity activity, Marker marker) {
        for (HotSpot hotSpot : activity.hotSpots) {
            if (marker.equals(hotSpot.marker)) {
                return hotSpot;
            }
        }
        return null;
    }

    /**
     * Must run before any other method that touches activity.map, since it is the only place the
     * field is assigned. The built-in zoom controls and my-location button are hidden, and the
     * layout's own mapview_mylocation button is wired instead.
     */
    static void setUpMap(HotSpotMapActivity activity, GoogleMap map) {
        activity.map = map;
        activity.map.setMyLocationEnabled(true);
        activity.map.setOnMyLocationChangeListener(activity);
        UiSettings uiSettings = activity.map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // Registers the info window adapter through the map delegate.
        GoogleMap adapterMap = activity.map;
        MarkerInfoAdapter infoAdapter = activity.new MarkerInfoAdapter();
        adapterMap.setInfoWindowAdapter(infoAdapter);

        activity.map.setOnCameraChangeListener(new CameraChangeListener(activity));

        GoogleMap listenerMap = activity.map;
        MarkerClickListener markerListener = new MarkerClickListener(
                activity);
        listenerMap.setOnMarkerClickListener(markerListener);

        activity.map.setOnMapClickListener(new MapClickListener(activity));
        // Runs after the location listener is registered, so a cached fix can center the camera
        // before the first live update arrives. Without permission it does nothing until
        // onPermissionResults calls it again.
        activity.readLastLocation();

        activity.mapWrapper = (MapWrapperLayout) activity
                .findViewById(R.id.map_relative_layout);
        MapWrapperLayout wrapper = activity.mapWrapper;
        GoogleMap wrappedMap = activity.map;
        // MapWrapperLayout gets the map and a 39dp vertical offset, converted to pixels, for
        // positioning the info window relative to the marker.
        int offset = ScreenUtils.dpToPx(39);
        wrapper.map = wrappedMap;
        wrapper.infoWindowOffsetY = offset;

        // A single info-window view is inflated once and reused for every marker by
        // MarkerInfoAdapter. It is inflated with a null parent, so its root keeps no parent layout
        // params.
        View infoView = activity.getLayoutInflater().inflate(
                R.layout.hotspotmap_infowindow, null);
        activity.infoWindow = activity.new InfoWindowHolder(infoView);

        activity.findViewById(R.id.mapview_mylocation)
                .setOnClickListener(new MapButtonClickListener(activity));
        // The result of this request arrives in onPermissionResults, which retries
        // readLastLocation.
        activity.requestLocationPermission();
    }

    /**
     * Cancels any running nearby task before starting a new one, so at most one is active. The
     * zoom is truncated to an int, so 12.7 becomes 12. When the map is null the old task is still
     * cancelled, but no new one starts.
     */
    static void startNearbyTask(HotSpotMapActivity activity) {
        if (activity.nearbyTask != null) {
            activity.nearbyTask.cancel(true);
        }
        if (activity.map != null) {
            int zoom = (int) activity.map.getCameraPosition().zoom;
            activity.nearbyTask = new SearchSuggestionsTask(activity, zoom);
            activity.nearbyTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        }
    }

    /**
     * A hot spot with a marker becomes the selection: the list is redrawn, its info window is
     * shown, and the camera pans to it while keeping the zoom. A hot spot without a marker only
     * moves the camera to its coordinates and does not change the selection.
     */
    static void selectHotSpot(HotSpotMapActivity activity, HotSpot hotSpot) {
        if (hotSpot.marker != null) {
            activity.selectedHotSpot = hotSpot;
            activity.refreshList();
            hotSpot.marker.showInfoWindow();
            activity.map.moveCamera(CameraUpdateFactory.newLatLng(hotSpot.marker.getPosition()));
            // When the list is not docked (there is no stub, or the stub is hidden), the list
            // lives in the drawer, so the drawer is closed to reveal the map. A docked list stays
            // open.
            if (activity.menuStub == null
                    || activity.menuStub.getVisibility() == View.GONE) {
                activity.hideListMenu();
            }
        } else {
            // Only the target and the current zoom are set, so the camera recenters without
            // zooming.
            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
            cameraPositionBuilder.target(new LatLng(hotSpot.latitude,
                    hotSpot.longitude));
            cameraPositionBuilder.zoom(activity.map.getCameraPosition().zoom);
            CameraPosition position = cameraPositionBuilder.build();
            activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * Requires a non-null marker and both bounds. Because a single-point hot spot has equal
     * bounds, newLatLngBounds then centers on that point. The 40dp padding keeps edge locations
     * away from the screen border.
     */
    static void zoomToHotSpotBounds(HotSpotMapActivity activity, HotSpot hotSpot) {
        Marker marker = hotSpot.marker;
        marker.hideInfoWindow();
        activity.selectedHotSpot = null;
        activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                hotSpot.southWestBound, hotSpot.northEastBound),
                ScreenUtils.dpToPx(40)));
    }

    /**
     * Records the menu as shown, then takes one of two layouts. When a hidden stub exists, the
     * list is docked: it is moved into the stub and the end drawer is locked closed so it cannot
     * be swiped open empty. Otherwise the end drawer is opened. The tooltip is shown in both
     * cases.
     */
    static void showListMenu(HotSpotMapActivity activity) {
        activity.menuShown = true;

        if (activity.menuStub != null
                && activity.menuStub.getVisibility() == View.GONE) {
            activity.menuStub.setVisibility(View.VISIBLE);

            ((ViewGroup) activity.menuView.getParent())
                    .removeView(activity.menuView);
            activity.menuStub.addView(activity.menuView);

            activity.drawerLayout.drawerLayout.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            activity.findViewById(R.id.mapview_info)
                    .setVisibility(View.VISIBLE);

            // The switch icon reflects the docked state and is swapped back to mm_shrink by
            // hideListMenu.
            activity.menuSwitch
                    .setIconDrawable(R.drawable.mm_expand);
        } else {
            activity.drawerLayout.drawerLayout.openDrawer(Gravity.END);
        }

        activity.tooltip.show(1000L);
    }

    /**
     * Starts a ClearHistoryTask on the shared thread pool and keeps no reference to it, so it
     * cannot be cancelled from here.
     */
    static void executeHotSpotTask(HotSpotMapActivity activity) {
        new ClearHistoryTask(activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PressReaderApplication.instance.getAnalytics()
                .trackScreen("/pressreader/HotSpotMap");

        setTitle(R.string.hotspothub_title);

        setContentView(R.layout.hotspotmap_layout);

        Bundle bundle = getIntent().getExtras();

        // Any non-empty extras turn off auto-centering, even extras without bounds. handleIntent
        // later reads the extras themselves.
        if (bundle != null && !bundle.isEmpty()) {
            centerOnMyLocation = false;
        }

        tooltip = new HotSpotMapTooltips(this, this,
                LayoutInflater.from(this).inflate(
                        R.layout.tooltip_hotspot_map, null));

        // Restores the last location and search pattern saved by onSaveInstanceState, before the
        // map or menu is built.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mLastMyLocation")) {
                lastMyLocation = (Location) savedInstanceState
                        .get("mLastMyLocation");
            }

            if (savedInstanceState.containsKey("mSearchPattern")) {
                searchPattern = savedInstanceState.getString("mSearchPattern");
            }
        }

        // Inflating with a null root drops the XML layout params, so explicit params give the
        // panel a fixed 320dp width and full height in either host.
        menuView = LayoutInflater.from(this).inflate(
                R.layout.hotspotmap_menu, null);
        menuView.setLayoutParams(new ViewGroup.LayoutParams(
                ScreenUtils.dpToPx(320), ViewGroup.LayoutParams.MATCH_PARENT));

        listView = (ListView) menuView
                .findViewById(R.id.listview);

        emptyView = menuView
                .findViewById(R.id.listview_emptyview);

        View listHeader = LayoutInflater.from(this).inflate(
                R.layout.hotspotmap_listview_header, null);
        headerText = (TextView) listHeader
                .findViewById(R.id.listview_header_text);

        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set. The header also takes list position 0.
        listView.addHeaderView(listHeader);

        listView.setAdapter(new HotSpotListAdapter());
        menuStub = (ViewGroup) findViewById(R.id.listview_stub);

        menuSwitch = (FloatingActionButton) findViewById(R.id.listview_switch);
        menuSwitch.setOnClickListener(new LocateButtonClickListener(this));
        // The presence of listview_stub in the inflated layout decides the host: docked beside the
        // map, or inside the end drawer, which is then unlocked so it can be swiped.
        if (menuStub != null) {
            menuStub.addView(menuView);
        } else {
            drawerLayout.getSecondaryMenuContainer().addView(menuView);
            drawerLayout.drawerLayout.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview);
        mapView = supportMapFragment.getView();
        // The map arrives asynchronously through the callback, so map stays null until then, and
        // methods that check map != null do nothing in the meantime.
        supportMapFragment.getMapAsync(new HotSpotMapReadyCallback(this));

        // The help link exists only in some layouts, hence the null check.
        View openLink = findViewById(R.id.hotspotmap_help_about);
        if (openLink != null) {
            openLink.setOnClickListener(new HotSpotMapOpenClickListener(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null location or pattern is stored as null. onCreate's containsKey checks then succeed
        // and restore null, which matches a fresh start.
        outState.putParcelable("mLastMyLocation", lastMyLocation);
        outState.putString("mSearchPattern", searchPattern);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hotspot_map, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Only tablets whose screen size class is above LARGE keep the search field expanded.
        // clearFocus stops the keyboard from opening at once.
        if (ScreenUtils.isTablet()) {
            if (ScreenUtils.screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                searchView.setIconifiedByDefault(false);
                searchView.clearFocus();
            }
        }

        // Restores a saved query without submitting it (false), so the query listener is not
        // triggered to search again.
        if (!TextUtils.isEmpty(searchPattern)) {
            searchView.setQuery(searchPattern, false);
            searchView.setIconified(false);
            searchView.clearFocus();
        }

        searchView
                .setQueryHint(PressReaderApplication.instance
                        .getString(R.string.search_hotspots));
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(new HotSpotMapCloseListener(this));
        searchView.setOnSearchClickListener(new HotSpotMapFocusClickListener(
                this));
        searchView.setOnFocusChangeListener(new SearchFocusListener(this));

        searchTextView = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear after
        // the first typed character.
        searchTextView.setThreshold(0);
        searchTextView.setOnFocusChangeListener(new SearchFocusListener2(this));

        View searchCLoseButton = searchView
                .findViewById(R.id.search_close_btn);
        searchCLoseButton
                .setOnClickListener(new SearchCloseClickListener(this));

        searchView.setOnSuggestionListener(new SuggestionClickListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreateOptionsMenu
     * attaches it.
     */
    private SearchView.OnQueryTextListener queryListener = new HotSpotMapQueryListener(
            this);

    @Override
    protected void onPause() {
        handler.removeMessages(1239932);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map's markers are removed and the location listener is detached, so the map holds no
        // callback into the destroyed activity.
        if (hotSpots != null) {
            hotSpots.clear();
        }
        if (map != null) {
            map.clear();
            map.setOnMyLocationChangeListener(null);
        }
        super.onDestroy();
    }

    ListView listView;
    ViewGroup menuStub;
    TextView headerText;
    View emptyView;

    /**
     * Both coarse and fine location are requested together. onPermissionResults acts only when
     * both keys come back.
     */
    final void requestLocationPermission() {
        requestMissingPermissions(new String [] {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Either location permission is enough. The best enabled provider under default Criteria is
     * used, and a null or empty provider name means no usable provider, so nothing happens. The
     * camera jumps only on the first known fix and only when centering is allowed. Any Throwable,
     * such as a SecurityException, is printed and leaves the state unchanged.
     */
    final void readLastLocation() {
        if (PressReaderApplication.instance.hasPermission(
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                || PressReaderApplication.instance.hasPermission(
                        android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                LocationManager locationManager = (LocationManager) this
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    String provider = locationManager.getBestProvider(
                            new Criteria(), true);
                    if (!TextUtils.isEmpty(provider)) {
                        Location location = locationManager
                                .getLastKnownLocation(provider);
                        if (location != null) {
                            if (lastMyLocation == null && centerOnMyLocation) {
                                moveCameraToLocation(location);
                            }
                            lastMyLocation = location;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    protected final void onPermissionResults(
            Hashtable<String, Integer> results) {
        // Retries only when both permissions appear in the results, whatever their grant values,
        // and relies on readLastLocation to check the actual grant.
        if (results
                .containsKey(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                && results
                        .containsKey(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            readLastLocation();
        }
    }

    /**
     * One slot shared by search and searchVisibleRegion, so starting either kind of search cancels
     * whichever search is running. cancel(true) may interrupt the worker thread.
     */
    private AsyncTask<Object, Object, ?> searchTask;

    /**
     * Does nothing until the map exists, or when the text equals the stored pattern; searching
     * "cafe" twice runs only once. The pattern is stored before branching. Empty text falls back
     * to a search of the visible region, so going from "cafe" to "" shows what is on screen. Other
     * text starts a HotSpotBoundsTask with the zoom truncated to an int.
     */
    void search(String searchString) {
        if (map != null) {
            if (!searchString.equals(searchPattern)) {
                searchPattern = searchString;
                if (TextUtils.isEmpty(searchPattern)) {
                    searchVisibleRegion(map.getCameraPosition());
                } else {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    float zoom = map.getCameraPosition().zoom;
                    searchTask = new HotSpotBoundsTask(
                            this, (int) zoom);
                    searchTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new Void[] {});
                }
            }
        }
    }

    /**
     * Requires a non-null map. The zoom comes from the given camera position and is passed as a
     * float, while the region always comes from the map's current projection.
     */
    void searchVisibleRegion(CameraPosition cameraPosition) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        float zoom = cameraPosition.zoom;

        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        searchTask = new HotSpotClustersTask(this,
                zoom, visibleRegion);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[] {});
    }

    /**
     * Binds visibleHotSpots into list rows. Row views are recycled, so every bind resets each
     * field's text and visibility.
     */
    final class HotSpotListAdapter extends BaseAdapter {
        final HotSpotMapActivity hotSpotMap = HotSpotMapActivity.this;

        private HotSpotListAdapter() {
        }

        @Override
        public final int getCount() {
            return visibleHotSpots == null ? 0 : visibleHotSpots.size();
        }

        @Override
        public final Object getItem(int position) {
            return visibleHotSpots.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // All rows report the same id, 0.
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated with a null parent when there is no recycled view. Later calls reuse
                // convertView.
                convertView = getLayoutInflater().inflate(
                        R.layout.hotspotmap_listview_item,
                        null);
            }

            HotSpot spot = (HotSpot) getItem(position);

            ImageView statusIcon = (ImageView) convertView
                    .findViewById(R.id.status_icon);
            TextView titleText = (TextView) convertView
                    .findViewById(R.id.title);
            TextView addressText = (TextView) convertView
                    .findViewById(R.id.address);
            TextView contactText = (TextView) convertView
                    .findViewById(R.id.contact);
            TextView urlText = (TextView) convertView
                    .findViewById(R.id.url);
            TextView distanceText = (TextView) convertView
                    .findViewById(R.id.distance);
            TextView descriptionLabel = (TextView) convertView
                    .findViewById(R.id.description);
            TextView descriptionText2 = (TextView) convertView
                    .findViewById(R.id.description_text);
            View descriptionContainer2 = convertView
                    .findViewById(R.id.description_text_container);
            View panel_1 = convertView
                    .findViewById(R.id.panel_1);

            // Tints the status icon by state: enabled and restricted gives hotspot_restricted,
            // enabled alone gives hotspot_active, and disabled gives hotspot_inactive.
            statusIcon
                    .setColorFilter(
                            getResources()
                                    .getColor(
                                            spot.enabled ? 
                                                    spot.restricted ? R.color.hotspot_restricted
                                                            : R.color.hotspot_active
                                                    : R.color.hotspot_inactive),
                            PorterDuff.Mode.SRC_ATOP);

            titleText.setText(spot.title);

            addressText.setText(spot.address);
            addressText.setVisibility(TextUtils.isEmpty(spot.address) ? View.GONE
                    : View.VISIBLE);

            contactText.setText(spot.contact);
            contactText
                    .setVisibility(TextUtils.isEmpty(spot.contact) ? View.GONE
                            : View.VISIBLE);
            // The spot is stored as the view tag so the single shared contactClickListener knows
            // which row was tapped. The URL and distance views do the same.
            contactText.setTag(spot);
            contactText.setOnClickListener(contactClickListener);

            urlText.setText(spot.url);
            urlText.setVisibility(TextUtils.isEmpty(spot.url) ? View.GONE
                    : View.VISIBLE);
            urlText.setTag(spot);
            urlText.setOnClickListener(urlClickListener);

            distanceText.setText(getString(
                    R.string.hotspotmap_distance,
                    spot.distance));
            // A distance of 0, which is also the default when the JSON had none, hides the
            // distance.
            distanceText.setVisibility(spot.distance > 0 ? View.VISIBLE
                    : View.GONE);
            distanceText.setTag(spot);
            distanceText.setOnClickListener(distanceClickListener);

            descriptionText2.setText(spot.description);
            // Each bind collapses the description, so a recycled row never shows another spot's
            // expanded text. The label's toggle listener expands it on demand.
            descriptionContainer2.setVisibility(View.GONE);

            descriptionLabel
                    .setVisibility(TextUtils.isEmpty(spot.description) ? View.GONE
                            : View.VISIBLE);

            // The panel is hidden only when both the distance and the description label are
            // hidden, so it never shows as an empty strip.
            panel_1.setVisibility(distanceText.getVisibility() == View.VISIBLE
                    || descriptionLabel.getVisibility() == View.VISIBLE ? View.VISIBLE
                    : View.GONE);

            descriptionLabel
                    .setOnClickListener(new HotSpotMapToggleClickListener(
                            this, descriptionContainer2));
            convertView.setOnClickListener(new HotSpotMapItemClickListener(
                    this, spot));

            // The selected row is greyed. Other rows get a null background, which clears any grey
            // left on a recycled view.
            if (spot.equals(selectedHotSpot)) {
                convertView
                        .setBackgroundColor(getResources().getColor(R.color.grey_2));
            } else {
                convertView
                        .setBackgroundDrawable(null);
            }

            return convertView;
        }
    }

    /**
     * One hot spot or cluster parsed from a JSON object, holding its display fields, its bounds,
     * any extra locations and prepared MarkerOptions. The marker field is never set in this class.
     */
    final class HotSpot {
        private String hotSpotId;
        double latitude;
        double longitude;
        long distance;
        String title;
        String contact;
        String url;
        String description;
        String address;
        boolean enabled;
        boolean restricted;
        int locationsTotal;
        LatLng northEastBound;
        LatLng southWestBound;
        List<HotSpot> moreLocations;
        Marker marker;
        MarkerOptions markerOptions;

        private HotSpot() {
        }

        /**
         * Lat, Lng, Enable, Restricted, Id and Title must be present and non-null. Address,
         * Description, Distance, Phone and Url must be present as keys but may be JSON null, in
         * which case the field keeps its default (null, or 0 for distance).
         */
        private void readFields(JsonObject obj) {
            JsonPrimitive primitive = obj.getAsJsonPrimitive("Lat");
            latitude = primitive.getAsDouble();
            primitive = obj.getAsJsonPrimitive("Lng");
            longitude = primitive.getAsDouble();

            if (!obj.get("Address").isJsonNull()) {
                address = obj.getAsJsonPrimitive("Address").getAsString();
            }

            if (!obj.get("Description").isJsonNull()) {
                description = obj.getAsJsonPrimitive("Description").getAsString();
            }

            if (!obj.get("Distance").isJsonNull()) {
                distance = obj.getAsJsonPrimitive("Distance").getAsLong();
            }

            primitive = obj.getAsJsonPrimitive("Enable");
            enabled = primitive.getAsBoolean();

            primitive = obj.getAsJsonPrimitive("Restricted");
            restricted = primitive.getAsBoolean();

            primitive = obj.getAsJsonPrimitive("Id");
            hotSpotId = primitive.getAsString();

            primitive = obj.getAsJsonPrimitive("Title");
            title = primitive.getAsString();

            if (!obj.get("Phone").isJsonNull()) {
                contact = obj.getAsJsonPrimitive("Phone").getAsString();
            }

            if (!obj.get("Url").isJsonNull()) {
                url = obj.getAsJsonPrimitive("Url").getAsString();
            }
        }

        /**
         * Bounds come from NELat/NELng/SWLat/SWLng when NELat is present. Otherwise both corners
         * equal the Lat/Lng point, and when Lat is also missing they stay null. Details come from
         * a nested LocationInfo object when there is one, and otherwise from the object itself.
         */
        HotSpot(JsonObject obj) {
            JsonPrimitive primitive = obj.getAsJsonPrimitive("NELat");
            if (primitive != null && !primitive.isJsonNull()) {
                northEastBound = new LatLng(primitive.getAsDouble(),
                        obj.getAsJsonPrimitive("NELng").getAsDouble());
                southWestBound = new LatLng(obj.getAsJsonPrimitive("SWLat")
                        .getAsDouble(), obj.getAsJsonPrimitive("SWLng")
                        .getAsDouble());
            } else {
                primitive = obj.getAsJsonPrimitive("Lat");
                if (primitive != null && !primitive.isJsonNull()) {
                    northEastBound = new LatLng(primitive.getAsDouble(),
                            obj.getAsJsonPrimitive("Lng").getAsDouble());
                    southWestBound = new LatLng(obj.getAsJsonPrimitive("Lat")
                            .getAsDouble(), obj.getAsJsonPrimitive("Lng")
                            .getAsDouble());
                }
            }

            JsonObject detailes = obj.getAsJsonObject("LocationInfo");
            readFields(detailes != null ? detailes : obj);

            primitive = obj.getAsJsonPrimitive("LocationsTotal");
            if (primitive != null && !primitive.isJsonNull()) {
                locationsTotal = primitive.getAsInt();
            }

            // Extra locations are built with the private constructor and readFields only, so they
            // get no bounds, no MarkerOptions and no extra locations of their own. An empty array
            // leaves moreLocations null.
            JsonArray array = obj.getAsJsonArray("MoreLocations");
            if (array != null) {
                if (array.size() > 0) {
                    moreLocations = new ArrayList<HotSpot>(array.size());
                    for (int i = 0; i < array.size(); i++) {
                        HotSpot location = new HotSpot();
                        location.readFields(array.get(i).getAsJsonObject());
                        moreLocations.add(location);
                    }
                }
            }

            MarkerOptions options = new MarkerOptions();
            options.title(title);
            // Picks one of six icons from enabled, restricted and whether LocationsTotal is above
            // 1. For example, enabled, not restricted and 3 locations selects mm_hotspots_on,
            // while disabled with 1 location selects mm_hotspot_off.
            options.icon(BitmapDescriptorFactory.fromResource(enabled
                    ? restricted
                            ? locationsTotal > 1 ? R.drawable.mm_hotspots_restricted
                                    : R.drawable.mm_hotspot_restricted
                            : locationsTotal > 1 ? R.drawable.mm_hotspots_on
                                    : R.drawable.mm_hotspot_on
                    : locationsTotal > 1 ? R.drawable.mm_hotspots_off
                            : R.drawable.mm_hotspot_off));
            options.position(new LatLng(latitude, longitude));
            markerOptions = options;
        }

        /**
         * Equality uses latitude, longitude and title only, and ignores the id and every other
         * field. Double.compare counts NaN as equal to NaN, but 0.0 and -0.0 as different.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            HotSpot hotSpot = (HotSpot) o;

            if (Double.compare(hotSpot.latitude, latitude) != 0)
                return false;
            if (Double.compare(hotSpot.longitude, longitude) != 0)
                return false;
            return !(title != null ? !title.equals(hotSpot.title)
                    : hotSpot.title != null);
        }
    }

    /**
     * Holds the views of the single shared info window, together with five touch listeners. Each
     * listener attaches itself to its view through the PressHighlightListener constructor.
     */
    final class InfoWindowHolder {
        final HotSpotMapActivity hotSpotMap = HotSpotMapActivity.this;
        final View rootView;
        final ImageView statusIcon;
        final TextView titleText;
        final TextView addressText;
        final TextView contactText;
        final TextView urlText;
        final TextView distanceText;
        final TextView descriptionLabel;
        final TextView descriptionText;
        final TextView moreText;
        final View panel;
        final View descriptionContainer;

        final PressHighlightListener contactHighlight;
        final PressHighlightListener urlHighlight;
        final PressHighlightListener distanceHighlight;
        final PressHighlightListener distanceTouchListener;
        final PressHighlightListener descriptionHighlight;

        public InfoWindowHolder(View vroot2) {
            this.rootView = vroot2;
            statusIcon = (ImageView) vroot2.findViewById(R.id.status_icon);
            titleText = (TextView) vroot2.findViewById(R.id.title);
            addressText = (TextView) vroot2.findViewById(R.id.address);
            contactText = (TextView) vroot2.findViewById(R.id.contact);
            urlText = (TextView) vroot2.findViewById(R.id.url);
            distanceText = (TextView) vroot2.findViewById(R.id.distance);
            descriptionLabel = (TextView) vroot2
                    .findViewById(R.id.description);
            descriptionText = (TextView) vroot2
                    .findViewById(R.id.description_text);
            descriptionContainer = vroot2
                    .findViewById(R.id.description_text_container);
            panel = vroot2.findViewById(R.id.panel_1);
            moreText = (TextView) vroot2.findViewById(R.id.more);

            // Two separate Drawable instances are loaded from the same resource, and the second is
            // tinted with the main green.
            Drawable pressedDrawable = getResources()
                    .getDrawable(
                            R.drawable.abc_btn_default_mtrl_shape);
            Drawable normalDrawable = getResources()
                    .getDrawable(
                            R.drawable.abc_btn_default_mtrl_shape);

            DrawableCompat.setTint(normalDrawable, getResources().getColor(R.color.pressreader_main_green));

            contactHighlight = new HotSpotMapLocationTip(this,
                    moreText, pressedDrawable, normalDrawable,
                    HotSpotMapActivity.this);

            urlHighlight = new HotSpotMapLeftTip(this, contactText,
                    getResources().getDrawable(
                            R.drawable.abc_list_selector_background_transition_holo_dark),
                            HotSpotMapActivity.this);

            distanceHighlight = new HotSpotMapRightTip(this,
                    urlText,
                    getResources().getDrawable(
                            R.drawable.abc_list_selector_background_transition_holo_dark),
                            HotSpotMapActivity.this);

            distanceTouchListener = new HotSpotMapDualTip(this,
                    distanceText,
                    getResources().getDrawable(
                            R.drawable.hotspotmap_distance_bg_dark),
                    getResources().getDrawable(
                            R.drawable.hotspotmap_distance_bg_dark_pressed),
                            HotSpotMapActivity.this);

            descriptionHighlight = new HotSpotMapToggleTip(this,
                    descriptionLabel, getResources()
                            .getDrawable(
                                    R.drawable.abc_list_selector_background_transition_holo_dark),
                    HotSpotMapActivity.this);
        }

        /**
         * A Google Maps info window is drawn as a static image, so pressed states are painted
         * manually. Each change of background is followed by marker.showInfoWindow(), which
         * redraws the window and makes the change visible.
         */
        public abstract class PressHighlightListener implements View.OnTouchListener {
            private final Handler handler = new Handler();
            private final Runnable clearRunnable = new HotSpotMapItemRunnable(
                    this);

            /**
             * Set by MarkerInfoAdapter each time the window is built, so redraws target the marker
             * currently shown.
             */
            Marker marker;
            final View view;

            private final Drawable pressedBackground;
            private final Drawable normalBackground;
            private boolean pressed = false;

            protected abstract void onTapped(View v,
                    Marker marker);

            public PressHighlightListener(View view,
                    Drawable normalBackground, Drawable pressedBackground) {
                super();
                this.view = view;
                this.normalBackground = normalBackground;
                this.pressedBackground = pressedBackground;

                view.setOnTouchListener(this);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the view's bounds clears the highlight and is consumed. Inside
                // the bounds, DOWN, UP and CANCEL are consumed, and other actions such as MOVE
                // return false.
                if (event.getX() >= 0 && event.getX() <= view.getWidth()
                        && event.getY() >= 0 && event.getY() <= view.getHeight()) {
                    switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed flag keeps repeated DOWN events from reapplying the
                        // background, and any pending delayed clear from an earlier tap is
                        // cancelled.
                        if (!pressed) {
                            pressed = true;
                            handler.removeCallbacks(clearRunnable);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackgroundDrawable(pressedBackground);
                            } else {
                                view.setBackground(pressedBackground);
                            }
                            if (marker != null) {
                                marker.showInfoWindow();
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        clearHighlight();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The clear is delayed by 150 ms so a quick tap still shows the pressed
                        // state for a moment before the highlight reverts.
                        handler.postDelayed(clearRunnable, 150L);
                        return true;
                    }
                } else {
                    clearHighlight();
                    return true;
                }
                return false;
            }

            /**
             * Restores the normal background and redraws the window only when a press was active.
             * The return value reports whether anything changed.
             */
            final boolean clearHighlight() {
                if (pressed) {
                    pressed = false;
                    handler.removeCallbacks(clearRunnable);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(normalBackground);
                    } else {
                        view.setBackground(normalBackground);
                    }
                    if (marker != null) {
                        marker.showInfoWindow();
                    }
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Supplies the whole info-window frame. Because getInfoWindow never returns null for a known
     * marker, the map never calls getInfoContents.
     */
    private final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public final View getInfoWindow(Marker marker) {
            InfoWindowHolder infoWindowHolder = infoWindow;
            // The marker must belong to an entry in hotSpots, since the fields of spot are read
            // without a null check.
            HotSpot spot = findHotSpot(HotSpotMapActivity.this, marker);

            // Unlike the list rows, the info window tints only by enabled, so a restricted spot
            // shows as active.
            infoWindowHolder.statusIcon
                    .setColorFilter(
                            getResources()
                                    .getColor(
                                            spot.enabled ? R.color.hotspot_active
                                            		: R.color.hotspot_inactive),
                            PorterDuff.Mode.SRC_ATOP);
            infoWindowHolder.titleText.setText(spot.title);
            infoWindowHolder.addressText.setText(spot.address);
            infoWindowHolder.addressText
                    .setVisibility(TextUtils.isEmpty(spot.address) ? View.GONE
                            : View.VISIBLE);
            infoWindowHolder.contactText.setText(spot.contact);
            infoWindowHolder.contactText.setTag(spot);
            infoWindowHolder.contactText
                    .setVisibility(TextUtils.isEmpty(spot.contact) ? View.GONE
                            : View.VISIBLE);
            infoWindowHolder.urlText.setText(spot.url);
            infoWindowHolder.urlText.setTag(spot);
            infoWindowHolder.urlText
                    .setVisibility(TextUtils.isEmpty(spot.url) ? View.GONE
                            : View.VISIBLE);
            infoWindowHolder.distanceText.setText(getString(
                    R.string.hotspotmap_distance,
                    spot.distance));
            infoWindowHolder.distanceText
                    .setVisibility(spot.distance > 0 ? View.VISIBLE : View.GONE);
            infoWindowHolder.distanceText.setTag(spot);
            infoWindowHolder.descriptionText.setText(spot.description);
            // The expanded description stays open only when it was already visible and the
            // description label's tag equals this spot. Opening a different marker therefore
            // collapses it.
            infoWindowHolder.descriptionContainer
                    .setVisibility(infoWindowHolder.descriptionContainer
                            .getVisibility() == View.VISIBLE
                            && spot.equals(infoWindowHolder.descriptionLabel
                                    .getTag()) ? View.VISIBLE : View.GONE);

            infoWindowHolder.descriptionLabel
                    .setVisibility(TextUtils.isEmpty(spot.description) ? View.GONE
                            : View.VISIBLE);

            infoWindowHolder.panel
                    .setVisibility(infoWindowHolder.distanceText
                            .getVisibility() == View.VISIBLE
                            || infoWindowHolder.descriptionLabel
                                    .getVisibility() == View.VISIBLE ? View.VISIBLE
                            : View.GONE);

            // Counts the other locations, so a LocationsTotal of 4 shows 3. A value of 1 or less
            // hides the line.
            infoWindowHolder.moreText.setText(getString(
                    R.string.hotspotmap_more_locations,
                    spot.locationsTotal - 1));
            infoWindowHolder.moreText
                    .setVisibility(spot.locationsTotal <= 1 ? View.GONE
                            : View.VISIBLE);

            // Each listener is pointed at the marker being shown, so its showInfoWindow redraws go
            // to this window.
            infoWindowHolder.contactHighlight.marker = marker;
            infoWindowHolder.urlHighlight.marker = marker;
            infoWindowHolder.distanceHighlight.marker = marker;
            infoWindowHolder.distanceTouchListener.marker = marker;
            infoWindowHolder.descriptionHighlight.marker = marker;

            // Registers the marker and its view with the wrapper before the same shared view is
            // returned to the map.
            mapWrapper.setMarkerWithInfoWindow(marker, infoWindow.rootView);
            return infoWindow.rootView;
        }

        @Override
        public final View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * The single slot used by startNearbyTask to cancel an earlier nearby task before starting a
     * new one.
     */
    AsyncTask<Object, Object, ?> nearbyTask;

    /**
     * Can be called from a worker thread. runOnUiThread runs the refresh immediately when it is
     * already on the UI thread, and posts it otherwise.
     */
    final void refreshList() {
        this.runOnUiThread(new RefreshAdapterRunnable(this));
    }

    /**
     * Mirrors showListMenu. A visible docked list moves back into the drawer container, the drawer
     * is unlocked, the info view is hidden and the icon switches. Otherwise the drawer is simply
     * closed.
     */
    final void hideListMenu() {
        menuShown = false;

        if (menuStub != null
                && menuStub.getVisibility() == View.VISIBLE) {
            menuStub.setVisibility(View.GONE);
            drawerLayout.drawerLayout.setDrawerLockMode(
                    DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

            ((ViewGroup) menuView.getParent()).removeView(menuView);
            drawerLayout.getSecondaryMenuContainer().addView(menuView);

            findViewById(R.id.mapview_info).setVisibility(
                    View.GONE);

            menuSwitch
                    .setIconDrawable(R.drawable.mm_shrink);

        } else {
            drawerLayout.drawerLayout.closeDrawer(Gravity.END);
        }
    }

    @Override
    public final void onMyLocationChange(Location location) {
        // Applies the same one-time centering rule as readLastLocation, so whichever fix arrives
        // first moves the camera and later fixes only update lastMyLocation.
        if (lastMyLocation == null && centerOnMyLocation) {
            moveCameraToLocation(location);
        }
        lastMyLocation = location;
    }

    /**
     * Requires a non-null map. The zoom is always fixed at 10, whatever the current zoom.
     */
    void moveCameraToLocation(Location location) {
        final CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.target(new LatLng(location.getLatitude(),
                location.getLongitude()));
        cameraPositionBuilder.zoom(10f);
        CameraPosition position = cameraPositionBuilder.build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Acts only on non-empty extras. Bounds apply only when all four corner keys exist, and then
     * the camera is fitted with 40dp padding, which requires a non-null map. A non-empty "search"
     * value is copied into the search view when the menu already exists.
     */
    final void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            centerOnMyLocation = false;
            LatLngBounds bounds = null;
            try {
                if (getIntent().getExtras().containsKey("southWestLat")
                        && getIntent().getExtras()
                                .containsKey("southWestLng")
                        && getIntent().getExtras().containsKey("northEastLat")
                        && getIntent().getExtras()
                                .containsKey("northEastLng")) {
                    bounds = new LatLngBounds(new LatLng(getIntent()
                            .getExtras().getDouble("southWestLat"),
                            getIntent().getExtras().getDouble("southWestLng")),
                            new LatLng(getIntent().getExtras().getDouble(
                                    "northEastLat"), getIntent().getExtras()
                                    .getDouble("northEastLng")));

                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            bounds, ScreenUtils.dpToPx(40)));
                }
                String searchContent = getIntent().getExtras().getString(
                        "search");
                if (!TextUtils.isEmpty(searchContent)) {
                    if (searchView != null) {
                        searchView.setQuery(searchContent, false);
                    }

                    // Without bounds, search() stores the pattern itself; with bounds given, the
                    // pattern is stored here directly.

                    if (bounds == null) {
                        search(searchContent);
                    } else {
                        searchPattern = searchContent;
                    }
                }
            } finally {
                getIntent().putExtras(new Bundle());
            }
        }
    }

    /**
     * setIntent must come first so that handleIntent reads the new intent's extras rather than the
     * ones the activity was started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }
}
