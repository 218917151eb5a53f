/*
 * Builds and maintains a navigation drawer: it inflates a drawer layout, hosts a content view in
 * its frame, and fills a list with menu entries whose enabled states follow connectivity, service
 * availability and configuration flags. reloadMenu rebuilds the list through populateMenu only
 * when the set of services has changed, then starts an asynchronous favorites load. The static
 * helpers updateProfileHeader and updatePublicationItems refresh the header and the Publications
 * entries in place. Listeners registered in the constructor feed network, reachability and catalog
 * changes back in, and onDetachedFromWindow removes them and cancels the pending load.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.NetworkMonitor.NetworkStateListener;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability.ReachabilityListener;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps the support DrawerLayout and acts as the network and service-reachability listener for it;
 * the hosting context must be an Activity because the constructor casts it to one.
 */
public class DrawerLayoutEx extends LinearLayout implements NetworkStateListener, ReachabilityListener {

    public final DrawerLayout drawerLayout;

    private final ViewGroup secondaryMenuContainer;
    private final ViewGroup contentFrame;
    private final View drawerContainer;
    public final ListView menuList;

    private View contentView;

    /**
     * Guard set by reloadMenu so that overlapping reload requests are ignored; only
     * resetMenuUpdating clears it.
     */
    volatile boolean menuUpdating;

    /**
     * Sum of the available service ids at the last rebuild, used by reloadMenu as a cheap change
     * signature.
     */
    private long lastLibraryVersion;

    NetworkStateListener networkListener;

    private MenuItem connectivityMenuItem;
    private AsyncTask<Void, Void, Void> loadTask;
    private final ContentObserver accountObserver;

    /**
     * Replaced on every populateMenu, and updatePublicationItems finds its position by identity,
     * so it must be the instance held by the current adapter.
     */
    MenuItem2 publicationsItem;
    MenuItem2 downloadedItem;
    /**
     * When true and secondaryItems is non-empty, those items are shown directly below the
     * Publications entry.
     */
    boolean showSecondaryItems;
    List<MenuItem2> secondaryItems;
    boolean hasNewsfeedItem;
    /**
     * Null means no unread count is known; only a positive value is shown as the Publications
     * subtitle.
     */
    Integer unreadCount;

    ProfileHeader profileHeader;

    public TooltipDialog tooltipDelegate;

    /**
     * Profile details are taken from the default service if it has a short name, and otherwise
     * from another paid service. The header title is clickable only when a default service exists
     * and the device is connected.
     */
    static void updateProfileHeader(DrawerLayoutEx drawer, boolean connected) {
        Service service = ServiceRepository.getDefaultService();
        boolean clickable;
        if (service != null && connected) {
            clickable = true;
        } else {
            clickable = false;
        }
        String userName;
        String accountName;
        if (service != null && !TextUtils.isEmpty(service.shortName)) {
            userName = service.shortName;
            accountName = service.name;
        } else {
            accountName = null;
            userName = null;
        }
        Service profileService;
        search: {
            if (service != null && service.isPaid()) {
                profileService = service;
            } else {
                // Falls back to the first authorized service that has a user name
                Iterator<Service> iterator = ServiceRepository.getAllServices().iterator();
                // After the loop, profileService is the last paid service that has no short name.
                // If no paid service exists, it is the default service. The loop breaks early as
                // soon as a paid service with a short name is found.
                while (iterator.hasNext()) {
                    profileService = iterator.next();
                    if (profileService.isPaid()) {
                        if (!TextUtils.isEmpty(profileService.shortName)) {
                            userName = profileService.shortName;
                            accountName = profileService.name;
                            // Any paid service met in the search makes the title non-clickable,
                            // even when the default service would have allowed it.
                            clickable = false;
                            break search;
                        }
                        clickable = false;
                    } else {
                        profileService = service;
                    }
                    service = profileService;
                }
                profileService = service;
            }
        }
        // A paid profile with no known name is loaded asynchronously by AccountLoadTask while
        // connected. Otherwise the header is filled now, and the default account name is used when
        // no name is available.
        if (profileService != null && TextUtils.isEmpty(userName) && connected && profileService.isPaid()) {
            PressReaderApplication.instance.getTaskExecutor()
                    .submit(new AccountLoadTask(drawer, "DrawerLayout - getUserSocialProfile", profileService));
        } else {
            drawer.profileHeader.setAvatar((Bitmap) null);
            if (TextUtils.isEmpty(userName)) {
                drawer.profileHeader.setTitle(drawer.getDefaultAccountName());
                drawer.profileHeader.setAccount(null);
            } else {
                drawer.profileHeader.setTitle(userName);
                drawer.profileHeader.setAccount(accountName);
                if (profileService != null) {
                    drawer.profileHeader.setAvatar(profileService.image);
                }
            }
        }
        drawer.profileHeader.title.setEnabled(clickable);
    }

