/*
 * Builds the local store hub screen: a vertical container of horizontal publication lists, an
 * optional filter panel and a featured carousel, inflated from a tablet or a phone layout. The
 * section order comes from the app config. rebuildSections creates one list per section, and
 * loadList stores a filter in each list's tag and loads that list's adapter asynchronously. A
 * layout pass that is changed and has a nonzero size computes item metrics and posts
 * updateRunnable to the main handler; loadList does nothing while the item width is not positive.
 * Later reloads go through reloadList, whose database queries run as AsyncTasks kept in
 * pendingTasks so reloadAllLists can cancel them, and detaching releases adapters, pending loads
 * and the image loader.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.SleepTimerActivity;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.Publication.PublicationType;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.CarouselView;
import com.evsanor.pressreader.android.view.ListLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class LocalStoreMain extends LinearLayout implements
		CatalogManager.CatalogListener, PageActions {

	/**
	 * Carousel list built by the FEATURED section; stays null when that section is absent, so
	 * every carousel call checks it first.
	 */
	ListLayout featuredList;
	protected ListLayout filterPanel;
	/**
	 * Reset to null at the start of each rebuild and set only when a DOWNLOADED section is built,
	 * so updateListsVisibility never touches a list from an earlier rebuild.
	 */
	ListLayout downloadedList;
	private ListLayout filterButtonsList;
	ListLayout purchaseAdviceList;
	private ListLayout favoritesList;
	public View contentView;
	final SwipeRefreshLayout swipeRefresh;
	final ScrollView scrollView;
	public final LinearLayout sectionContainer;
	final Rect issueShadow;
	protected final DownloadedIssues serviceProvider;
	/**
	 * Set on each sized layout pass; refreshLayouts reads its height for the featured list, so
	 * that method must run after a layout has set it.
	 */
	Rect layoutBounds;

	/**
	 * Guards against overlapping manual refreshes: startManualRefresh sets it and finishRefresh
	 * clears it.
	 */
	public boolean isRefreshing;

	public final ImageLoaderManager bitmapCache = new ImageLoaderManager();
	/**
	 * Reload tasks started by reloadList, kept so reloadAllLists can cancel them all before
	 * starting new ones.
	 */
	private final List<AsyncTask<Void, Void, List<Publication>>> pendingTasks = new ArrayList<AsyncTask<Void, Void, List<Publication>>>();

	// Helpers used by the section listeners and the pull-to-refresh callbacks.
	static void selectFilter(LocalStoreMain main, NewspaperFilter filter) {
		// Passes the filter through unchanged to the listener, which is the hosting context cast
		// in the constructor.
		main.filterListener.onFilterChanged(filter);
	}

	static void selectIssueFilter(LocalStoreMain main, ListLayout listLayout, Publication publication) {
		if (main.filterListener != null) {
			// The filter is cloned so that the one stored as the list's tag, which reloadList
			// reuses, keeps its settings while the copy gets maxResults -1 and the tapped
			// publication as its selection.
			NewspaperFilter filter = (NewspaperFilter) ((NewspaperFilter) listLayout.getTag()).clone();
			filter.maxResults = -1;
			filter.selected = publication;
			main.filterListener.onFilterChanged(filter);
		}
	}

	static void startManualRefresh(LocalStoreMain main) {
		// A second pull while a refresh is running is ignored until finishRefresh clears the flag.
		if (!main.isRefreshing) {
			main.isRefreshing = true;
			PressReaderApplication.instance.getTaskExecutor().submit(new ServiceCatalogLoader(main, "Localstore manual refresh"));
		}
	}

	static boolean finishRefresh(LocalStoreMain main) {
		main.isRefreshing = false;
		// Always returns false after clearing the flag.
		return false;
	}

	public LocalStoreMain(Context context,
			DownloadedIssues serviceProvider) {
		super(context);

		// The tooltip must exist before the show call at the end of the constructor; initTooltip
		// casts the context to Activity, so this view needs an Activity context.
		initTooltip();
		
		this.serviceProvider = serviceProvider;
		
		issueShadow = LocalStoreNewspaperView.computePadding(getResources().getDrawable(R.drawable.issue_shadow));
		// The context must also implement FilterListener, or this cast throws.
		filterListener = (FilterListener)context;
		boolean isTablet = ScreenUtils.isTablet();
		// Because this view is passed as the root, the layout is attached here and the returned
		// contentView is this view itself.
		contentView = LayoutInflater.from(context).inflate(isTablet ? 
				R.layout.local_store_main_tablet : 
				R.layout.local_store_main_phone, 
				this);
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		
		// The arguments are color resource IDs, cycled in this order while the refresh spinner
		// runs.
		swipeRefresh.setColorScheme(
				R.color.green,
				R.color.blue,
				R.color.green,
				R.color.blue
				);
		
		swipeRefresh.setOnRefreshListener(new RefreshListener(this));
		scrollView = (ScrollView)contentView.findViewById(R.id.scrollView);
		
		// Null when the inflated layout has no filterPanel view, which is why later uses check it.
		filterPanel = (ListLayout)contentView.findViewById(R.id.filterPanel);
		if (filterPanel != null){
			
			if (isTablet){
				filterPanel.setType(0, R.layout.local_store_filter_panel_accortion_list_view);
				// layoutSizer is usable here because field initializers run before the constructor
				// body; onLayout later resets this width from the measured size.
				filterPanel.getLayoutParams().width = layoutSizer.getMenuItemWidth();
			}
			filterPanel.setDividerHeight(0);
		}
		
		sectionContainer = (LinearLayout)contentView.findViewById(R.id.linked_service_container);
		
		

		// configureList shows the tooltip again with the same value each time the lists are
		// reconfigured.
		tooltip.show(7000L);
		
	}
	public void initTooltip() {

		View layout = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_localstore, null);

		tooltip = new LocalStoreToolTips(this, (android.app.Activity)getContext(), layout); 
		
	}
	public int getLeftPanelWidth() {
		return filterPanel.getWidth();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (filterPanel != null) {
			filterPanel.setVisibility(visibility);
		}

		// The carousel auto-scrolls only while this view is VISIBLE; INVISIBLE and GONE both stop
		// it.
		setCarouselActive(visibility == View.VISIBLE);
	}

	public final void setCarouselActive(boolean value) {
		if (featuredList != null) {
			CarouselView carousel = (CarouselView) featuredList
					.getCurrentList();
			carousel.setAutoScrollEnabled(value);
			carousel.resetAutoScroll(value);
		}
	}

	/**
	 * Collects only direct ListLayout children of sectionContainer, so separator views and the
	 * filter panel are left out.
	 */
	private List<ListLayout> getAllList() {
		List<ListLayout> result = new ArrayList<ListLayout>();
		for (int i = 0; i < sectionContainer.getChildCount(); i++) {
			if (sectionContainer.getChildAt(i) instanceof ListLayout) {
				result.add((ListLayout) sectionContainer.getChildAt(i));
			}
		}

		return result;
	}

	protected LayoutMetrics layoutSizer = new ScaledSizeCallback(this);
	protected Runnable updateRunnable = new LocalStoreLoader(this);

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sizing work runs only when the bounds changed and both width and height are positive; an
		// unchanged or zero-sized pass only lays out the children.
		final boolean layouted = changed && (r - l) > 0 && (b - t) > 0;
		if (layouted) {
			// Metrics are computed first because computeItemRect and the panel width both read the
			// menu item width from them.
			layoutSizer.computeLayout(r-l, b-t);
			
			layoutBounds = CarouselAdapter2.computeItemRect(r - l, b - t, layoutSizer.getMenuItemWidth());
			if (ScreenUtils.isTablet() && filterPanel != null){
				filterPanel.getLayoutParams().width = layoutSizer.getMenuItemWidth();
				// The inner list gets the same width so it fills the resized panel.
				filterPanel.getCurrentList().getLayoutParams().width = filterPanel.getLayoutParams().width;
			}
			
		}
		
		super.onLayout(changed, l, t, r, b);
		if (layouted) {
			// initHandler makes sure the handler exists; posting defers the update until this
			// layout pass has finished.
			MainHandler.initHandler();
			MainHandler.handler.post(updateRunnable);
		}
	}

	/**
	 * Rebuilds every section, then gives each ordinary list a fixed height. Example: toolbar 40,
	 * item width 120, shadow padding top 4 and bottom 6 gives 40 + 120 + 4 + 6 = 170.
	 */
	public final void refreshLayouts() {
		rebuildSections();
		refreshFilterPanel();

		for (ListLayout local : getAllList()) {
			// The carousel and the filter-button row are skipped because they are sized separately
			// or not at all.
			if (local != null && local != featuredList && local != filterButtonsList) {
				Rect pad = LocalStoreNewspaperView.computePadding(getContext().getResources().getDrawable(R.drawable.issue_shadow));
				int itemHeight = local.getToolbarHeight() + layoutSizer.getItemWidth() + pad.top;
				local.setHeight(itemHeight + pad.bottom);
				local.setToolbarTitleMarginLeft(layoutSizer.padding);
			}
		}

		if (featuredList != null) {
			Rect shadow = LocalStoreNewspaperView.computePadding(getContext().getResources().getDrawable(R.drawable.carousel_shadow));
			// The carousel height is the item rect height plus the carousel shadow above and
			// below.
			featuredList.setHeight(layoutBounds.height() + shadow.top + shadow.bottom);
		}
	}

	protected final void rebuildSections() {
		downloadedList = null;
		// Every section view is removed and built again from scratch, so each list starts without
		// an adapter.
		sectionContainer.removeAllViews();

		// If a section name appears more than once, each copy adds a list, and a field such as
		// featuredList keeps the last one built.
		final List<LocalStoreSection> sections = LocalStoreSection
				.parseSections(getMainSections());

		for (LocalStoreSection section : sections) {
			switch (section) {
			case FILTER_BUTTONS:
				filterButtonsList = (ListLayout) LayoutInflater.from(
						getContext()).inflate(
								R.layout.local_store_main_common_horizontal_list,
						null);
				filterButtonsList.setSelector(android.R.color.transparent);
				filterButtonsList.setTitle(null);
				sectionContainer.addView(filterButtonsList);
				// This row is not filtered through loadList; setupListLayout gives it an adapter
				// directly.
				setupListLayout(filterButtonsList);

				break;

			case FEATURED:
				featuredList = (ListLayout) LayoutInflater.from(getContext())
						.inflate(
								R.layout.local_store_main_carousel,
								null);
				sectionContainer.addView(featuredList);
				
				NewspaperFilter filter = 
						new NewspaperFilter(NewspaperFilter.FilterType.Featured);
				// Featured lists get no "see all" action, and loadList leaves their data
				// ungrouped.
				filter.sort = NewspaperFilter.SortOrder.FeaturedOrder;
				loadList(featuredList, filter, false,
						new LocalStoreNewspaperAdapter.DisplayOptions());
				
				break;
				
			case FAVORITES:
					favoritesList = (ListLayout) LayoutInflater.from(getContext())
							.inflate(
									R.layout.local_store_main_common_horizontal_list,
									null);
					favoritesList.setTitle(R.string.my_publications);
					sectionContainer.addView(favoritesList);
					loadList(favoritesList, 
							new NewspaperFilter(NewspaperFilter.FilterType.Favorites), true,
							new LocalStoreNewspaperAdapter.DisplayOptions());
				break;

			case FREE_MAGAZINES:
				addFreeSection(PublicationType.Magazine);
				break;

			case FREE_NEWSPAPERS:
				addFreeSection(PublicationType.Newspaper);
				break;
				
			case PURCHASE_ADVICE:
				purchaseAdviceList = (ListLayout) LayoutInflater.from(getContext())
					.inflate(
							R.layout.local_store_main_common_horizontal_list,
							null);
				purchaseAdviceList.setTitle(R.string.purchase_advice);
				sectionContainer.addView(purchaseAdviceList);
				loadList(purchaseAdviceList, 
						new NewspaperFilter(NewspaperFilter.FilterType.PurchaseAdvices), true,
						new LocalStoreNewspaperAdapter.DisplayOptions());
				break;
				
			case DOWNLOADED:
					downloadedList = (ListLayout) LayoutInflater.from(getContext())
							.inflate(
									R.layout.local_store_main_common_horizontal_list,
									null);
					downloadedList.setTitle(R.string.downloaded);
					sectionContainer.addView(downloadedList);
					loadList(downloadedList, 
							new NewspaperFilter(NewspaperFilter.FilterType.Downloaded), true,
							new LocalStoreNewspaperAdapter.DisplayOptions());
				break;

			case RECENTLY: {
					ListLayout recentlyList = (ListLayout) LayoutInflater.from(getContext())
							.inflate(
									R.layout.local_store_main_common_horizontal_list,
									null);

					recentlyList.setTitle(R.string.recently_read);
					sectionContainer.addView(recentlyList);
					loadList(recentlyList,
							new NewspaperFilter(NewspaperFilter.FilterType.Recently), true,
							new LocalStoreNewspaperAdapter.DisplayOptions());

					// small separator after the recently read list
					View view = new View( getContext(), null);
					// The separator height is 22 density-independent pixels converted to pixels;
					// at density 2.0 it is 44.
					sectionContainer.addView(view, LayoutParams.MATCH_PARENT, (int) (22 * ScreenUtils.density));
				}
				break;

			case LINKED_SERVICE: {
					// A copy is taken so removing the default service leaves the provider's
					// collection unchanged.
					Collection<Service> services = new ArrayList<Service>(serviceProvider.getServices());
					// Service lists appear only when there is more than one service; with three
					// services including the default, two lists are built, one per remaining
					// service.
					if (services.size() > 1) {
						services.remove(ServiceRepository.getDefaultService());
						for (Service service : services) {
							ListLayout serviceList = (ListLayout) LayoutInflater.from(getContext())
									.inflate(
											R.layout.local_store_main_common_horizontal_list,
											null);
							serviceList.setTitle(service.name);
							NewspaperFilter serviceFilter =
									new NewspaperFilter(NewspaperFilter.FilterType.LinkedServiceWithDates);
							serviceFilter.sort = NewspaperFilter.SortOrder.Date;
							serviceFilter.setService(service);
							serviceFilter.label = service.name;
							sectionContainer.addView(serviceList);
							loadList(serviceList, serviceFilter, true,
									new LocalStoreNewspaperAdapter.DisplayOptions());
						}
					}
				}
				break;

			case ALL_PUBLICATIONS: {
					ListLayout allList = (ListLayout) LayoutInflater.from(getContext())
							.inflate(
									R.layout.local_store_main_common_horizontal_list,
									null);
					allList.setTitle(R.string.publications);
					sectionContainer.addView(allList);
					NewspaperFilter allFilter = new NewspaperFilter(NewspaperFilter.FilterType.All);
					allFilter.filterLocked = false;
					loadList(allList, allFilter, true,
							new LocalStoreNewspaperAdapter.DisplayOptions());
				}
				break;
			
			}
		}

		sectionContainer.requestLayout();
	}

	public String[] getMainSections() {
		// The hub's section order is read from the application config each time.
		return PressReaderApplication.instance.getConfig().catalogHubSectionsOrder;
	}

	private void setupListLayout(final ListLayout listLayout) {
		// A list that already has an adapter only refreshes it; otherwise a new one is loaded in
		// the background.
		final boolean isNewAdapterForList = listLayout.getAdapter() == null;
		listLayout
		.setOnItemClickListener(new LocalStoreItemClickListener(this));

		if (isNewAdapterForList) {
			listLayout.loadAdapterAsync(new LocalStoreAdapterProvider(this));
		} else {
			((FilterAdapter) listLayout.getAdapter()).notifyDataSetChanged();
		}
	}
	
	private void addFreeSection(PublicationType publicationType){
		ListLayout freeList = (ListLayout) LayoutInflater.from(getContext())
				.inflate(
						R.layout.local_store_main_common_horizontal_list,
						null);
		NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterType.Free, publicationType);
		// In unlimited mode the section shows every publication of the type ranked by rate instead
		// of only free ones, with matching titles and labels.
		if (serviceProvider.unlimitedMode){
			filter.filterType = NewspaperFilter.FilterType.All;
			filter.sort = NewspaperFilter.SortOrder.Rate;
			freeList.setTitle(getContext().getString(publicationType.equals(PublicationType.Magazine) 
					? R.string.top_magazines
					: R.string.top_newspapers));
			filter.label = getContext().getString(publicationType.equals(PublicationType.Magazine) 
					? R.string.magazines
					: R.string.newspapers);
		}else{
			freeList.setTitle(getContext().getString(publicationType.equals(PublicationType.Magazine) 
					? R.string.top_free_magazines
					: R.string.top_free_newspapers));

			filter.label = getContext().getString(publicationType.equals(PublicationType.Magazine) 
					? R.string.free_magazines
					: R.string.free_newspapers);
		}
		sectionContainer.addView(freeList);
		loadList(freeList, filter, true,
				new LocalStoreNewspaperAdapter.DisplayOptions());
	}

	private void refreshFilterPanel() {
		if (filterPanel != null) {
			ListAdapter adapter = filterPanel.getAdapter();
			// The first call creates the panel's adapter asynchronously; later calls only refresh
			// the existing one.
			if (adapter == null) {
				NewspaperFilter filter = new NewspaperFilter();
				filterPanel
				.loadAdapterAsync(new AdapterFactoryBinding(this, filter));
			} else {
				((FilterMenuAdapter) adapter).notifyDataSetChanged();
			}
		}

	}

	protected final FilterListener filterListener;
	protected final ListAdapter createAdapter(NewspaperFilter filter) {
		Context context = getContext();
		final boolean isTablet = ScreenUtils.isTablet();
		final LayoutMetrics metrics;
		metrics = layoutSizer;
		// The popup adapter shares this view's image loader and metrics, and its selections go to
		// a MenuSelectionHandler.
		FilterPopupAdapter result = new ServicesPopupAdapter(this, context,
				bitmapCache, filter, metrics);
		result.setListener(new MenuSelectionHandler(this));
		return result;
	}

	@Override
	public final void configureList() {
		// Does nothing until the metrics have been computed by a layout pass.
		if (layoutSizer.laidOut) {
			refreshFilterPanel();
			reloadAllLists();
			tooltip.show(7000L);
		}
	}

	public FilterState getState() {
		return null;
	}

	@Override
	public final boolean isLoaded() {
		// Always reports loaded.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {

		// Adapters and pending loads are released before bitmapCache shuts down, so nothing still
		// loading writes into a stopped cache.
		myLibrary.release();
		tooltip.cancelAutoDismiss();
		
		for (ListLayout local : getAllList()) {
			if (local == null) {
				continue;
			}
			
			if (local.getAdapter() instanceof LocalStoreNewspaperAdapter) {
				((LocalStoreNewspaperAdapter) local.getAdapter())
						.clearBitmapCache();
			} else if (local.getAdapter() instanceof FilterMenuAdapter) {
				((FilterMenuAdapter) local.getAdapter()).cancelLoading();
			}

			// With the adapter cleared, a later loadList on this list builds a new adapter instead
			// of reloading.
			local.setAdapter(null);
			local.cancelPendingLoad();
		}

		if (filterPanel != null) {
			FilterMenuAdapter adapter = (FilterMenuAdapter) filterPanel
					.getAdapter();
			if (adapter != null) {
				adapter.cancelLoading();
			}

			filterPanel.cancelPendingLoad();
		}

		bitmapCache.shutdown();

		super.onDetachedFromWindow();
	}

	/**
	 * Initialized after the superclass constructor, so getContext already returns the Activity
	 * passed in.
	 */
	MyLibraryActionHandler myLibrary = new LocalStoreDataObserver(this, (Activity) getContext());
	TooltipDialog tooltip;

	private void loadList(ListLayout listLayout,
			NewspaperFilter filter, boolean showSeeAll, LocalStoreNewspaperAdapter.DisplayOptions options) {
		// Before the first sized layout the item width is not positive, so sections are added but
		// left empty until updateRunnable or configureList loads them.
		if (listLayout == null || layoutSizer.getItemWidth() <= 0)
			return;

		// A list that already has an adapter is reloaded with its stored filter, and the filter
		// passed in here is ignored.
		if (listLayout.getAdapter() != null) {
			reloadList(listLayout);
		} else {
			
			filter.filterLocked = true;
			filter.cids = NewspaperDao.columns;

			options.enabled = false;
			
			// All lists except the featured carousel request grouped data.
			if (!filter.filterType.equals(NewspaperFilter.FilterType.Featured)) {
				filter.groupData = true;
			}
			
			// Linked-service filters keep the single service they were given; every other filter
			// covers all of the provider's services.
			if (!(filter.filterType == NewspaperFilter.FilterType.LinkedService) && 
					!(filter.filterType == NewspaperFilter.FilterType.LinkedServiceWithDates)) { 
				filter.services = serviceProvider.getServices();
			}
			
			// Widens the adapter to the result count, capped at 10. Example: maxResults 15 with 4
			// columns gives 10; maxResults 3 or -1 leaves the columns unchanged.
			if (filter.maxResults > 0 && filter.maxResults > options.columns) {
				options.columns = Math.min(10, filter.maxResults);
			}

			// The filter stored as the tag is what reloadList and selectIssueFilter read back
			// later.
			listLayout.setTag(filter);
			listLayout.setHideWhenEmpty(true);
			FilteredAdapterFactory provider;
			provider = new FilteredAdapterFactory(this, filter, listLayout,
					options);
			
			listLayout.loadAdapterAsync(provider);

			if (listLayout.getListType() == 3)
				listLayout
						.setOnItemClickListener(new ItemClickListener2(this, listLayout));
			
			if (showSeeAll) {
				listLayout.setOnSeeAllClickListener(new FilterClickListener(this, filter));
			}
		}		
	}

	/**
	 * Lists without an adapter or a tag are skipped. Downloaded and purchase-advice lists refresh
	 * their library adapter in place, and every other list reruns its filter in a background task.
	 */
	private void reloadList(ListLayout listLayout) {
		if (listLayout == null) return;
		final ListAdapter adapter = listLayout.getAdapter();
		if (adapter == null) return;

		if (listLayout == filterButtonsList) {
			setupListLayout(filterButtonsList);
		} else{
			if(listLayout.getTag() != null){
				NewspaperFilter f = (NewspaperFilter) listLayout.getTag();
				if (!(f.filterType == NewspaperFilter.FilterType.Downloaded) && 
						!(f.filterType == NewspaperFilter.FilterType.PurchaseAdvices)) { 

					if (!(f.filterType == NewspaperFilter.FilterType.LinkedService) && 
							!(f.filterType == NewspaperFilter.FilterType.LinkedServiceWithDates)) { 
						// Refreshed before each reload so the query covers the provider's current
						// services.
						f.services = serviceProvider.getServices();
					}
					
					LoadNewspapersTask task = new LoadNewspapersTask(this, f, listLayout);
					pendingTasks.add(task);
					// Runs on the shared AsyncTask thread pool, so several list reloads can run at
					// the same time.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
					((MyLibraryAdapter) listLayout.getAdapter()).refresh();
			}
		}
	}

	public List<Publication> fetchNewspapers(PressReaderApplication app, NewspaperFilter filter) {
		// Runs the DAO query synchronously on the calling thread and returns its list as is.
		List<Publication> all = app.getNewspaperDao().getNewspapers(filter);
		return all;
	}
	
	final void reloadAllLists() {
		for (AsyncTask<Void, Void, List<Publication>> task : pendingTasks) {
			// Cancelling with true also interrupts tasks that are already running before the new
			// reloads start.
			task.cancel(true);
		}

		pendingTasks.clear();

		for (ListLayout local : getAllList()) {
			reloadList(local);
		}
	}

	// Shows the library lists only while they have something to show.
	final void updateListsVisibility() {
		if (downloadedList != null) {
			downloadedList.setVisibility(MyLibraryAdapter.hasDownloadedItems() ? VISIBLE : GONE);
		}
		if (purchaseAdviceList != null) {
			purchaseAdviceList.setVisibility(MyLibraryAdapter.hasAdviceItems() ? VISIBLE : GONE);
		}
	}

	@Override
	public final void onCatalogUpdated(CatalogManager catalogStore) {
	}

	@Override
	public void onItemsUpdated(CatalogManager catalogStore, boolean cleared,
			List<Publication> items) {
		// A cleared catalog reloads every list and the filter panel; otherwise only the
		// publication dates inside existing adapters are updated.
		if (cleared) {
			reloadAllLists();
			refreshFilterPanel();
		} else {
			HashMap<String, Publication> newspapers = new HashMap<String, Publication>(
					items.size());
			for (Publication np : items) {
				// Keyed by cid; if two items share a cid, the later one wins.
				newspapers.put(np.cid, np);
			}

			for (ListLayout local : getAllList()) {
				if (local == null) {
					continue;
				}

				if (local.getAdapter() instanceof LocalStoreNewspaperAdapter) {
					((LocalStoreNewspaperAdapter) local.getAdapter())
					.mergeDates(newspapers);
				}
			}
		}
	}
	
	protected ViewFlipper getActivityViewFlipper() {
		return ((LocalStore)getContext()).viewFlipper;
	}
		
	public void updateBreadcrumbs() {
		
		// Requires the context to be a SleepTimerActivity with a support action bar.
		final ActionBar actionBar = ((SleepTimerActivity) getContext()).getDelegate().getSupportActionBar();
		actionBar.show();
		
		// On tablets the title is a breadcrumb trail with one entry per flipper page and " » "
		// between entries; three pages give five TextViews. On phones only this view's title is
		// shown.
		if (ScreenUtils.isTablet()) {
			
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			
			final HorizontalScrollView customView = new HorizontalScrollView(getContext());
			actionBar.setCustomView(customView);

			LinearLayout root = new LinearLayout(getContext());
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			
			customView.addView(root);

			TextView item;
			
			ViewFlipper viewFlipper = getActivityViewFlipper();
			
			for (int i = 0; i < viewFlipper.getChildCount(); i++) {
				
				if (i > 0) {
					item = new TextView(getContext());
					item.setText(" \u00BB ");
					item.setTextColor(getResources().getColor(R.color.grey_dark));
					item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					item.setGravity(Gravity.CENTER);
					root.addView(item);
				}

				item = new TextView(getContext());
				item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				item.setBackgroundResource(R.drawable.abc_item_background_holo_dark);
				item.setGravity(Gravity.CENTER);
				item.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
				// Only the last crumb, the page now shown, is white; the earlier ones are dark
				// grey.
				item.setTextColor(i == viewFlipper.getChildCount() - 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey_dark));
				item.setPadding(getResources().getDimensionPixelOffset(R.dimen.default_padding),
								0,
								getResources().getDimensionPixelOffset(R.dimen.default_padding),
								0);
				
				// Each flipper child must be a LocalStoreMain, and its position is kept as the
				// tag.
				item.setText(((LocalStoreMain) viewFlipper.getChildAt(i)).getTitle());
				item.setTag(Integer.valueOf(i));

				root.addView(item);
				
				// Posted once per crumb; the 100 ms delay lets the scroll view lay out its new
				// width before it scrolls to the right end, so the newest crumb stays in view.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						customView.fullScroll(View.FOCUS_RIGHT);
					}
				}, 100);
			}
			

		} else {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setTitle(getTitle());
		}

	}
	@Override
	public String getTitle() {
		return getContext().getString(R.string.publications);
	}

	@Override
	public final void release() {
		// Stopping the carousel's auto-scroll is the only release work here.
		setCarouselActive(false);
	}
}
