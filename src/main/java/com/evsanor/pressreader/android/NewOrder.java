/*
 * Drives a screen for ordering or opening one publication issue, chosen by a service name, issue
 * code and optional date taken from the launching intent or a deep link. loadOrderData waits for
 * any running catalog update, then LoadIssueTask reads the issue and its parent from the local
 * newspaper database. Its completion starts LoadRelatedIssuesTask for supplements and
 * LoadOrderStateTask, which fetches subscription status, issue dates and ads from the service API.
 * bindViews and refreshDisplay then fill the calendar, thumbnail, checkboxes and issue grids.
 * Shared state lives in orderState, issue, mainIssue, supplements, availableDates and sections,
 * and the OK button turns the library state of the selection into download, downloading or open.
 */
package com.evsanor.pressreader.android;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.Subscription;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.ads.AdItem;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneInfo;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController.HotzoneListener;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController.HotzoneStatus;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.view.DisplayUtils;
import com.evsanor.pressreader.android.view.HeaderTextView;
import com.evsanor.pressreader.android.view.HeightEvaluator;
import com.evsanor.pressreader.android.view.IssuesRemaining;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OrderHotZoneLogo;
import com.evsanor.pressreader.android.view.OrderImageTitleLayout;
import com.evsanor.pressreader.android.view.OrderImageView;
import com.evsanor.pressreader.android.view.ParallaxScrollView;
import com.evsanor.pressreader.android.view.RuntimeMarker;
import com.evsanor.pressreader.android.view.SimpleGridLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that implements CatalogListener so it can postpone loading the issue until a catalog
 * refresh finishes; onItemsUpdated then unregisters it and starts the load.
 */
@RuntimeMarker
public class NewOrder extends NavigationActivity implements CatalogManager.CatalogListener {

    /**
     * Selection shared by every task and handler: issue code, selected date, chosen service,
     * access status and the two checkbox flags. It is also handed to IssueAccessHandler when a
     * download starts.
     */
    public final IssueAccessHandler.IssueSelection orderState = new IssueAccessHandler.IssueSelection();
    /**
     * Publications related to mainIssue, filled by LoadRelatedIssuesTask. It can be null when
     * mainIssue was null, so readers check for null and emptiness.
     */
    protected List<Publication> supplements = new ArrayList<Publication>();
    private final ImageLoaderManager imageLoader = new ImageLoaderManager();
    /**
     * Sizes computed in updateLayoutMetrics from the visible window frame minus the action bar
     * height. They give the grid item and column widths and the width used for thumbnail sizing.
     */
    com.evsanor.pressreader.android.localstore.LayoutMetrics displayInfo =
            new com.evsanor.pressreader.android.localstore.LayoutMetrics();
    /**
     * HTML shown in the preview web view by loadPreview; while null the preview logo stays hidden.
     */
    HotzoneInfo htmlContent;
    /**
     * Read from the intent and consumed once after the order state loads: the download then starts
     * only if the library has no item for the selected date.
     */
    private boolean forceDownload;
    /**
     * Access info keyed by service id. LoadOrderStateTask reads it before asking the server, and
     * it is passed to selectPreferredService.
     */
    private SparseArray<AccessInfo> statusCache = new SparseArray<>(0);
    /**
     * Service named by the intent. While it is null and more than one service is available,
     * refreshDisplay shows the service spinner.
     */
    public Service service;
    /**
     * Parent publication when issue is a supplement, otherwise the same record as issue; it
     * becomes null if the parent lookup finds nothing.
     */
    public Publication mainIssue;
    public List<Publication> extraIssues = new ArrayList<Publication>();
    /**
     * Publication being ordered. LoadIssueTask clears it before its query and sets it from the
     * query result.
     */
    public Publication issue;

    /**
     * Issue dates returned by the server. It stays null until LoadOrderStateTask succeeds, and its
     * first entry becomes the default date.
     */
    List<FilterState> availableDates;
    /**
     * Grid layouts kept at the same indexes as the children of the supplement container;
     * updateLayoutMetrics sizes each grid's width from this list.
     */
    protected List<ViewGroup> issueGroups = new ArrayList<>();
    public Button okButton;

    /**
     * Calendar state saved in onConfigurationChanged, applied once by refreshDisplay and then
     * cleared.
     */
    private CalendarView.State calendarState;
    private CalendarView calendarView;
    private Button signInButton;

    OrderImageView thumbnail;
    LogoLoaderLayout logoLoader;

    private TooltipDialog tooltip;
    private WebPopupDialog loadingDialog;
    /**
     * A new load cancels this one first, so at most one issue load is current.
     */
    LoadIssueTask loadIssueTask;
    /**
     * True from the start of an access check in startDownload. It forces the button into the
     * downloading state and makes startDownload return early.
     */
    boolean purchasing;

    /**
     * Set only for the duration of setCheckedSilently, marking checkbox changes that come from
     * code rather than from the user.
     */
    boolean suppressCheckChanges;
    /**
     * Snapshot of the repository's services, compared in onResume to detect services being added
     * or removed.
     */
    private List<Service> services;
    OrderHotZoneLogo hotZoneLogo;
    /**
     * Current order state task; LoadIssueTask cancels the previous one before starting a new one.
     */
    LoadOrderStateTask orderStateTask;
    protected List<AdItem> extraData;
    private com.evsanor.pressreader.android.localstore.ItemHost libraryListener =
            new NewOrderLocalStoreListener(this);

    /**
     * Holds the recently used issues list and the library callback used to open issues and report
     * item state to views.
     */
    com.evsanor.pressreader.android.localstore.DownloadedIssues downloadedIssues =
            new com.evsanor.pressreader.android.localstore.DownloadedIssues();
    /**
     * Filled by selectPreferredService during LoadIssueTask; refreshDisplay offers a spinner when
     * it holds more than one service.
     */
    private List<Service> availableServices;

    /**
     * Progress dialog dismissed when issue or order state data arrives; it is volatile and nulled
     * after each dismissal.
     */
    volatile Dialog dialog2;
    private HotzoneListener subscriptionListener;

    public MenuItem radioMenuItem;
    /**
     * Favorite flag passed in the intent, with null meaning not given. The menu uses it only until
     * issue loads, and a successful issue load resets it to null.
     */
    private Boolean favorites;
    long lastUpdate = -1L;

    /**
     * Runnable removed from the main handler in finish and in loadPreview, so a pending resize
     * never runs after the preview is reloaded or the screen closes.
     */
    Runnable hideRunnable = new WebViewResizer(this);

