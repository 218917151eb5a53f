/*
 * Shows one filtered, grouped list of downloaded publications inside the LocalStore activity's
 * view flipper, with a filter side panel, sort and view-mode menus, and a tooltip. A shared
 * FilterState holds the filter, and syncServiceList copies the current services into it before
 * loads. Each load works on a locked clone, so background tasks never see later edits.
 * setLoadingState either starts an async LoadTask or reapplies the adapter's current items, after
 * which applyItems restores or resets the scroll position and refreshes the panel. Catalog
 * callbacks trigger a re-sort, a date merge or a full reload.
 */
package com.evsanor.pressreader.android.localstore;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.HashMap;
import java.util.List;

public class LocalStoreDetailedList extends LocalStoreDetailedListBase implements CatalogManager.CatalogListener, PageActions {

	/**
	 * Shared state whose filter is changed in place by sort, search and service sync.
	 */
	final FilterState state;
	final FilterListener listener;
	final DownloadedIssues serviceSource;

	private TooltipDialog tooltip;

	public LocalStoreDetailedList(Context context, DownloadedIssues serviceSource, FilterState state) {
		super(context, null);
		this.serviceSource = serviceSource;
		this.state = state;
		this.state.filter.groupData = true;
		// The context must implement FilterListener and is elsewhere cast to Activity and
		// LocalStore; any other context fails with ClassCastException.
		this.listener = (FilterListener) context;

		listLayout.setOnItemClickListener(new FilterItemClickListener(this));
		listLayout.setEmptyHint(getContext().getString(R.string.local_store_nothing_found));
		listLayout.setFastScrollEnabled(true);

		if(ScreenUtils.isTablet()) {
			filterPanel.listLayout.setType(0, R.layout.local_store_filter_panel_accortion_list_view);
		}
		
		refresh();

		// The tooltip is kept in a field so onDetachedFromWindow can cancel its auto-dismiss.
		tooltip = new BreadcrumbsTooltip(LocalStoreDetailedList.this, (Activity) getContext(), LayoutInflater.from(getContext()).inflate(R.layout.tooltip_localstore_details, null));
		tooltip.show(0);	
	}

	@Override
	public SearchView getSearchLayout() {
		return ((LocalStore)getContext()).searchView;
	}
	
	@Override
	public void onDetachedFromWindow() {
		tooltip.cancelAutoDismiss();
		
		// stop filter panel loading
		FilterPopupAdapter adapter = (FilterPopupAdapter)filterPanel.listLayout.getAdapter();
		// The panel adapter stays null until its async load has delivered one.
		if(adapter != null)			
			adapter.cancelLoading();
		
		filterPanel.listLayout.cancelPendingLoad();
		
		super.onDetachedFromWindow();
	}

	@Override
	public final void setPosition(int position) {
		if (listener != null) listener.onTabSelected(position);
	}

	@Override
	public final NewspapersBaseAdapter.ViewMode defaultViewMode() {
		// Reads the mode saved under local_store_view_mode, defaulting to Grid on tablets and
		// GridHorizontal on phones; setViewMode writes the same key.
		return PressReaderApplication.instance.getSettings().getListMode("local_store_view_mode", ScreenUtils.isTablet() ? NewspapersBaseAdapter.ViewMode.Grid : NewspapersBaseAdapter.ViewMode.GridHorizontal);
	}

	@Override
	public final void setViewMode(NewspapersBaseAdapter.ViewMode viewMode) {
		PressReaderApplication.instance.getSettings().putListMode(viewMode, "local_store_view_mode");
	}

	@Override
	public final void initLayout() {
		LayoutInflater.from(getContext()).inflate(ScreenUtils.isTablet() ? R.layout.local_store_detailed_tablet : R.layout.local_store_detailed_phone, LocalStoreDetailedList.this);
	}

	// set sort type for all lists in the list of viewFlipper
	final void setSortTypeAll(NewspaperFilter.SortOrder order) {
		// set global filter property
		PressReaderApplication.instance.getSettings().setLocalStoreSort(order);

		// Visits every flipper child, so the sort lists on other pages get the new order too, not
		// only this one.
		for (int i = getActivityViewFlipper().getChildCount() - 1; i >= 0; i--) {
			View view = getActivityViewFlipper().getChildAt(i);
			if (view instanceof LocalStoreDetailedList) {
				// and set for each view
				((LocalStoreDetailedList) view).setSortType(order);
			}
		}
	}

	private void setSortType(NewspaperFilter.SortOrder order) {
		// Reloads only when the order actually changes; the forced reload with trackState false
		// returns to the first row.
		if (!state.filter.sort.equals(order)) {
			state.filter.sort = order;
			setLoadingState(true, false);
			scrollListToTop();
		}
	}

