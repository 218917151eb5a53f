/*
 * Runs the offline store screen as a stack of pages on a ViewFlipper: a main hub page at the
 * bottom and one detailed publication list pushed for each filter the user picks. Filter changes
 * from views or search go through onFilterChanged, which opens an order or library screen or
 * pushes a new list. The stack of list filters is mirrored in the static savedState and written to
 * preferences as JSON after pushes and pops. onResume and onPause pair up to attach and detach
 * catalog listeners, the change callback and a two-minute reload timer; finish also cancels the
 * background load and filter tasks.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.DownloadedIssues;
import com.evsanor.pressreader.android.localstore.FilterListener;
import com.evsanor.pressreader.android.localstore.FilterState;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.localstore.PageActions;
import com.evsanor.pressreader.android.localstore.RefreshStarter;
import com.evsanor.pressreader.android.view.DrawerChangeCallback;
import com.evsanor.pressreader.android.article2.WebPopupDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class LocalStore extends NavigationActivity implements CatalogManager.CatalogListener, ServiceReachability.ReachabilityListener, FilterListener, DrawerChangeCallback {
    /**
     * Shared model handed to the main view and to every detailed list this activity creates.
     */
    public final DownloadedIssues catalogModel = new DownloadedIssues();
    public ViewFlipper viewFlipper;
    public MenuItem downloadedMenuItem;
    public SearchView searchView;
    /**
     * Static, so the kept filter stack outlives a recreated activity within the same process;
     * saveState replaces it rather than editing it.
     */
    static StoredState savedState = new StoredState();
    protected String searchQuery = "";
    protected LocalStoreMain mainView;
    TextView emptyHintView;
    ProgressBar progressBar;
    boolean restoring;
    /**
     * The last filter accepted by onFilterChanged and the time it was accepted, used to drop an
     * identical filter repeated within one second.
     */
    protected NewspaperFilter filter;
    protected long filterTime;
    protected MenuItem actionsMenuItem;
    final SearchView.OnQueryTextListener queryListener = new LocalStoreSearchListener(this);
    private View emptyView;
    private AsyncTask<Void, Void, Boolean> reloadTask;
    private boolean loadingFromIntent;
    /**
     * Starts true so the first loadFromIntent call can act; the reloadCatalog path clears it and
     * onReset sets it again.
     */
    private boolean reloadPending = true;
    private AsyncTask<Void, Void, Void> fetchTask;
    private Timer reloadTimer;
    private WebPopupDialog syncTask;

    // Shows the search text in the current detailed list, or opens a list for it from the main view.
    void applySearchFilter(NewspaperFilter searchFilter) {
        // A detailed list on top takes the text directly; any other non-main page ignores it; on
        // the main page, or with no page yet, a non-empty title opens a new list through
        // onFilterChanged.
        View currentView = viewFlipper.getCurrentView();
        if (currentView != null && !(currentView instanceof LocalStoreMain)) {
            if (currentView instanceof LocalStoreDetailedList) {
                ((LocalStoreDetailedList) currentView).setSearchText(searchFilter.title);
            }
        } else if (!TextUtils.isEmpty(searchFilter.title)) {
            onFilterChanged(searchFilter);
        }
    }

    /**
     * Each flipper child is cast to CatalogListener, so every page pushed on the flipper must
     * implement that interface or this throws ClassCastException.
     */
    List<CatalogManager.CatalogListener> getCatalogListeners() {
        List<CatalogManager.CatalogListener> listeners = new ArrayList<>();
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            listeners.add((CatalogManager.CatalogListener) viewFlipper.getChildAt(i));
        }
        return listeners;
    }

    public boolean isLocalStore() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate so phones start in portrait rather than
        // switching after the window is set up.
        if (!ScreenUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // Pan mode moves the window instead of resizing it when the keyboard opens for the search
        // box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setTitle(R.string.local_store_title);

        ensureDrawerInit();

        viewFlipper = new ViewFlipper(this, null);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        emptyView = getLayoutInflater().inflate(R.layout.local_store_empty, null);
        emptyView.setOnClickListener(new LocalStoreNoOpClickListener(this));
        emptyHintView = (TextView) emptyView.findViewById(R.id.txtEmptyHint);
        progressBar = (ProgressBar) emptyView.findViewById(R.id.status);

        contentFrame.addView(viewFlipper);
        // The empty view is added after the flipper, so it is drawn over it; it stays visible
        // until loading hides it, and onFilterChanged does nothing while it is visible.
        contentFrame.addView(emptyView);

        setEmptyVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        // An intent with extras but no restore_state flag starts a fresh stack; an intent with no
        // extras keeps whatever savedState holds.
        if (extras != null && !extras.getBoolean("restore_state")) {
            resetState();
        }

        reloadData();

        reportScreen();
    }


    final void reloadData() {
        // Only one load task runs at a time: the previous one is cancelled before a new one starts
        // on the thread pool, not on AsyncTask's default serial executor.
        if (reloadTask != null) {
            reloadTask.cancel(true);
        }

        reloadTask = new LocalStoreLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void openOfflineLibrary() {

    }

    public LocalStoreMain createMainView() {
        LocalStoreMain localStoreMain = new LocalStoreMain(LocalStore.this, catalogModel);
        return localStoreMain;
    }

    final void setEmptyVisibility(int visible) {
        emptyView.setVisibility(visible);
    }

    final void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Re-checks the catalog of every service; a stale one starts its update.
     */
    final void refresh() {
        for (Service service : ServiceRepository.getAllServices()) {
            CatalogManager.get(service);
        }
    }

    /**
     * Drops the kept filter states that match no publication any more.
     */
    final void removeEmptyFilters() {
        // The iterator's own remove is used so entries can be dropped while walking the list
        // without a ConcurrentModificationException.
        if (savedState != null) {
            Iterator<FilterState> it = savedState.states.iterator();
            while (it.hasNext()) {
                if (NewspaperDao.countFiltered(it.next().filter) == 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The hub sections depend on the services, so they are rebuilt.
     */
    final void onServicesChanged() {
        if (mainView != null) {
            mainView.refreshLayouts();
        }
    }


    @Override
    public void onBackPressed() {
        // The kept state is rebuilt from the stack before the pop, then the activity exits when at
        // most the root page remains.
        resetState();

        if (viewFlipper.getChildCount() <= 1) {
            super.onBackPressed();
        } else {
            popView();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens a detailed list's menu anchored to the actions item and is
        // consumed; on other pages it is passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View currentView = viewFlipper.getCurrentView();
            if (currentView instanceof LocalStoreDetailedList) {
                ((LocalStoreDetailedList) currentView).showViewMenu(findViewById(R.id.menu_actions));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void popView() {
        // showPrevious runs before the removal, so the page below is already on screen when the
        // old top is taken out.
        View removeView = viewFlipper.getCurrentView();
        animateTransition(false);
        viewFlipper.removeView(removeView);
        refreshTopView();
        if (searchView != null && viewFlipper.getChildCount() > 0) {

            // Back at the hub alone, the search query is cleared; otherwise a non-empty query is
            // re-applied to the detailed list now on top.
            if (viewFlipper.getChildCount() == 1 && viewFlipper.getChildAt(0) instanceof LocalStoreMain)

            {

                searchView.setQuery("", true);
            }
            if (viewFlipper.getCurrentView() instanceof LocalStoreDetailedList && searchView.getQuery().toString().length() > 0) {

                ((LocalStoreDetailedList) viewFlipper.getCurrentView()).setSearchText(searchView.getQuery().toString());
            }
        }
        if (searchView != null && viewFlipper.getChildCount() == 1) {
            focusTopView();
        }
        // Persists the now shorter stack, then lets the new current page rebuild its list; every
        // page must implement PageActions for this cast.
        saveState();

        ((PageActions) viewFlipper.getCurrentView()).configureList();
    }

    final boolean focusTopView() {
        final boolean searchFocused;

        // Returns whether the search box, or its inner text field, had focus; when there is a
        // search view and at least one page, it also hides the keyboard and moves focus to the
        // last child of the flipper.
        if (searchView == null || viewFlipper.getChildCount() <= 0) {
            searchFocused = false;
        } else {
            boolean v = searchView.isFocused();
            if (!v) {
                View viewById = searchView.findViewById(R.id.search_src_text);
                if (viewById != null && viewById.isFocused()) {
                    v = true;
                }
            }
            searchFocused = v;

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            viewFlipper.getChildAt(viewFlipper.getChildCount() - 1).requestFocus();
        }
        return searchFocused;
    }

    final void loadFromIntent() {
        // Acts once per pending reload and never while an intent-driven load has started;
        // loadingFromIntent is only ever set to true here, so the filter task runs at most once
        // per activity instance.
        if (reloadPending && !loadingFromIntent) {
            if (getIntent().getBooleanExtra("reloadCatalog", false)) {
                // The catalog refresh is only started when the hub is the bottom page, posted 200
                // ms later on the main handler and skipped if the hub is already refreshing.
                if (viewFlipper.getChildCount() > 0 && viewFlipper.getChildAt(0) instanceof LocalStoreMain) {
                    reloadPending = false;

                    LocalStoreMain storeView = (LocalStoreMain) viewFlipper.getChildAt(0);
                    if (!storeView.isRefreshing) {
                        MainHandler.initHandler();
                        MainHandler.handler.postDelayed(new RefreshStarter(storeView), 200);
                    }
                }
            } else {
                loadingFromIntent = true;

                final String issueCid = getIntent().getStringExtra("issue_cid");
                final String countryCode = getIntent().getStringExtra("countrycode");
                final String languageCode = getIntent().getStringExtra("language_iso_code");
                final String category = getIntent().getStringExtra("category");
                final String publication_type = getIntent().getStringExtra("publication_type");
                final String searchText = getIntent().getStringExtra("search_text");
                final boolean restoreState = getIntent().getBooleanExtra("restore_state", false);
                // The filter parcelable is read only when the intent carries extras, since
                // getExtras returns null otherwise.
                final NewspaperFilter filter = getIntent().getExtras() != null ? (NewspaperFilter) getIntent().getExtras().getParcelable("filter") : null;
                final String[] sequence = getIntent().getStringArrayExtra("sequence");

                fetchTask = new LocalStoreFilterTask(this, issueCid, countryCode, languageCode, searchText, category, publication_type, sequence, filter, restoreState)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public boolean isSingleEntry(List<Publication> catalog) {
        // True only for a non-null list holding exactly one publication; null or any other size
        // gives false.
        return catalog != null && catalog.size() == 1;
    }

    public LocalStoreDetailedList createDetailedList(FilterState filter) {
        return new LocalStoreDetailedList(LocalStore.this, catalogModel, filter);
    }

    final void saveState() {
        // Only detailed lists are stored, in stack order; the hub page has no state entry.
        savedState = new StoredState();
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View childAt = viewFlipper.getChildAt(i);
            if (childAt instanceof LocalStoreDetailedList) {
                savedState.states.add(((LocalStoreDetailedList) childAt).getState());
            }
        }
        try {
            // The JSON goes to the localstore_state preference with apply, which writes in the
            // background; any exception or NoClassDefFoundError while serialising or writing is
            // swallowed, leaving the in-memory savedState updated regardless.
            PressReaderApplication.instance.getSettings().getPreferences().edit().putString(
                "localstore_state", new Gson().toJson(savedState)
            ).apply();
        } catch (Exception | NoClassDefFoundError e) {
        }
    }

    private void animateTransition(boolean rtl) {
        // True pushes forward with a left slide and showNext, which shows the child just added at
        // the end; false slides right and steps back with showPrevious.
        if (rtl) {
            viewFlipper.setInAnimation(LocalStore.this, R.anim.slide_left_in);
            viewFlipper.setOutAnimation(LocalStore.this, R.anim.slide_left_out);
            viewFlipper.showNext();
        } else {
            viewFlipper.setInAnimation(LocalStore.this, R.anim.slide_right_in);
            viewFlipper.setOutAnimation(LocalStore.this, R.anim.slide_right_out);
            viewFlipper.showPrevious();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no services configured the main screen is started instead and this activity
        // finishes; non-empty extras are forwarded along with this class's name under
        // next_activity_class_name.
        if (ServiceRepository.getServiceCount() == 0) {
            PressReaderApplication.instance.getIntentFactory();

            Intent intent = IntentFactory.createMainIntent();

            if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("next_activity_class_name", LocalStore.class.getName());
            }

            startActivity(intent);
            finish();
        }

        // Registration here is undone in onPause, which clears the callback, cancels the timer and
        // removes the listeners.
        catalogModel.setCallback(new LocalStoreChangeHandler(this, this));

        refreshTopView();

        setServicesListening(true);
        syncViews();

        PressReaderApplication.instance.getServiceManager().addListener(this);

        reloadData();

        // Any earlier timer is cancelled first so only one runs; the new daemon timer fires
        // RefreshTimerTask every 120000 ms, two minutes, after a first wait of the same length.
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        reloadTimer = new Timer("Reload Catalog", true);
        reloadTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 120000, 120000);

        // The hub's carousel is switched on only when the hub is the sole page on the stack.
        if (viewFlipper.getChildCount() == 1 && (viewFlipper.getCurrentView() instanceof LocalStoreMain)) {
            ((LocalStoreMain) viewFlipper.getCurrentView()).setCarouselActive(true);
        }
    }

    @Override
    protected void onStop() {
        // The popup dialog is closed and dropped on stop so it is not kept past the visible
        // lifetime.
        if (syncTask != null) {
            syncTask.close();
            syncTask = null;
        }
        super.onStop();
    }

    @Override
    public final void onFilterChanged(NewspaperFilter newFilter) {
        // An empty title is accepted only when the search box did not have focus; focusTopView
        // runs only in that case, hiding the keyboard as a side effect. Example: clearing the
        // search text while typing just dismisses the keyboard.
        if (!TextUtils.isEmpty(newFilter.title) || !focusTopView()) {
            // Filters are compared by their string form; the same filter within 1000 ms of the
            // last accepted one is ignored, so a double delivery opens one page.
            if (filter != null && filter.toString().equals(newFilter.toString()) && Math.abs(filterTime - System.currentTimeMillis()) < 1000) {
                ;
            } else {
                filter = (NewspaperFilter) newFilter.clone();
                filterTime = System.currentTimeMillis();

                resetState();

                if (emptyView.getVisibility() != View.VISIBLE) {
                    // Changes are made on a second clone, so the filter kept for the one-second
                    // check stays as it was received.
                    NewspaperFilter provider = (NewspaperFilter) newFilter.clone();
                    provider.loadSupplements = true;

                    // A selected publication with no related publications opens its order screen
                    // instead of a list; the service key is passed only when the filter names
                    // exactly one service, else an empty string.
                    if (provider.selected != null && provider.selected.relatedPublications.isEmpty()) {

                        saveState();

                        final Service service;
                        if (provider.services.size() == 1) {
                            service = provider.services.get(0);
                        } else {
                            service = null;
                        }

                        IntentFactory intentFactory = PressReaderApplication.instance.getIntentFactory();
                        Publication publication = provider.selected;
                        String serviceKey = (service == null) ? "" : service.key;
                        Intent intent = intentFactory.newOrderIntent().
                                putExtra("new_order_cid", publication.cid).putExtra("service_name", serviceKey).putExtra("title", publication.title)
                                .putExtra("favorites", publication.favorite);

                        // For recent issues already downloaded in the library, the issue is made
                        // current and the reader opens instead of the order screen; otherwise the
                        // issue date is added as yyyy-MM-dd, for example 2 March 2015 becomes
                        // 2015-03-02.
                        if (NewspaperFilter.FilterType.Recently.equals(provider.filterType) && provider.selected != null && provider.selected.issueDate != null) {
                            MyLibraryItem downloaded = PressReaderApplication.instance.getLibrary().findItem(provider.selected.cid, provider.selected.issueDate);
                            if (downloaded != null && downloaded.isDownloaded()) {
                                downloaded.selectAsCurrent();
                                intent = PressReaderApplication.instance.getIntentFactory().createReaderIntent();
                            } else {
                                intent.putExtra("new_order_date", new SimpleDateFormat("yyyy-MM-dd").format(provider.selected.issueDate));
                            }
                        } else if (NewspaperFilter.FilterType.LinkedServiceWithDates.equals(provider.filterType) && provider.selected != null && provider.selected.issueDate != null) {
                            intent.putExtra("new_order_date", new SimpleDateFormat("yyyy-MM-dd").format(provider.selected.issueDate));
                        }
                        startActivity(intent);
                    } else if (provider.filterType == NewspaperFilter.FilterType.Downloaded || provider.filterType == NewspaperFilter.FilterType.PurchaseAdvices) {
                        Intent intent = PressReaderApplication.instance.getIntentFactory().filteredLibraryIntent(provider.filterType);
                        startActivity(intent);
                    } else {
                        // Any other filter pushes a new detailed list with the user's sort setting
                        // and maxResults set to 0; a premium selection also uses its title as both
                        // group and label.
                        provider.maxResults = 0;
                        provider.sort = PressReaderApplication.instance.getSettings().getLocalStoreSort();
                        if (provider.selected != null && provider.selected.isPremium) {
                            provider.group = provider.selected.title;
                            provider.label = provider.group;
                        }
                        FilterState filterState = new FilterState(provider);
                        filterState.enabled = false;
                        LocalStoreDetailedList queryList = createDetailedList(filterState);
                        viewFlipper.addView(queryList);

                        animateTransition(true);
                        refreshTopView();

                        reportScreen();
                        saveState();
                    }
                }
            }
        }
    }

    final void resetState() {
        // Despite the name, saveState rebuilds the state from the lists now on the flipper; called
        // while the flipper is empty, as in onCreate, it stores an empty stack.
        savedState = null;
        saveState();
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        if (viewFlipper.getChildCount() <= 1) {
            refreshTopView();
        } else {
            // Pages above the chosen tab, except the top one, are removed at index tabIndex + 1;
            // popView then removes the top page. Example: 5 pages and tab 1 gives popCount 5 - 1 -
            // 2 = 2, removing the pages at indexes 2 and 3, then the pop leaves pages 0 and 1.
            if (tabIndex < viewFlipper.getChildCount() - 2) {
                int popCount = viewFlipper.getChildCount() - tabIndex - 2;
                for (int i = 0; i < popCount; i++) {
                    viewFlipper.removeViewAt(tabIndex + 1);
                }
            }
            popView();
        }
    }

    @Override
    public final void onReset() {
        // Re-arms loadFromIntent; a pending reloadCatalog extra is consumed once and acted on only
        // when just the hub is shown.
        reloadPending = true;

        if (getIntent().getBooleanExtra("reloadCatalog", false)) {
            getIntent().removeExtra("reloadCatalog");
            if (viewFlipper.getChildCount() == 1) {
                loadFromIntent();
            }
        }
    }

    private void reportScreen() {
        // Builds a path from the titles of the stacked lists, for example a list titled News over
        // the hub gives /pressreader/localstore/News.
        StringBuilder screen = new StringBuilder("localstore");
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View view = viewFlipper.getChildAt(i);
            if (view instanceof LocalStoreDetailedList) {
                screen.append("/").append(((LocalStoreDetailedList) view).getTitle());
            }
        }
        PressReaderApplication.instance.getAnalytics().trackScreen(
                String.format("/pressreader/%s", screen)
        );
    }

    public void refreshTopView() {
        // On the hub the actions item is hidden and the downloaded item shown; on a detailed list
        // the reverse; any other page type leaves the menu as it is.
        View currentView = viewFlipper.getCurrentView();
        if (currentView instanceof LocalStoreMain) {
            ((LocalStoreMain) currentView).updateBreadcrumbs();

            if (actionsMenuItem != null) {
                actionsMenuItem.setVisible(false);
            }
            if (downloadedMenuItem != null) {
                LocalStore.setMenuItemVisible(downloadedMenuItem, true);
            }
        } else if (currentView instanceof LocalStoreDetailedList) {
            ((LocalStoreDetailedList) currentView).updateActionBar();

            if (actionsMenuItem != null) {
                actionsMenuItem.setVisible(true);
            }
            if (downloadedMenuItem != null) {
                setMenuItemVisible(downloadedMenuItem, false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // The search view is hidden when the intent's hide_search extra is true.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("hide_search", false)) {
            searchView.setVisibility(View.GONE);
        }

        // On tablets with screen size class above 3 the search field is shown expanded, capped at
        // 250 dp, and starts without focus.
        if (ScreenUtils.isTablet() && (ScreenUtils.screenSize > 3)) {
            searchView.setIconifiedByDefault(false);
            searchView.setMaxWidth(ScreenUtils.dpToPx(250));
            searchView.clearFocus();
        }
        searchView.setQueryHint(PressReaderApplication.instance.getString(R.string.search_local_store));
        searchView.setOnQueryTextListener(queryListener);

        downloadedMenuItem = menu.findItem(R.id.menu_downloaded);
        setMenuItemVisible(downloadedMenuItem, true);

        // The actions item starts hidden; refreshTopView shows it once a detailed list is on top.
        actionsMenuItem = menu.findItem(R.id.menu_actions);
        actionsMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Subclasses can return another menu resource; it must contain the menu_search,
     * menu_downloaded and menu_actions items used above.
     */
    public int getMenuResId() {
        return R.menu.local_store;
    }

    private static void setMenuItemVisible(MenuItem downloadedMenuItem, boolean visible) {
        if (downloadedMenuItem != null) {
            downloadedMenuItem.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The actions item is always consumed, whatever page is shown; the downloaded item opens
        // the library and still falls through to super.
        if (item.getItemId() == R.id.menu_actions) {
            View currentView = viewFlipper.getCurrentView();
            if (currentView instanceof LocalStoreDetailedList) {
                ((LocalStoreDetailedList) currentView).showViewMenu(findViewById(R.id.menu_actions));
            }
            return true;
        } else if (item.getItemId() == R.id.menu_downloaded) {
            Intent intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        catalogModel.setCallback(null);
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }

        setServicesListening(false);
        PressReaderApplication.instance.getServiceManager().removeListener(this);

        // Each page frees its resources before the stack is persisted, and every page must
        // implement PageActions for this cast.
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            ((PageActions) viewFlipper.getChildAt(i)).release();
        }

        saveState();

        super.onPause();
    }

    @Override
    public void finish() {
        catalogModel.setCallback(null);
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        // Besides the onPause cleanup, the pending filter task and load task are cancelled here so
        // neither reports back after finishing.
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        setServicesListening(false);
        if (reloadTask != null) {
            reloadTask.cancel(true);
            reloadTask = null;
        }
        super.finish();
    }

    final void setServicesListening(boolean set) {
        // Applies to the services in the repository at call time, adding or removing this activity
        // as catalog listener for each.
        for (Service service : ServiceRepository.getAllServices()) {
            if (set) {
                CatalogManager.addListener(service, LocalStore.this);
            } else {
                CatalogManager.removeListener(service, LocalStore.this);
            }
        }
    }

    @Override
    public final void onCatalogUpdated(final CatalogManager catalog) {
    }

    @Override
    public final void onItemsUpdated(final CatalogManager catalog, final boolean lightCatalog, final List<Publication> items) {
        // The update is passed to the UI thread through runOnUiThread, which runs it at once when
        // the caller is already on that thread.
        runOnUiThread(new ListenerNotifyRunnable(this, catalog, lightCatalog, items));
    }


    final void syncViews() {
        boolean flipperEmpty = true;
        // Despite its name, flipperEmpty turns false when any page above the hub reports it is not
        // loaded; in that case the stack is popped back to the hub.
        for (int i = 1; i < viewFlipper.getChildCount(); i++) {
            if (!((PageActions) viewFlipper.getChildAt(i)).isLoaded()) {
                flipperEmpty = false;
                break;
            }
        }
        if (!flipperEmpty) {
            while (viewFlipper.getChildCount() > 1) {
                popView();
            }
        }
        // Remaining pages are reconfigured from the top of the stack down to the hub.
        for (int i = viewFlipper.getChildCount() - 1; i >= 0; i--) {
            ((PageActions) viewFlipper.getChildAt(i)).configureList();
        }
    }

    @Override
    public final void onReachabilityChanged() {
        // Reachability changes are passed to the UI thread, where RefreshRunnable acts on them.
        runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public final void notifyChanged() {
        // Backs out to the hub page by page; each step rebuilds the kept state, and the loop stops
        // at one page, so the activity is not closed.
        while (viewFlipper.getChildCount() > 1) {
            onBackPressed();
        }
    }

    /**
     * Gson-serialised form of the page stack: one filter state per detailed list, in stack order,
     * with the hub excluded.
     */
    static class StoredState {
        List<FilterState> states = new ArrayList<FilterState>();
    }
}