    /**
     * Requires populateMenu to have set the list adapter, since the adapter is used without a null
     * check.
     */
    static void updatePublicationItems(DrawerLayoutEx drawer) {
        MenuItem2.BaseMenuAdapter adapter = drawer.getAdapter();
        drawer.publicationsItem.subtitle = "";
        // Removing any previously inserted secondary items first makes repeated calls idempotent,
        // so the entries are never duplicated.
        if (drawer.secondaryItems != null && !drawer.secondaryItems.isEmpty()) {
            for (MenuItem2 item : drawer.secondaryItems) {
                adapter.items.remove(item);
            }
        }
        if (drawer.secondaryItems != null && !drawer.secondaryItems.isEmpty() && drawer.showSecondaryItems) {
            // Secondary items are inserted in order right after Publications: with Publications at
            // index 1 and three items, they land at 2, 3 and 4.
            int position = adapter.items.indexOf(drawer.publicationsItem) + 1;
            for (MenuItem2 item : drawer.secondaryItems) {
                adapter.items.add(position, item);
                position++;
            }
        } else if (!PressReaderApplication.instance.getConfig().isCustomBrand()
                && drawer.unreadCount != null && drawer.unreadCount.intValue() > 0) {
            drawer.publicationsItem.subtitle = Integer.toString(drawer.unreadCount.intValue());
        }
        // The unread count set above survives only when there are no secondary items at all, even
        // if they are collapsed.
        if (drawer.secondaryItems != null && !drawer.secondaryItems.isEmpty()) {
            drawer.publicationsItem.subtitle = "";
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the reload guard so the next reloadMenu call can rebuild; it returns false in every
     * case.
     */
    static boolean resetMenuUpdating(DrawerLayoutEx drawer) {
        drawer.menuUpdating = false;
        return false;
    }

    public static DrawerLayoutEx newInstance(Context context) {
        DrawerLayoutEx drawer = new DrawerLayoutEx(context, null);

        drawer.reloadMenu();
        return drawer;
    }

    public void setDrawerListener(ActionBarDrawerToggle listener) {
        drawerLayout.setDrawerListener(listener);
    }

    /**
     * The list has a header view added before setAdapter, so ListView wraps the menu adapter in a
     * HeaderViewListAdapter; this unwraps it, and returns null before any adapter is set.
     */
    final MenuItem2.BaseMenuAdapter getAdapter() {
        if (menuList.getAdapter() != null) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) menuList.getAdapter();
            return (MenuItem2.BaseMenuAdapter) adapter.getWrappedAdapter();
        }
        
        return null;
    }

    public ViewGroup getSecondaryMenuContainer() {
        return secondaryMenuContainer;
    }