	public void setSearchText(String query) {
		// Unlike a sort change, a search also refreshes the filter panel so its query matches.
		state.filter.title = query;
		setLoadingState(true, false);
		refresh();
	}

	@Override
	public final void configureList() {
		setLoadingState(false, true);

		NewspaperFilter filter = (NewspaperFilter) state.filter.clone();
		filter.filterLocked = true;
		// Cancels the previous load before replacing loadTask with the new FilterTask.
		cancelLoad();
		loadTask = new FilterTask(this, filter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public FilterState getState() {
		// The copy's name is set to the cid of the first publication in the topmost visible row,
		// or left null for an empty list. setLoadingState hands that name to one LoadTask and then
		// clears it.
		FilterState state = (FilterState) this.state.clone();
		state.name = null;

		LocalStoreNewspaperAdapter adapter = (LocalStoreNewspaperAdapter) listLayout.getAdapter();
		if (adapter != null) {
			int position = listLayout.getFirstVisiblePosition();

			// Guards against an empty adapter and a first visible position outside 0..count-1
			// before casting the item to a Row.
			if (adapter.getCount() > 0 && position >= 0 && position >= 0 && position < adapter.getCount() && adapter.getCount() > 0) {
				LocalStoreNewspaperAdapter.AdapterData.Row row = (LocalStoreNewspaperAdapter.AdapterData.Row) adapter.getItem(position);
				if (!row.items.isEmpty()) {
					state.name = row.items.get(0).cid;
				}
			}
		}
		return state;
	}

	@Override
	public final boolean isLoaded() {
		// Each filter service must be the same object the repository returns for its id. If it
		// isn't, the service is looked up by key and swapped in at the same index, which keeps the
		// loop's size and indexes valid, and the panel adapter is cleared so the next refresh
		// rebuilds it. Returns false as soon as a key lookup fails.
		syncServiceList();
		List<Service> services = state.filter.services;
		for(int i = 0; i < services.size(); i++) {
			Service s = services.get(i);
			Service service = ServiceRepository.getServiceById(s.id);
			if(s != service) {
				service = ServiceRepository.getServiceByName(s.key);
				if(service == null)
					return false;
				services.remove(i);
				services.add(i, service);
				filterPanel.listLayout.setAdapter(null);
			}
		}
		return true;
	}

	@Override
	public String getTitle() {
		return state.filter.label;
	}

	static final class FilterLoadState {
		List<Publication> items;
		LocalStoreNewspaperAdapter.DisplayOptions options;
		NewspaperFilter filter;
	}

	// prepares the filter and display options and loads the matching publications
	static FilterLoadState createLoadState(NewspaperFilter filter) {
		// Locks the caller's filter too, then works on a clone; the query runs on the calling
		// thread. The item limit is 20 on tablets and 10 on phones.
		filter.filterLocked = true;
		FilterLoadState loadState = new FilterLoadState();
		loadState.filter = (NewspaperFilter) filter.clone();
		loadState.filter.showHeaders = true;
		loadState.options = new LocalStoreNewspaperAdapter.DisplayOptions();
		loadState.options.itemLimit = ScreenUtils.isTablet() ? 20 : 10;
		loadState.filter.filterLocked = true;
		loadState.options.showHeaders = loadState.filter.hasHeaders();
		// A search title turns headers off in both the filter and the display options, whatever
		// hasHeaders reported.
		if (!TextUtils.isEmpty(loadState.filter.title)) {
			loadState.filter.showHeaders = false;
			loadState.options.showHeaders = false;
		}
		loadState.filter.showAll = true;
		loadState.items = PressReaderApplication.instance.getNewspaperDao().getNewspapers(loadState.filter);
		// The category is cleared only after the query, so it still narrows a titled search but is
		// absent from the returned filter.
		if (!TextUtils.isEmpty(loadState.filter.title)) {
			loadState.filter.category = null;
		}
		return loadState;
	}

	@Override
	public final void release() {
		dismissViewMenu();
	}

	private void syncServiceList() {
		// When state.enabled is false, the filter keeps the services it already had.
		if (state.enabled) {
			state.filter.services = serviceSource.getServices();
		}
	}

	@Override
	public final void setLoadingState(boolean forceRefresh, boolean trackState) {
		Activity activity = ((Activity) getContext());

		// Does nothing once the view is detached or the activity is finishing, so late callbacks
		// start no loads.
		if (detached || listLayout == null || activity == null || activity.isFinishing()) {
			return;
		}

		syncServiceList();

		updateViewMode();

		String name = state.name;
		state.name = null;

		// A load is needed when one is forced or the adapter is missing or empty; otherwise the
		// current items are reused with the updated view mode.
		boolean configRequired = forceRefresh || listLayout.getAdapter() == null || listLayout.getAdapter().getCount() == 0;

		NewspaperFilter filter = (NewspaperFilter) state.filter.clone();
		filter.filterLocked = true;

		if (configRequired) {
			cancelLoad();
			LocalStoreNewspaperAdapter adapter = (LocalStoreNewspaperAdapter) listLayout.getAdapter();
			listLayout.loadAdapterAsync(new LoadTask(this, adapter, name, filter));
		} else {
			applyItems(((LocalStoreNewspaperAdapter) listLayout.getAdapter()).getItems(), trackState, filter);
		}
	}

	public boolean canLoadMore() {
		return true;
	}

	private void applyItems(List<Publication> items, boolean trackState, NewspaperFilter filter) {

		LocalStoreNewspaperAdapter adapter = ((LocalStoreNewspaperAdapter) listLayout.getAdapter());
		adapter.viewMode = viewMode;
		// setItems returns the row to show, based on the old first visible position and the sort.
		// With trackState true and position 12, the list moves to 12 unless it is already there;
		// with position -1 or trackState false, it goes to 0.
		int position = adapter.setItems(items, listLayout.getFirstVisiblePosition(), filter.sort);

		if (trackState && position >= 0) {
			if (listLayout.getFirstVisiblePosition() != position) {
				listLayout.setPosition(position);
			}
		} else {
			listLayout.setPosition(0);
		}

		filterPanel.refresh();
	}

	static void applyLoadedItems(LocalStoreDetailedList list, List items, NewspaperFilter filter) {
		list.applyItems(items, true, filter);
	}

	@Override
	public final void populateViewMenu(List<MenuItem2> menuItems2, ToolbarPopup popup) {
		// A header item comes first, then three sort options, each checked when it matches the
		// current order, then the view-mode items.
		menuItems2.add(new MenuItem2(1, 0, getContext().getString(R.string.sorting), null, null));
		menuItems2.add(new MenuItem2(R.drawable.am_sorting_alphabet, PressReaderApplication.instance.getString(R.string.sort_alphabet), null, state.filter.sort.equals(NewspaperFilter.SortOrder.Title), new SortByTitleListener(this, popup)));
		menuItems2.add(new MenuItem2(R.drawable.am_sorting_popular, getContext().getString(R.string.most_popular), null, state.filter.sort.equals(NewspaperFilter.SortOrder.Rate), new SortByRateListener(this, popup)));
		menuItems2.add(new MenuItem2(R.drawable.am_sorting_recent, getContext().getString(R.string.most_current), null, state.filter.sort.equals(NewspaperFilter.SortOrder.Date), new SortByDateListener(this, popup)));
		addViewMenuItems(menuItems2, popup);
	}

	@Override
	public ViewFlipper getActivityViewFlipper() {
		return ((LocalStore) getContext()).viewFlipper;
	}

	@Override
	public final void onItemsUpdated(CatalogManager catalogManager, boolean resort, List<Publication> items) {
		refresh();

		LocalStoreNewspaperAdapter adapter = (LocalStoreNewspaperAdapter) listLayout.getAdapter();
		if (adapter != null && adapter.getCount() != 0) {

			NewspaperFilter filter = (NewspaperFilter) state.filter.clone();
			// With rows present, a resort reloads through a FilterTask on a clone of the filter;
			// without a resort, only dates are merged.
			if (resort) {
				new FilterTask(this, filter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// do not update dates for "Recently opened"
				if (!NewspaperFilter.FilterType.Recently.equals(filter.filterType)) {
					// Updated publications are keyed by cid for mergeDates; with duplicate cids,
					// the last one wins.
					HashMap<String, Publication> batch = new HashMap<String, Publication>(items.size());
					for (Publication publiction : items) {
						batch.put(publiction.cid, publiction);
					}
					adapter.mergeDates(batch);
				}
			}
		} else {
			// A missing or empty adapter gets a full forced reload instead.
			setLoadingState(true, false);
		}
	}

	@Override
	public final void onCatalogUpdated(CatalogManager catalogManager) {}

	@Override
	public final void refresh() {
		syncServiceList();

		FilterPopupAdapter filterAdapter = (FilterPopupAdapter) filterPanel.listLayout.getAdapter();
		// The first call starts an async DetailedListLayout load of the panel adapter; later calls
		// only push the search title as its query and redraw.
		if (filterAdapter == null) {
			filterPanel.listLayout.loadAdapterAsync(new DetailedListLayout(this));
		} else {
			filterAdapter.setQuery(state.filter.title);
			filterAdapter.notifyDataSetChanged();
		}
	}

	public ListAdapter getAdapter() {
		return listLayout.getAdapter();
	}
}