    /**
     * Makes loadPreview clear the thumbnail's top margin only the first time a preview is shown.
     */
    boolean firstLayout = true;
    /**
     * From the intent extra, defaulting to true; bindViews passes it to the calendar to allow or
     * block date selection.
     */
    private boolean calendarEnabled = true;

    /**
     * Reads the intent, builds the layout with no issue yet, subscribes to hotzone changes and
     * starts the recent-issues and issue loads. Phones are locked to portrait and the navigation
     * drawer is locked closed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The refresh callback is attached before any library action, because addToLibrary and
        // updateThumbnailData call through downloadedIssues.callback.
        downloadedIssues.setCallback(new OrderRefreshTask(this, this));

        tooltip = new OrderTooltip(this, this,
                LayoutInflater.from(this).inflate(R.layout.tooltip_order, null));
        services = ServiceRepository.getAllServices();

        if (!ScreenUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.order);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle.setDrawerIndicatorEnabled(false);

        drawerLayout.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        updateLayoutMetrics();
        forceDownload = getIntent().getBooleanExtra("forceDownload", false);
        if (getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("reloadCatalog", false)) {
                // When reloadCatalog is set, CatalogManager.getRefreshing is called for every
                // service the service manager returns, before this screen's own load starts.
                List<Service> list = PressReaderApplication.instance.getServiceManager().getServices(false, false);
                for (Service s : list) {
                    CatalogManager.getRefreshing(s);
                }
            }
            service = ServiceRepository.getServiceByName(getIntent().getExtras().getString("service_name"));
            orderState.issueCode = getIntent().getExtras().getString("new_order_cid");
            setTitle(getIntent().getExtras().getString("title"));
            if (getIntent().getExtras().containsKey("favorites")) {
                favorites = getIntent().getExtras().getBoolean("favorites");
            }
            if (getIntent().getExtras().containsKey("new_order_date")) {
                try {
                    String date = getIntent().getExtras().getString("new_order_date");
                    if (!TextUtils.isEmpty(date)) {
                        // Slashes and dashes are removed so that separated and plain digit forms
                        // both parse with yyyyMMdd. A parse failure is only printed and leaves
                        // issueDate unset, so the first server date is used later.
                        date = date.replace("/", "").replace("-", "");
                        orderState.issueDate = new FilterState(new SimpleDateFormat("yyyyMMdd").parse(date));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            calendarEnabled = getIntent().getExtras().getBoolean("calendar_enabled", true);
        } else if (getIntent().getData() != null) {
            // A deep link with no extras supplies only the issue code, through the spcontentid
            // query parameter.
            orderState.issueCode = getIntent().getData().getQueryParameter("spcontentid");
        }

        // The first binding runs with issue still null, so the title, calendar mode and grids keep
        // their defaults until LoadIssueTask binds again.
        bindViews();

        subscriptionListener = new HotZoneStateListener(this);
        // Paired with the unsubscribe in finish.
        PressReaderApplication.instance.getHotzoneController().subscribe(subscriptionListener);

        new LoadRecentIssuesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadOrderData();
    }

    /**
     * Recomputes displayInfo from the visible frame, then widens each grid to whole columns.
     * Example: 3 columns, item width 100 and shadow padding 8 on each side give 3 * (8 + 100 + 8)
     * = 348 px.
     */
    private void updateLayoutMetrics() {
        Rect rect = new Rect();
        Window win = getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        displayInfo.computeLayout(rect.width(), rect.height() - getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
        for (ViewGroup group : issueGroups) {
            if (group instanceof SimpleGridLayout) {
                Drawable shadow = PressReaderApplication.instance.getResources().getDrawable(R.drawable.issue_shadow);
                Rect padding = LocalStoreNewspaperView.computePadding(shadow);
                ViewGroup.LayoutParams params = group.getLayoutParams();
                params.width = ((SimpleGridLayout) group).getColumnCount() * (padding.left + displayInfo.getItemWidth() + padding.right);
                View scroll = findViewById(R.id.scrollViewLargeLand);
                if (scroll != null) {
                    // Only in layouts that have the large landscape scroll view. Math.max lets its
                    // width only grow, so it always fits the widest grid plus its own padding.
                    scroll.getLayoutParams().width = Math.max(scroll.getLayoutParams().width, group.getLayoutParams().width + scroll.getPaddingLeft() + scroll.getPaddingRight());
                }
            }
        }
    }

    /**
     * Shows progress, then loads the issue at once unless the catalog of the selected or default
     * service is still updating. In that case onItemsUpdated resumes the load.
     */
    final void loadOrderData() {
        runOnUiThread(new ProgressDialogRunnable(this));
        CatalogManager manager = CatalogManager.get(
                orderState.service != null ? orderState.service : ServiceRepository.getDefaultService());
        if (manager == null || !manager.updating) {
            startIssueLoad();
        } else {
            // wait until the catalog update finishes
            manager.addListener(this);
        }
    }

    /**
     * Replaces any running issue load. The new task is created here and started through
     * OrderTaskStarter on the UI thread.
     */
    private void startIssueLoad() {
        if (loadIssueTask != null) {
            loadIssueTask.cancel(true);
        }
        loadIssueTask = new LoadIssueTask();
        runOnUiThread(new OrderTaskStarter(this));
    }

    /**
     * Reuses the server's FilterState for an equal date so its count and name are kept; any other
     * date gets a bare FilterState.
     */
    final void selectDate(Date date) {
        if (availableDates != null) {
            for (FilterState filterState : availableDates) {
                if (filterState.date.equals(date)) {
                    setSelectedDate(filterState);
                    return;
                }
            }
        }
        setSelectedDate(new FilterState(date));
    }

    /**
     * Background lookup of the ordered publication and its parent; its completion decides whether
     * the screen stays open.
     */
    final class LoadIssueTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Without an issue code nothing is queried, issue stays null and onPostExecute
            // finishes the activity.
            if (!TextUtils.isEmpty(orderState.issueCode)) {
                NewspaperFilter filter = new NewspaperFilter();
                if (service != null) {
                    filter.setService(service);
                }
                filter.fillCountries = true;
                filter.selectedCid = orderState.issueCode;
                List<Publication> issues = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
                // Only the first match is used; mainIssue starts as the issue itself and a missing
                // date is taken from the publication.
                issue = issues.isEmpty() ? null : issues.get(0);
                if (issue != null) {
                    mainIssue = issue;
                    if (orderState.issueDate == null && mainIssue.issueDate != null) {
                        orderState.issueDate = new FilterState(mainIssue);
                    }
                    // For a supplement the query is repeated with the parent cid, so mainIssue
                    // becomes the parent and supplements are later looked up around it.
                    if (issue.hasParent()) {
                        filter.selectedCid = issue.parentCid;
                        issues = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
                        mainIssue = issues.isEmpty() ? null : issues.get(0);
                    }
                    // Receives the service, the list to fill with available services, the status
                    // cache and orderState, which onPostExecute requires to have a service.
                    IssueAccessHandler.selectPreferredService(issue, service, availableServices, statusCache, orderState);
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Stale values from an earlier load are cleared on the UI thread before the query
            // runs.
            availableDates = null;
            issue = null;
            availableServices = new LinkedList<>();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cancellation, a finishing activity, a missing issue or no chosen service all end in
            // finish().
            if (!isCancelled() && !isFinishing() && issue != null && orderState.service != null) {
                favorites = null;
                // The labelled block lets the loop leave early. When the issue's id differs from
                // the chosen service id, the issue is replaced by the related publication whose id
                // matches, if one exists.
                loop:
                if (issue.getId() != orderState.service.id && issue.relatedPublications != null) {
                    for (Publication relative : issue.relatedPublications) {
                        if (relative.getId() == orderState.service.id) {
                            issue = relative;
                            break loop;
                        }
                    }
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                // Rebinding after the load applies the issue title, calendar mode, thumbnail and
                // checkboxes.
                bindViews();
                // Progress is dismissed here only when a date is already known; otherwise it stays
                // up until LoadOrderStateTask picks a default date.
                if (orderState.issueDate != null) {
                    if (dialog2 != null) {
                        if (dialog2.isShowing() && !isFinishing()) {
                            dialog2.dismiss();
                        }
                        dialog2 = null;
                    }
                }
                onDataLoaded();
                // Related issues and order state load at the same time; each refreshes the grids
                // when it completes.
                new LoadRelatedIssuesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (orderStateTask != null) {
                    orderStateTask.cancel(true);
                }
                orderStateTask = new LoadOrderStateTask();
                orderStateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                finish();
            }
        }
    }

    /**
     * Loads the publications related to mainIssue, ranked by rate and then re-sorted with
     * ItemOrderComparator; the result is null when mainIssue is null.
     */
    final class LoadRelatedIssuesTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            List<Publication> result = null;
            if (mainIssue != null) {
                NewspaperFilter filter = new NewspaperFilter();
                filter.selected = mainIssue;
                if (service != null) {
                    filter.setService(service);
                }
                filter.fillCountries = true;
                filter.sort = NewspaperFilter.SortOrder.Rate;
                result = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
                Collections.sort(result, new ItemOrderComparator(this));
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            List<Publication> list = (List<Publication>) result;
            // The list replaces supplements as returned, null included; the checkbox and grids
            // then rebuild from it.
            supplements = list;
            updateSupplementsCheckBox();
            refreshIssueViews();
        }
    }

    /**
     * Loads the recently used publications and hands them to downloadedIssues, which answers later
     * in-library checks for thumbnails and grid items.
     */
    private final class LoadRecentIssuesTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            NewspaperFilter ft = new NewspaperFilter();
            ft.cids = com.evsanor.pressreader.android.core.catalog.database.NewspaperDao.columns;
            ft.filterType = NewspaperFilter.FilterType.Recently;
            return PressReaderApplication.instance.getNewspaperDao().getNewspapers(ft);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            List<Publication> list = (List<Publication>) result;
            downloadedIssues.setIssues(list);
        }
    }

    /**
     * Fetches access status, subscription flags, issue dates and optional ads for the chosen
     * service; it returns a Boolean that picks between refreshing the screen and the retry dialog.
     */
    final class LoadOrderStateTask extends AsyncTask<Object, Void, Object> {
        final NewOrder order = NewOrder.this;

        @Override
        protected Object doInBackground(Object... params) {
            if (isFinishing()) {
                return false;
            }
            try {
                // The cached status for the service id wins; the server is asked only on a cache
                // miss.
                orderState.status = statusCache.get((int) orderState.service.id);
                if (orderState.status == null) {
                    orderState.status = ServiceApi.getSubscriptionStatus(orderState.service);
                }
                // The subscribe checkbox starts checked only when a subscription already exists
                // for this issue code on the service.
                orderState.accessChecked = Subscription.findByCid(orderState.issueCode, orderState.service) != null;
                // Only a top-level issue with supplements sets the supplements flag. It stays true
                // only if every supplement has a subscription, and the loop stops at the first
                // miss: with three supplements and the second unsubscribed it ends false after two
                // lookups.
                if (!issue.hasParent() && supplements.size() > 0) {
                    orderState.serviceChecked = true;
                    for (Publication supplement : supplements) {
                        orderState.serviceChecked &= Subscription.findByCid(supplement.cid, orderState.service) != null;
                        if (!orderState.serviceChecked) {
                            break;
                        }
                    }
                }
                availableDates = ServiceApi.getIssueDates(orderState.issueCode, orderState.service);
                // Ads are requested only when the configuration enables advertisements, falling
                // back to the default service.
                if (PressReaderApplication.instance.getConfig().advertisementDisplaySupport) {
                    extraData = ServiceApi.getOrderScreenAds(orderState.service != null ? orderState.service : ServiceRepository.getDefaultService(), orderState.issueCode);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!isFinishing()) {
                if (dialog2 != null) {
                    if (dialog2.isShowing() && !isFinishing()) {
                        dialog2.dismiss();
                    }
                    dialog2 = null;
                }
                if (((Boolean) result).booleanValue()) {
                    // When no date came from the intent or the issue record, the first server date
                    // is selected.
                    if (orderState.issueDate == null && !availableDates.isEmpty()) {
                        orderState.issueDate = availableDates.get(0);
                    }

                    CompoundButton subscribeCheckBox = (CompoundButton) findViewById(
                            R.id.order_cb_subscribe);
                    // Checkboxes are set silently so restoring server state is not handled as a
                    // user toggle.
                    setCheckedSilently(subscribeCheckBox, orderState.accessChecked);
                    CompoundButton serviceCheckBox = (CompoundButton) findViewById(
                            R.id.order_cb_include_supplements);
                    setCheckedSilently(serviceCheckBox, orderState.serviceChecked);
                    refreshDisplay();

                    // The tooltip is shown at once and again after a 1000 ms delay.
                    tooltip.show(0L);
                    tooltip.show(1000L);
                } else {
                    // Shared by the retry and cancel listeners so both see whether the operation
                    // was cancelled.
                    final ValueHolder<Boolean> operationCancelled = new ValueHolder<Boolean>(false);
                    new AlertDialog.Builder(NewOrder.this)
                            .setTitle(R.string.error_dialog_title).setMessage(
                            R.string.error_contacting_server).setPositiveButton(R.string.btn_retry,
                            new OrderRetryDialogListener(this, operationCancelled)).setNegativeButton(
                            R.string.btn_cancel, new OrderCancelDialogListener(this,
                                    operationCancelled)).show();
                }
                // These run after both success and failure, so the grids and thumbnail size
                // reflect whatever state was loaded.
                onOrderStateLoaded();
                refreshIssueViews();
                resizeThumbnail();
                // The flag is cleared first so a later reload never triggers a second automatic
                // download.
                if (NewOrder.this.forceDownload) {
                    NewOrder.this.forceDownload = false;
                    if (orderState.issueDate != null && orderState.issueDate.date != null) {
                        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem(orderState.issueCode, orderState.issueDate.date);
                        if (item == null) {
                            startDownload();
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty hook called after each order state load; subclasses can override it.
     */
    public void onOrderStateLoaded() {
    }

    /**
     * Tears down what this screen registered: the pending resize, library callbacks, the issue
     * task, the image loader, catalog listeners on every service and the hotzone subscription. All
     * of this runs before super.finish().
     */
    @Override
    public void finish() {
        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(hideRunnable);
        downloadedIssues.setCallback((MyLibraryActionHandler) null);
        thumbnail.getOrderImageTitleLayout().setMyLibraryGroupItem(null);
        tooltip.cancelAutoDismiss();
        if (loadIssueTask != null) {
            loadIssueTask.cancel(true);
            loadIssueTask = null;
        }
        imageLoader.shutdown();
        for (Service s : ServiceRepository.getAllServices()) {
            CatalogManager.removeListener(s, this);
        }
        PressReaderApplication.instance.getHotzoneController().unsubscribe(subscriptionListener);
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.order, menu);
        updateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets the favorite item from issue.favorite, or before the issue loads from the intent flag
     * with the item disabled. The radio item's visibility is updated as well.
     */
    private void updateOptionsMenu(Menu menu) {
        MenuItem favorites = menu.findItem(R.id.menu_favorite);

        if (favorites != null) {
            boolean isFavorite = false;
            if (issue != null) {
                isFavorite = issue.favorite;
                favorites.setEnabled(true);
            } else {
                favorites.setEnabled(false);
                if (this.favorites != null) {
                    isFavorite = this.favorites;
                }
            }

            favorites.setIcon(
                    isFavorite ? R.drawable.i_favorite : R.drawable.i_favorite_empty);
            // Six non-breaking space entities are appended to the title, parsed as HTML.
            favorites.setTitle(Html.fromHtml(
                    PressReaderApplication.instance.getString(
                            isFavorite ? R.string.my_publication : R.string.add_my_publications)
                            + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));

            // Hidden for hotspot services, as decided by canAddFavorite.
            favorites.setVisible(canAddFavorite());
        }

        radioMenuItem = menu.findItem(R.id.menu_radio);
        if (radioMenuItem != null) {
            updateRadioItem(radioMenuItem);
        }
    }

    /**
     * Shown only for a loaded issue whose radioDisabled value is 0.
     */
    public void updateRadioItem(MenuItem item) {
        item.setVisible(issue != null && issue.radioDisabled == 0);
    }

    /**
     * Returns false only for hotspot services. orderState.service, when set, overrides service,
     * and with neither set the result is true.
     */
    public boolean canAddFavorite() {
        boolean needLogin = true;
        if (service != null) {
            needLogin = !service.isHotspot();
        }
        if (orderState != null && orderState.service != null) {
            needLogin = !orderState.service.isHotspot();
        }
        return needLogin;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Favorite toggles are applied to issue at once and the menu redrawn; FavoritesUpdateTask then
     * runs on the shared executor with the previous value. Radio builds an issue intent from the
     * selected date formatted as yyyyMMdd, then continues to the superclass; Home closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favorite) {
            final boolean wasFavorite = issue.favorite;
            issue.favorite = !wasFavorite;
            supportInvalidateOptionsMenu();
            PressReaderApplication.instance.getTaskExecutor().submit(
                    new FavoritesUpdateTask(this, "NewOrder addToFavortires", wasFavorite));
            return true;
        } else if (item.getItemId() == R.id.menu_radio) {
            if (orderState.issueDate != null && orderState.issueDate.date != null) {
                Intent radioIntent = PressReaderApplication.instance.getIntentFactory().createIssueIntent(
                        issue.title, orderState.issueCode, new SimpleDateFormat("yyyyMMdd").format(
                                orderState.issueDate.date), orderState.service.name, false);
                startActivity(radioIntent);
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reference is cleared even when the window is finishing and dismiss is skipped.
     */
    final void dismissProgress() {
        if (dialog2 != null) {
            if (dialog2.isShowing() && !isFinishing()) {
                dialog2.dismiss();
            }
            dialog2 = null;
        }
    }

    /**
     * Dialogs are dismissed when the screen stops; loadingDialog is also closed and released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog2 != null) {
            if (dialog2.isShowing()) {
                dialog2.dismiss();
            }
            dialog2 = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.close();
            loadingDialog = null;
        }
    }

    /**
     * The screen handles configuration changes itself, so it re-inflates the layout. Calendar
     * state is saved before the views are replaced, issueGroups is cleared because its grids
     * belonged to the old layout, and the tooltip is dismissed without its dismiss listener and
     * shown again after one second.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calendarState = calendarView == null ? null : calendarView.getState();
        setContentView(R.layout.order);
        issueGroups.clear();
        updateLayoutMetrics();
        tooltip.dialog.setOnDismissListener(null);
        tooltip.dialog.dismiss();
        tooltip.show(1000L);
        bindViews();
    }

    /**
     * Looks up every view in the current layout, so it must run after each setContentView.
     * Checkbox states are applied silently before their listeners are attached, and the menu is
     * invalidated at the end.
     */
    final void bindViews() {
        hotZoneLogo = (OrderHotZoneLogo) findViewById(R.id.orderHotZoneLogo);
        okButton = (Button) findViewById(R.id.order_btn_ok);
        signInButton = (Button) findViewById(R.id.order_btn_signin);
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        if (issue != null) {
            setTitle(issue.title);
            // Full dates are enabled in the calendar only when the issue schedule is a valid
            // weekday string.
            calendarView.setFullDate(Publication.isValidWeekdayString(issue.schedule));
        }
        thumbnail = (OrderImageView) findViewById(R.id.order_thumbnail);
        thumbnail.setHotZoneLogo(hotZoneLogo);
        thumbnail.titleLayout = (OrderImageTitleLayout) ((Activity) thumbnail.getContext())
                .findViewById(R.id.thumbnailTitleLayout);
        thumbnail.titleLayout.setVisibility(View.INVISIBLE);
        thumbnail.setListener(new ThumbnailLoadListener(this));
        logoLoader = (LogoLoaderLayout) findViewById(R.id.order_thumbnail_progress);
        findViewById(R.id.orderScrollView).setOnTouchListener(new OrderNavigationListener(this));

        updateIssueViews(true, false);
        resizeThumbnail();

        calendarView.setSelectDateEnabled(calendarEnabled);
        calendarView.setListener(new NewOrderCalendarListener(this));
        loadPreview();
        CompoundButton cb = (CompoundButton) findViewById(R.id.order_cb_subscribe);
        setCheckedSilently(cb, orderState.accessChecked);
        CompoundButton cb2 = updateSupplementsCheckBox();
        refreshDisplay();

        okButton.setOnClickListener(new NewOrderSubmitClickListener(this));
        signInButton.setOnClickListener(new NewOrderPickerClickListener(this));
        cb.setOnCheckedChangeListener(new NewOrderFirstToggleListener(this));
        cb2.setOnCheckedChangeListener(new NewOrderSecondToggleListener(this));
        updateButtonState();
        supportInvalidateOptionsMenu();

        View view = findViewById(R.id.scrollView);
        if (view != null && view instanceof ParallaxScrollView) {
            ((ParallaxScrollView) view).setListener(new NewOrderParallaxListener(this));
        }
    }

    /**
     * Shows the supplements checkbox only for a top-level issue with supplements, restoring its
     * flag silently. The splitter is visible only when both checkboxes are visible, and the
     * checkbox is returned so bindViews can attach its listener.
     */
    protected final CompoundButton updateSupplementsCheckBox() {
        CompoundButton cb = (CompoundButton) findViewById(R.id.order_cb_include_supplements);
        cb.setVisibility(View.GONE);
        if (supplements != null && !supplements.isEmpty() && !issue.hasParent()) {
            cb.setVisibility(View.VISIBLE);
            setCheckedSilently(cb, orderState.serviceChecked);
        }

        CompoundButton cb2 = (CompoundButton) findViewById(R.id.order_cb_subscribe);
        findViewById(R.id.order_cb_subscribe_splitter).setVisibility(
                cb2.getVisibility() == View.VISIBLE && cb.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);
        return cb;
    }

    /**
     * Only in the large landscape layout: width = min(470 dp, display width - scroll width - 80
     * dp). At density 2 with display width 2560 and scroll width 1000 this gives min(940, 1400) =
     * 940.
     */
    private void resizeThumbnail() {
        View scroll = findViewById(R.id.scrollViewLargeLand);
        if (scroll != null) {
            thumbnail.getLayoutParams().width = (int) Math.min(
                    470 * ScreenUtils.density,
                    displayInfo.width - scroll.getLayoutParams().width - 80 * ScreenUtils.density);
            thumbnail.requestLayout();
        }
    }

    /**
     * Changing the date rebuilds only the "other issues" section, because the supplements do not
     * depend on the date.
     */
    public void setSelectedDate(FilterState filterState) {
        orderState.issueDate = filterState;
        refreshDisplay();
        updateIssueViews(false, true);
    }

    public final void refreshIssueViews() {
        updateIssueViews(true, false);
    }

    public List<IssueSection> sections = new ArrayList<>();

    /**
     * A titled group of publications shown as one grid; the sections also decide the button state
     * when supplements are included.
     */
    public final class IssueSection {

        public List<Publication> issues = new ArrayList<>();
        public String title;

        protected IssueSection() {
        }
    }

    /**
     * Rebuilds sections and their grids. adjustWeight recomputes the thumbnail area height, and
     * onlyOldDate replaces only the "other issues" grid.
     */
    private void updateIssueViews(boolean adjustWeight, boolean onlyOldDate) {
        sections = new ArrayList<>();
        if (supplements != null && !supplements.isEmpty()) {
            IssueSection supplements = createSection();
            // When the ordered issue is the main one the section lists the supplements. When it is
            // a supplement, the section is titled with the parent, starts with the parent and
            // lists the other supplements.
            if (mainIssue.cid.equals(issue.cid)) {
                supplements.title = getString(R.string.supplements);
            } else {
                supplements.issues.add(mainIssue);
                supplements.title = mainIssue.title;
            }
            for (Publication i : this.supplements) {
                if (!i.cid.equals(issue.cid)) {
                    supplements.issues.add(i);
                }
            }
            if (!supplements.issues.isEmpty()) {
                sections.add(supplements);
            }
        }
        if (availableDates != null && !availableDates.isEmpty() && orderState.issueDate != null) {
            IssueSection section = createSection();
            section.title = getString(R.string.other_issues);
            // Up to 12 other dates are listed, skipping the selected one; each entry is a clone of
            // issue carrying that date.
            for (int i = 0; i < availableDates.size() && section.issues.size() < 12; i++) {
                FilterState filterState = availableDates.get(i);
                if (!filterState.date.equals(orderState.issueDate.date)) {
                    Publication ri = issueForDate(filterState);
                    section.issues.add(ri);
                }
            }
            if (!section.issues.isEmpty()) {
                sections.add(section);
            }
        }
        onSectionsChanged();

        List<TextView> labels = new ArrayList<TextView>();

        View grids = findViewById(R.id.order_issue_grids_holder);
        if (grids != null) {
            grids.setVisibility(sections.isEmpty() ? View.GONE : View.VISIBLE);
        }
        final View gridContainer = findViewById(R.id.order_supplement_container);
        if (gridContainer != null) {
            gridContainer.setVisibility(sections.isEmpty() ? View.GONE : View.VISIBLE);
            if (gridContainer instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) gridContainer;
                // On a date change only children tagged with the "other issues" title are removed,
                // with the issueGroups entry at the same index.
                if (onlyOldDate) {
                    int count = group.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = group.getChildAt(i);
                        String key = (String) view.getTag();
                        if (key != null && key.equals(getString(R.string.other_issues))) {
                            group.removeViewAt(i);
                            issueGroups.remove(i);
                        }
                    }
                } else {
                    group.removeAllViews();
                    issueGroups.clear();
                }
                for (int i = 0; i < sections.size(); i++) {
                    final IssueSection section = sections.get(i);
                    // In date-only mode, sections other than "other issues" are skipped, since
                    // their grids are still in place.
                    if (onlyOldDate && !section.title.equals(getString(R.string.other_issues))) {
                        continue;
                    }
                    View singleIssueGrid = LayoutInflater.from(this).inflate(
                            R.layout.order_additional_issues, null);
                    singleIssueGrid.setTag(section.title);
                    TextView label = (HeaderTextView) singleIssueGrid.findViewById(
                            R.id.items_label);
                    label.setText(section.title);
                    SimpleGridLayout issuesGridLayout = (SimpleGridLayout) singleIssueGrid
                            .findViewById(R.id.items_gridlayout);
                    populateIssueGroup(issuesGridLayout, section.issues);
                    // The grid is inserted at the section's index, keeping issueGroups and the
                    // container children aligned.
                    issueGroups.add(i, issuesGridLayout);
                    labels.add(label);
                    group.addView(singleIssueGrid, i);
                }
            }
        }

        // Runs after the grids exist so their widths and the landscape scroll width match the new
        // columns.
        updateLayoutMetrics();
        final View controlWrapper = findViewById(R.id.order_control_wrapper);
        if (adjustWeight && controlWrapper != null) {
            controlWrapper.measure(-1, -2);
            for (TextView l : labels) {
                l.measure(-1, -2);
            }
            View thumbnailWrapper = findViewById(R.id.order_thumbnail_wrapper);
            if (thumbnailWrapper != null) {
                // Thumbnail height is the space left after the controls, 28 dp and twice the first
                // label height when sections exist, but never below 240 dp.
                final int thumbnailHeight = Math.max(
                        ScreenUtils.dpToPx(240),
                        displayInfo.height - controlWrapper.getMeasuredHeight()
                                - ScreenUtils.dpToPx(28) - (sections.size() > 0
                                ? labels.get(0).getMeasuredHeight() * 2 : 0));
                // Before Ice Cream Sandwich the height is set directly; later versions animate
                // from the current height over 300 ms.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    thumbnailWrapper.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thumbnailHeight));
                } else {
                    ValueAnimator anim = ValueAnimator.ofObject(
                            new HeightEvaluator(thumbnailWrapper), thumbnailWrapper.getHeight(),
                            thumbnailHeight);
                    AnimatorSet set = new AnimatorSet();
                    anim.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
                    set.play(anim);
                    set.start();
                }
            }
        }
    }

    /**
     * Empty hook called after sections are rebuilt, before their views.
     */
    public void onSectionsChanged() {
    }

    /**
     * Clones issue with the date, count and name of one server date, so a grid item shows that
     * date's edition.
     */
    final Publication issueForDate(final FilterState filterState) {
        Publication ri = (Publication) issue.clone();
        ri.issueDate = filterState.date;
        ri.issueCount = filterState.count;
        ri.issueName = filterState.name;
        return ri;
    }

    public final IssueSection createSection() {
        return new IssueSection();
    }

    /**
     * Empty hook called after the issue loads and the views are rebound.
     */
    public void onDataLoaded() {
    }

    /**
     * Needs an issue code and a full date. It asks the library callback to open the issue at the
     * selected date, then refreshes the title layout and button.
     */
    final void addToLibrary() {
        if (!TextUtils.isEmpty(orderState.issueCode) && orderState.issueDate != null
                && orderState.issueDate.date != null) {
            downloadedIssues.callback.openIssueAt(thumbnail.getOrderImageTitleLayout().getMyLibraryGroupItem(),
                    issue, orderState.issueDate.date);
            thumbnail.getOrderImageTitleLayout().refresh();
            updateButtonState();
        }
    }

    /**
     * Subtitle joins language and edition as "language / edition", or just one when the other is
     * missing. The library item for the selected date is shown and reported to the callback, and
     * with no thumbnail, issue or date the title layout is cleared.
     */
    final void updateThumbnailData() {
        if (thumbnail != null && issue != null && orderState.issueDate != null) {
            StringBuffer subtitle = new StringBuffer();
            if (issue.language != null) {
                subtitle.append(issue.language.displayName);
            }
            if (issue.defaultEdition != null) {
                if (subtitle.length() > 0) {
                    subtitle.append(" / ");
                }
                subtitle.append(issue.defaultEdition.name);
            }
            LibraryItem groupItem = new LibraryItem(PressReaderApplication.instance.getLibrary()
                    .findItem(issue.cid, orderState.issueDate.date));
            thumbnail.getOrderImageTitleLayout().setData(groupItem, subtitle.toString(),
                    downloadedIssues.containsIssue(issue.cid, orderState.issueDate.date));
            downloadedIssues.callback.onItemAction(groupItem, libraryListener);
        } else {
            thumbnail.getOrderImageTitleLayout().setData(null, "", false);
        }
    }

    /**
     * Shows hotzone HTML only for hotzone or hotspot services with non-empty content and an active
     * account; otherwise the logo is GONE.
     */
    final void loadPreview() {
        WebView webView = hotZoneLogo.getWebView();
        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(hideRunnable);
        webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orderState.service != null && htmlContent != null
                && (orderState.service.isHotzone() || orderState.service.isHotspot())
                && !TextUtils.isEmpty(htmlContent.html) && isAccountActive()) {
            webView.setWebViewClient(new OrderPageClient(this));
            // On the first preview the thumbnail top margin is zeroed, and layout is requested
            // only if it actually changed.
            if (firstLayout) {
                firstLayout = false;
                int topMargin = ((FrameLayout.LayoutParams) thumbnail.getLayoutParams()).topMargin;
                ((FrameLayout.LayoutParams) thumbnail.getLayoutParams()).topMargin = 0;
                if (topMargin != 0) {
                    thumbnail.requestLayout();
                }
            }
            // The logo stays INVISIBLE, still taking layout space, while the HTML loads.
            hotZoneLogo.setVisibility(View.INVISIBLE);
            webView.loadDataWithBaseURL(null, htmlContent.html, "text/html", "UTF-8", null);
        } else {
            hotZoneLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a grid with one item per publication. Each item is tagged with its publication so the
     * single shared click listener can tell them apart, and its download progress view adds that
     * issue to the library.
     */
    private void populateIssueGroup(final ViewGroup gridLayout, List<Publication> issues) {
        gridLayout.setVisibility(View.VISIBLE);
        final View.OnClickListener listener = new OrderItemClickListener(this);
        gridLayout.removeAllViews();
        for (Publication ri : issues) {
            final View item = LayoutInflater.from(this).inflate(
                    R.layout.local_store_newspaper_item, null);
            item.setTag(ri);
            LocalStoreNewspaperView view = (LocalStoreNewspaperView) item.findViewById(
                    R.id.viewItem);
            view.bindProgressViews(item, true);
            ImageLoaderManager.IssueRequest request = new ImageLoaderManager.IssueRequest(ri, ri.issueDate);
            request.width = displayInfo.getItemWidth();
            view.setInCloud(downloadedIssues.containsIssue(ri.cid, ri.issueDate));
            view.setMyLibraryGroupItem(new LibraryItem(
                    PressReaderApplication.instance.getLibrary().findItem(ri.cid, ri.issueDate)));
            AccessInfo info = orderState.status;
            HotzoneStatus hzStatus = PressReaderApplication.instance.getHotzoneController().status;
            // The free icon is hidden when the hotzone is active or the access status is a trial.
            if (HotzoneStatus.Active.equals(hzStatus)
                    || (info != null && info.trial)) {
                view.setShowFreeIcon(false);
            }

            view.bindItem(displayInfo.getItemWidth(), displayInfo.getColumnWidth(), imageLoader,
                    issue, request, false, NewspapersBaseAdapter.ViewMode.Grid, null);
            downloadedIssues.callback.onItemAction(view.getMyLibraryGroupItem(), view);

            View downloadProgress = view.getDownloadProgress();
            downloadProgress.setOnClickListener(
                    new AddToLibraryClickListener(this, view, ri));

            item.setOnClickListener(listener);

            gridLayout.addView(item);
            DisplayUtils.applyTouchFeedback(item);
        }
    }

    /**
     * Pushes the selected date into the calendar and thumbnail, updates the button, then decides
     * the remaining-issues section, sign-in button and service spinner.
     */
    final void refreshDisplay() {
        if (orderState.issueDate != null) {
            calendarView.setData(
                    orderState.issueDate.date, availableDates, calendarState);
            calendarState = null;
        }

        boolean reloadThumbnail = thumbnail != null && orderState.issueDate != null;
        if (reloadThumbnail && thumbnail != null && issue != null && orderState.issueDate != null) {
            updateThumbnailData();
            thumbnail.getOrderImageTitleLayout().getDownloadProgress().setOnClickListener(new NewOrderActionClickListener(this));

            FilterState state = orderState.issueDate;
            Publication issueActual;

            // A clone carries the selected date's name and count, so the shared issue record is
            // left unchanged.
            issueActual = (Publication) issue.clone();
            issueActual.issueName = state.name;
            issueActual.issueCount = state.count;

            ImageLoaderManager.IssueRequest ir = new ImageLoaderManager.IssueRequest(issueActual, state.date);
            // Before layout the thumbnail width is 0, so the display width is used; either width
            // is rounded to the nearest thumbnail size.
            if (thumbnail.getWidth() > 0) {
                ir.width = ImageLoaderManager.ThumbnailSizes.nearestWidth(thumbnail.getWidth());
            } else {
                ir.width = ImageLoaderManager.ThumbnailSizes.nearestWidth(displayInfo.width);
            }
            ir.scaleMode = ImageLoaderManager.ScaleMode.None;
            ir.storeResult = false;

            // The placeholder keeps the preview's aspect ratio: width 600 with preview 900 wide
            // and 1200 high gives 600 * 1200 / 900 = 800. Without preview sizes it is 200 by 200.
            if (thumbnail.isPlaceholder()) {
                if (issue.previewHeight > 0 && issue.previewWidth > 0) {
                    thumbnail.setEmptyImage(ir.width, (int) (ir.width * issue.previewHeight * 1.0f / issue.previewWidth));
                } else {
                    thumbnail.setEmptyImage(200, 200);
                }
            }

            logoLoader.setLogoProgressVisibility(View.VISIBLE);
            logoLoader.setLogoVisibility(thumbnail.isPlaceholder() ? View.VISIBLE : View.INVISIBLE);
            imageLoader.loadIssueThumbnail(thumbnail, ir, logoLoader);
        }
        calendarView.refresh();
        updateButtonState();

        IssuesRemaining remainingSection = (IssuesRemaining) findViewById(
                R.id.issuesRemaining);
        if (remainingSection != null) {
            boolean showSignInButton;
            boolean showIssuesRemaining;
            // Sign-in and remaining counts appear only for inactive accounts on paid issues. The
            // count needs a non-trial status with 0 < pages < issueBalanceAlert.
            if (!isAccountActive() && issue != null && !issue.free) {
                showSignInButton = orderState.service != null
                        && !orderState.service.isHotspot()
                        && orderState.service.hasSignIn();
                showIssuesRemaining = orderState.status != null
                        && !orderState.status.trial
                        && orderState.status.pages > 0
                        && orderState.status.pages < PressReaderApplication.instance.getConfig().issueBalanceAlert;
                // Without the full version the count is never shown. The sign-in button becomes an
                // install prompt only when suggestions are allowed and the count would have shown;
                // otherwise it is hidden.
                if (!PressReaderApplication.instance.getConfig().fullVersion) {
                    if (showSignInButton) {
                        if (!PressReaderApplication.instance.getConfig().suggestInstallDisabled && showIssuesRemaining) {
                            signInButton.setText(getString(R.string.install_fullversion));
                            signInButton.setOnClickListener(new InstallFullVersionClickListener(this));
                        } else {
                            showSignInButton = false;
                        }
                    }
                    showIssuesRemaining = false;
                }
            } else {
                showSignInButton = false;
                showIssuesRemaining = false;
            }
            if (showIssuesRemaining) {
                AccessInfo status = orderState.status;
                if (status != null) {
                    String value = remainingSection.getContext().getString(R.string.remaining_issues);
                    // The string is split around %d: "You have %d issues left" gives pos 9, so the
                    // parts are "You have", the count and "issues left".
                    int pos = value.indexOf("%d");
                    remainingSection.remainingPrimary.setText(value.substring(0, pos - 1).trim());
                    remainingSection.remainingSecondary.setText(
                            String.format("%d", status.pages));
                    remainingSection.remainingTertiary.setText(
                            value.substring(pos + 2 + 1).trim());
                }
            }
            remainingSection.setVisibility(showIssuesRemaining ? View.VISIBLE : View.GONE);
            setSignInVisible(showSignInButton);
        }
        Spinner spinner = (Spinner) findViewById(R.id.service_spinner);
        // The spinner appears only when several services are available and the intent fixed none.
        // Its listener is removed while the adapter is rebuilt and the current service selected.
        if (availableServices != null && availableServices.size() > 1
                && service == null) {
            spinner.setVisibility(View.VISIBLE);
            spinner.setOnItemSelectedListener(null);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item);
            for (Service s : availableServices) {
                adapter.add(s.name);
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setSelection(adapter.getPosition(orderState.service.name), false);
            spinner.setOnItemSelectedListener(new ServiceSelectionListener(this, adapter));
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    private static boolean isAccountActive() {
        return PressReaderApplication.instance.getHotzoneController().status == HotzoneStatus.Active;
    }

    public void setSignInVisible(boolean signInVisible) {
        signInButton.setVisibility(signInVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Int constants for the button state, with values() returning a copy of the array.
     */
    public static final class OrderAction {

        public static final int OPEN = 1;
        public static final int DOWNLOADING = 2;
        public static final int DOWNLOAD = 3;

        public static int[] values() {
            return (int[]) VALUES.clone();
        }

        private static final int[] VALUES = new int[]{OPEN, DOWNLOADING, DOWNLOAD
        };

        protected OrderAction() {
        }
    }

    /**
     * With supplements unchecked, the selected issue's unlocked library item decides. With them
     * checked, any section issue lacking a date or an unlocked library item forces DOWNLOAD, even
     * if the selected issue is downloaded. The selected issue is checked last, and DOWNLOAD is the
     * default.
     */
    public final int getOrderStatus() {
        if (orderState.issueDate != null && !orderState.serviceChecked) {
            MyLibraryItem state = PressReaderApplication.instance.getLibrary().findItem(orderState.issueCode, orderState.issueDate.date);
            if (state != null && !state.isLocked()) {
                return state.isDownloaded()
                        ? OrderAction.OPEN
                        : (state.isPaused() ? OrderAction.DOWNLOAD : OrderAction.DOWNLOADING);
            }
        }
        if (orderState.serviceChecked) {
            for (IssueSection section : sections) {
                for (Publication issue : section.issues) {
                    Date date = issue.issueDate;
                    if (issue.issueDate == null) {
                        return OrderAction.DOWNLOAD;
                    }
                    MyLibraryItem state = PressReaderApplication.instance.getLibrary().findItem(issue.cid, date);
                    if (state == null || state.isLocked()) {
                        return OrderAction.DOWNLOAD;
                    }
                }
            }
        }
        if (orderState.issueDate != null) {
            MyLibraryItem state = PressReaderApplication.instance.getLibrary().findItem(orderState.issueCode, orderState.issueDate.date);
            if (state != null && !state.isLocked()) {
                return state.isDownloaded() ? OrderAction.OPEN
                        : (state.isPaused() ? OrderAction.DOWNLOAD : OrderAction.DOWNLOADING);
            }
        }
        return OrderAction.DOWNLOAD;
    }

    /**
     * The button is re-enabled first and disabled only while downloading; purchasing overrides the
     * library state.
     */
    final void updateButtonState() {
        okButton.setEnabled(true);
        int status = getOrderStatus();
        if (purchasing) {
            status = OrderAction.DOWNLOADING;
        }
        switch (status) {
            case OrderAction.DOWNLOAD:
                okButton.setText(R.string.btn_download);
                break;
            case OrderAction.DOWNLOADING:
                LibraryItem myLibraryItem = thumbnail.getOrderImageTitleLayout().getMyLibraryGroupItem();
                // Progress is shown only when the item still needs downloading and some pages are
                // done, e.g. "Downloading (40%)".
                if (myLibraryItem != null && myLibraryItem.issue != null && myLibraryItem.issue.needsDownload(true) && myLibraryItem.issue.downloadedPages.get() > 0) {
                    okButton.setText(getString(R.string.btn_downloading) + " (" + String.valueOf(myLibraryItem.issue.downloadedPages.get() + "%") + ")");
                } else {
                    okButton.setText(getString(R.string.btn_downloading));
                }

                okButton.setEnabled(false);
                break;
            case OrderAction.OPEN:
                okButton.setText(R.string.menu_issue_open);
                break;
            default:
                break;
        }
    }

    /**
     * If the service list changed or the fixed service is gone, the screen closes when no services
     * remain. Otherwise it drops the fixed service and reloads with the default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!ServiceRepository.hasSameServices(services) || (service != null
                && !ServiceRepository.getAllServices().contains(service))) {
            services = ServiceRepository.getAllServices();
            if (services.isEmpty()) {
                finish();
            } else {
                service = null;
                orderState.service = ServiceRepository.getDefaultService();
                loadOrderData();
            }
        }
    }

    /**
     * One-shot: the listener is removed before the deferred issue load starts.
     */
    @Override
    public final void onItemsUpdated(CatalogManager manager, boolean selectDate,
            List<Publication> items) {
        manager.removeListener(this);
        startIssueLoad();
    }

    @Override
    public final void onCatalogUpdated(CatalogManager manager) {
    }

    /**
     * Needs no purchase in progress, an issue code and a full date. An unlocked, unsuspended
     * library item is resumed when paused, or opened in the library when downloaded, finishing
     * this screen; in other states nothing happens. Without such an item, purchasing is set and an
     * access check starts.
     */
    public void startDownload() {
        if (purchasing || isFinishing() || TextUtils.isEmpty(orderState.issueCode)
                || orderState.issueDate == null || orderState.issueDate.date == null) {
            return;
        }
        MyLibraryItem state = PressReaderApplication.instance.getLibrary().findItem(
                orderState.issueCode, orderState.issueDate.date);
        if (state != null && !state.isLocked() && !state.suspended) {
            if (state.isPaused()) {
                addToLibrary();
            } else if (state.isDownloaded()) {
                setResult(RESULT_OK);
                state.selectAsCurrent();
                startActivity(
                        PressReaderApplication.instance.getIntentFactory().myLibraryIntent());
                finish();
            }
        } else {
            purchasing = true;
            updateButtonState();
            IssueAccessHandler accessHandler = PressReaderApplication.instance.createIssueAccessHandler(
                    this, orderState);
            accessHandler.resultListener = new OrderCompletionCallback(this);
            accessHandler.setAccessCallback(new IssueListCallback(this));
            accessHandler.startAccessCheck(null);
        }
    }

    /**
     * The flag is raised only around setChecked, so only changes made here are marked.
     */
    final void setCheckedSilently(CompoundButton box, boolean checked) {
        suppressCheckChanges = true;
        box.setChecked(checked);
        suppressCheckChanges = false;
    }

}