    public DrawerLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.drawer_layout, this);
        
        tooltipDelegate = new LeftMenuTooltip(this, (Activity) getContext(), 
                LayoutInflater.from(getContext()).inflate(R.layout.tooltip_left_menu, null));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerContainer = findViewById(R.id.drawer_container);
        secondaryMenuContainer = (ViewGroup) findViewById(R.id.drawer_secondary);
        menuList = (ListView) findViewById(R.id.drawer_list);
        contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // The end-side drawer is kept closed so that only the start-side menu can be opened.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        // Registrations made here are undone in onDetachedFromWindow, not on a later attach.
        accountObserver = new BadgeCountObserver(this, new Handler());
        getContext().getContentResolver().registerContentObserver(MyLibraryCatalog.catalogUri, false, accountObserver);

        PressReaderApplication.instance.getServiceManager().addListener(this);
        NetworkMonitor.registerListener(this);
    }

    public final void reloadMenu() {
        if (!menuUpdating) {
            menuUpdating = true;

            List<Service> availableServices = PressReaderApplication.instance.getServiceManager().getServices(true, true);
            // For example, service ids 3 and 5 give 8; the menu is rebuilt when this value differs
            // from the last one, or when the list has no adapter or no entries.
            long libraryVersion = ServiceRepository.sumServiceIds(availableServices);

            if ((libraryVersion != lastLibraryVersion || getAdapter() == null || getAdapter().getCount() == 0)) {
                populateMenu();
                lastLibraryVersion = libraryVersion;
            }

            setConnectivityIconVisibility();
            // The favorites load runs on every accepted reload, even when the menu was not
            // rebuilt.
            loadTask = new FavoritesLoadTask(this, availableServices).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        NetworkMonitor.unregisterListener(this);
        PressReaderApplication.instance.getServiceManager().removeListener(this);
        if (loadTask != null) {
            // cancel(false) lets a running background step finish, but AsyncTask then calls
            // onCancelled instead of onPostExecute.
            loadTask.cancel(false);
        }

        loadTask = null;
        getContext().getContentResolver().unregisterContentObserver(accountObserver);

        super.onDetachedFromWindow();
    }

    public void setContentLayout(int res) {
        // Inflating with a null root drops the layout parameters declared on the layout's root
        // element.
        setContentLayout(LayoutInflater.from(getContext()).inflate(res, null));
    }

    public void setContentLayout(View view) {
        if (contentView != null) {
            contentFrame.removeView(contentView);
        }
        contentView = view;

        // Index 0 puts the content beneath any other children of the frame, such as overlays
        // declared in the layout.
        contentFrame.addView(view, 0);
    }

    public final View createProfileView() {
        View profile = LayoutInflater.from(getContext()).inflate(R.layout.drawer_profile, null);
        // populateMenu calls this only while the list has no header, so profileHeader refers to
        // the single header in use.
        profile.setOnClickListener(new DrawerClickListener(this));

        profileHeader = new ProfileHeader(profile);

        return profile;
    }

    public void refreshAccount() {
        startIntent(PressReaderApplication.instance.getIntentFactory().createMainIntent());
    }

    public void populateMenu() {
        // `enabled` requires a connection and at least one service. availableState additionally
        // requires that hasAvailableService is false and that the default service exists and is
        // enabled.
        boolean enabled = NetworkMonitor.isConnected() && PressReaderApplication.instance.getServiceManager().getServices(false, false).size() > 0;
        boolean availableState = enabled && !PressReaderApplication.instance.getServiceManager().hasAvailableService()
                && ServiceRepository.getDefaultService() != null && ServiceRepository.getDefaultService().enabled;

        final MenuItem2.BaseMenuAdapter adapter = new FavoriteMenuAdapter(this, PressReaderApplication.instance, R.style.Theme_Pressreader);
        adapter.setLayoutResIds(R.layout.menu_list_item, R.layout.menu_list_item_header);

        List<MenuItem2> items = new ArrayList<>();
        // The header must be added before setAdapter so that getAdapter's HeaderViewListAdapter
        // cast holds.
        if (menuList.getHeaderViewsCount() == 0) {
            menuList.addHeaderView(createProfileView());
        }

        if (PressReaderApplication.instance.getConfig().newsfeedEnabled) {
            MenuItem2 item = new MenuItem2(0, R.drawable.lm_home,
                    getContext().getString(R.string.newsfeed), null, new PublicationsListener(this));
            item.enabled = availableState;

            items.add(item);
            hasNewsfeedItem = true;
        } else {
            hasNewsfeedItem = false;
        }

        addPublicationsItem(items, enabled);

        int downloaded = PressReaderApplication.instance.getLibrary().countIncompleteItems();
        String badge = downloaded > 0 ? String.format("%d", downloaded) : null;
        downloadedItem = new MenuItem2(0, R.drawable.i_downloaded,
                getContext().getString(R.string.downloaded), badge, new SubscriptionListener(this));

        items.add(downloadedItem);

        if (PressReaderApplication.instance.getConfig().isBookmarksEnabled()
                || PressReaderApplication.instance.getConfig().monitorsEnabled)
        {
            // A kind-1 entry with no icon, title or listener is placed between groups of entries.
            items.add(new MenuItem2(1, 0, null, null, null));

            if (PressReaderApplication.instance.getConfig().isBookmarksEnabled()) {
                MenuItem2 item = new MenuItem2(0, R.drawable.lm_mybookmarks,
                        getContext().getString(R.string.bookmarks), null, new BookmarksListener(this));
                item.enabled = availableState;

                items.add(item);
            }

            if (PressReaderApplication.instance.getConfig().monitorsEnabled) {
                MenuItem2 item = new MenuItem2(0, R.drawable.lm_mytopics,
                        getContext().getString(R.string.monitors), null, new MonitorsListener(this));
                item.enabled = availableState;

                items.add(item);
            }
        }

        if (PressReaderApplication.instance.getConfig().hotspotHubEnabled) {
            items.add(new MenuItem2(1, 0, null, null, null));
            MenuItem2 item = new MenuItem2(0, R.drawable.i_hotspot,
                    getContext().getString(R.string.hotspothub_title), null, new SettingsListener(this));
            item.enabled = availableState;

            items.add(item);
        }

        if (PressReaderApplication.instance.getConfig().opinionTrendsEnabled) {
            items.add(new MenuItem2(1, 0, null, null, null));

            MenuItem2 item = new MenuItem2(0, R.drawable.lm_opiniontrends,
                    getContext().getString(R.string.opinion_trends), null, new SignOutListener(this));
            item.enabled = availableState;
            items.add(item);
        }

        items.add(new MenuItem2(1, 0, null, null, null));

        if (PressReaderApplication.instance.getConfig().canAddAccount()) {
            MenuItem2 item = new MenuItem2(0, R.drawable.lm_myaccounts,
                    getContext().getString(R.string.my_account), null, new RecentListener(this));
            // My Account is enabled when connected or when any service is reachable, unlike the
            // entries gated by availableState.
            item.enabled = NetworkMonitor.isConnected() || !ServiceRepository.getReachableServices().isEmpty();
            items.add(item);
        }

        addSettingsItem(items);

        if (!PressReaderApplication.instance.getConfig().isOfflineMode()
                && (PressReaderApplication.instance.getIntentFactory().aboutIntent() != null
                || PressReaderApplication.instance.getIntentFactory().blogIntent() != null)) {
            items.add(new MenuItem2(1, 0, null, null, null));

            // About and Blog are enabled only while connected and while hasAvailableService is
            // false.
            boolean blogEnabled = NetworkMonitor.isConnected() && !PressReaderApplication.instance.getServiceManager().hasAvailableService();

            if (PressReaderApplication.instance.getIntentFactory().aboutIntent() != null) {
                MenuItem2 item = new MenuItem2(0, R.drawable.lm_aboutus,
                        getContext().getString(R.string.about_us), null, new TermsOfUseListener(this));
                item.enabled = blogEnabled;
                items.add(item);
            }

            blogEnabled = NetworkMonitor.isConnected() && !PressReaderApplication.instance.getServiceManager().hasAvailableService();

            if (PressReaderApplication.instance.getIntentFactory().blogIntent() != null) {
                MenuItem2 item = new MenuItem2(0, R.drawable.lm_blog,
                        getContext().getString(R.string.blog), null, new HelpListener(this));
                item.enabled = blogEnabled;
                items.add(item);
            }
        }

        items.add(new MenuItem2(1, 0, null, null, null));

        if (PressReaderApplication.instance.getConfig().helpEnabled) {
            MenuItem2 item = new MenuItem2(0, R.drawable.lm_help,
                    getContext().getString(R.string.help_center), null, new PrivacyPolicyListener(this));
            // Help also needs a non-empty help center URL.
            item.enabled = availableState && !TextUtils.isEmpty(OfflineResource.HELP_CENTER.getHelpCenterUrl(null));
            items.add(item);
        }

        adapter.setItems(items);

        // An exit entry is added when the sdk_exit_button resource flag is true.
        if (getResources().getBoolean(R.bool.sdk_exit_button)) {
            items.add(new MenuItem2(1, 0, null, null, null));
            items.add(new MenuItem2(0, R.drawable.abc_ic_ab_back_mtrl_am_alpha,
                    getContext().getString(R.string.sdk_exit_button_text), null, new ExitAppListener(this)));
        }

        // The full-version offer appears only when accounts cannot be added and the trial alert is
        // off, and it follows `enabled`.
        if (!PressReaderApplication.instance.getConfig().canAddAccount() && !PressReaderApplication.instance.getConfig().showTrialAlert) {
            items.add(new MenuItem2(1, 0, null, null, null));
            MenuItem2 item = new MenuItem2(0, R.drawable.launchicon,
                    getContext().getString(R.string.install_fullversion), null, new FullVersionListener(this));
            item.enabled = enabled;
            items.add(item);
        }

        menuList.setAdapter(adapter);
        // The loaded favorites go under Publications, or its unread count when there are none.
        updatePublicationItems(this);
    }

    public final void addPublicationsItem(List<MenuItem2> items, boolean enabled) {
        // Starts with an empty subtitle, which updatePublicationItems may replace with the unread
        // count.
        publicationsItem = new ExpandableMenuItem(this, R.drawable.i_publications, getContext().getString(R.string.local_store_title), "", new PrimaryItemListener(this));
        publicationsItem.setListener(new ToggleArrowListener(this));
        publicationsItem.enabled = enabled;
        items.add(publicationsItem);
    }

    public final void addSettingsItem(List<MenuItem2> items) {
        items.add(new MenuItem2(0, R.drawable.lm_settings,
                    getContext().getString(R.string.main_settings), null, new FavoritesListener(this)));
    }

    /**
     * The drawer closes before any navigation. The intent must name a component, because its class
     * name is compared with the current activity's class.
     */
    public final void startIntent(Intent intent) {
        drawerLayout.closeDrawer(drawerContainer);

		// If the target is the current activity and it implements DrawerChangeCallback, it is told
		// of the change instead of being relaunched.
		if (getContext().getClass().getCanonicalName().equals(intent.getComponent().getClassName())
                && getContext() instanceof DrawerChangeCallback) {
            ((DrawerChangeCallback) getContext()).notifyChanged();
        } else {
            getContext().startActivity(intent);

            // Activities annotated with RuntimeMarker finish after starting the next one, so they
            // do not stay on the back stack.
            if (getContext().getClass().isAnnotationPresent(RuntimeMarker.class)) {
                ((Activity) getContext()).finish();
            }
        }
    }

    public void setPaddingTop(int topPadding) {
        // Resets left, right and bottom padding to 0.
        drawerContainer.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public final void onReachabilityChanged() {
        // initHandler runs before handler is used, so the post cannot hit an uninitialized
        // handler; the refresh itself runs later through that handler.
        MainHandler.initHandler();
        MainHandler.handler.post(new DrawerRefreshRunnable(this));
    }

    public void setNetworkConnectionListener(NetworkStateListener networkStateListener) {
        networkListener = networkStateListener;
    }

    @Override
    public final void onConnectivityChanged(boolean isConnected) {
        MainHandler.initHandler();
        MainHandler.handler.post(new DrawerStateRunnable(this, isConnected));
    }

    public void setConnectivityIcon(MenuItem item) {
        connectivityMenuItem = item;
        setConnectivityIconVisibility();
    }

    public void setConnectivityIconVisibility() {
        if (connectivityMenuItem != null && !PressReaderApplication.instance.getConfig().isOfflineMode()) {
            // && binds tighter than ||, so the icon shows when disconnected, or when no service is
            // available and the default service is missing or disabled. In offline mode the icon
            // is left untouched.
            connectivityMenuItem.setVisible(!NetworkMonitor.isConnected()
                            || !PressReaderApplication.instance.getServiceManager().hasAvailableService()
                            && (ServiceRepository.getDefaultService() == null || !ServiceRepository.getDefaultService().enabled));
        }
    }
    
    /**
     * For custom brands, the product name in the account string is replaced by the configured
     * brand name.
     */
    protected String getDefaultAccountName() {
        if (PressReaderApplication.instance.getConfig().isCustomBrand()) {
            return getResources().getString(R.string.pressreader_account).
                    replace("PressReader", PressReaderApplication.instance.getConfig().getBrandName());
        }
        
        return getResources().getString(R.string.pressreader_account);
    }

    /**
     * Holds the header's avatar, title and account views, which updateProfileHeader fills.
     */
    final class ProfileHeader {
        private ImageView avatar;
        TextView title;
        private TextView account;

        public ProfileHeader(View profileView) {
            avatar = (ImageView) profileView.findViewById(R.id.image);
            title = (TextView) profileView.findViewById(R.id.title);
            account = (TextView) profileView.findViewById(R.id.account);
        }

        public final void setTitle(String param) {
            title.setText(param);
        }

        public final void setAccount(String param) {
            account.setText(param);
            // An empty or null account hides the line instead of leaving a blank row.
            account.setVisibility(TextUtils.isEmpty(param) ? View.GONE : View.VISIBLE);
        }

        public final void setAvatar(Bitmap bitmap) {
            if (bitmap != null) {
                avatar.setImageBitmap(bitmap);
            } else {
                // A null bitmap shows the default user photo.
                avatar.setImageDrawable(getResources().getDrawable(R.drawable.user_photo));
            }
        }
    }
}
