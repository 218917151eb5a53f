/*
 * Builds the downloaded-issues screen on the shared detailed-list base. The constructor stores the
 * title and handler, sets the empty hint and the filter-list divider, and creates date-ordered
 * SortSettings that carry the search query. It then shows a tooltip and calls refresh to load the
 * filter panel. Later, setLoadingState refreshes the existing item adapter with the current view
 * mode, or loads one asynchronously when none exists. The context is cast to Activity, MyLibrary
 * and SleepTimerActivity, so the hosting activity must be all three, and the view mode is stored
 * under "mylibrary_view_mode".
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SleepTimerActivity;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.ItemHost;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;
import com.evsanor.pressreader.android.settings.SettingsFragment2;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.List;

public class MyLibraryLayout extends LocalStoreDetailedListBase {

	/**
	 * Returned as-is by getTitle.
	 */
	protected String title;
	/**
	 * Operates my library interface.
	 */
	public final MyLibraryActionHandler listener;
	
	/**
	 * Holds the same object as listener, seen only through the MyLibraryListener callbacks.
	 */
	protected final MyLibraryListener callbacks;
	
	/**
	 * Provides ability to change filters.
	 */
	public SortSettings filter;
	/**
	 * Shown with 0L at construction and in initTooltip, and with 7000L from configureList; its
	 * auto-dismiss is cancelled on detach.
	 */
	protected TooltipDialog tooltip;
	
	public interface MyLibraryListener {
		/**
		 * Filter changed callback.
		 * 
		 * @param row
		 *            Filter that was changed.
		 */
		void onFilterChanged(MyLibraryFilterAdapter.ListRow row);

		/**
		 * Item selected callback.
		 * 
		 * @param item
		 *            Selected item.
		 */
		void onItemSelected(LibraryItem item);

		/**
		 * Item send action callback.
		 * 
		 * @param item
		 *            Item the action applies to.
		 * @param host
		 *            Action host.
		 */
		void onItemAction(LibraryItem item, ItemHost host);

		/**
		 * Edit mode changed callback.
		 * 
		 * @param editMode
		 *            Current state of the edit mode.
		 */
		void onEditModeChanged(boolean editMode);
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public SearchView getSearchLayout() {
		// The search view belongs to the hosting MyLibrary activity, not to this layout.
		return ((MyLibrary) getContext()).searchView;
	}

	public MyLibraryLayout(Context context, AttributeSet attrs,
			MyLibraryActionHandler listener, String title, String query) {
		super(context, attrs);
		this.title = title;
		this.callbacks = listener;
		this.listener = listener;
		// The filter panel's list is assumed to be a ListView, so the divider is a one-pixel-dp
		// line in the menu splitter colour.
		listLayout.setEmptyHint(getContext().getString(
				R.string.my_library_noitems));

		((ListView) filterPanel.listLayout.getCurrentList()).setDivider(new ColorDrawable(context.getResources().getColor(R.color.menu_item_splitter)));
		((ListView) filterPanel.listLayout.getCurrentList()).setDividerHeight(ScreenUtils.dpToPx(1));

		// Defaults to date order; the query passed to the constructor is copied onto it before any
		// adapter is created.
		filter = new SortSettings(SortSettings.SortOrder.OrderDate);
		filter.query = query;
		
		// The tooltip content is inflated with no parent, so it has no layout params from this
		// view.
		tooltip = new LibraryTooltipView(this, (Activity) getContext(), LayoutInflater.from(getContext()).inflate(R.layout.tooltip_mylibrary, null));
		tooltip.show(0L);
		
		// Starts loading the filter panel now, so the filter list exists before any later loading
		// state.
		refresh();
	}
	
	public SortSettings getFilter() {
		return filter;
	}
	
	@Override
	final public void initLayout() 
	{
		// Tablets reuse the shared detailed layout, while phones get a layout specific to the
		// library.
		LayoutInflater.from(getContext()).inflate(ScreenUtils.isTablet()? R.layout.local_store_detailed_tablet : R.layout.mylibrary_detailed_phone, this);		
	}
	
	/**
	 * Get interaction adapter.
	 * 
	 * @return List items adapter.
	 */
	public MyLibraryAdapter getAdapter() {
		return (MyLibraryAdapter) listLayout.getAdapter();
	}
	
	public final void configureList() {
		MyLibraryAdapter adapter = getAdapter();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// configureList always re-shows the tooltip, even when no adapter exists yet.
		tooltip.show(7000L);
	}
	
	//refreshes tree of downloaded items
	@Override
	public final void setLoadingState(boolean loading, boolean refresh) {
		Activity activity = (Activity) getContext();
		
		// Returns without doing anything after detach, before the list layout exists, or while the
		// activity is finishing.
		if (detached || listLayout == null || activity == null
				|| activity.isFinishing()) {
			return;
		}
		
		MyLibraryAdapter adapter = getAdapter();

		if (adapter != null) {
			// The current view mode is pushed into the adapter before refresh, so a mode change
			// redraws items in the new mode.
			adapter.viewMode = viewMode;
			adapter.refresh();
		} else {
			// Without an adapter there is no selection to count, so any open action mode loses its
			// subtitle.
			if (listener.actionMode != null) {
				listener.actionMode.setSubtitle(null);
			}
			listLayout.loadAdapterAsync(new MyLibraryLayoutCallbacks(this));
		}
	}

    @Override
    public void onDetachedFromWindow() {
        tooltip.cancelAutoDismiss();

        super.onDetachedFromWindow();
    }

	@Override
	public final void setPosition(int position) {
		// The position is ignored; with more than one flipper child this just triggers the
		// activity's back handling.
		if (getActivityViewFlipper().getChildCount() > 1) {
			((MyLibrary) getContext()).onBackPressed();
		}
	}
	
	public MyLibraryAdapter createAdapter() {
		return new MyLibraryAdapter2(this, (Activity)getContext(), layoutBounds, filter, listener, viewMode);
	}
	
	public final void initTooltip() {
		tooltip.show(0L);
	}
	
	@Override
	public final void populateViewMenu(List<MenuItem2> items, ToolbarPopup menu) {
		// The Edit entry is added only on phones.
		if (!ScreenUtils.isTablet()) {

			MenuItem2 item = new MenuItem2(
					0,
					R.drawable.i_edit_dark,
					getContext().getString(R.string.edit),
					null, new MyLibraryClickListener(this, menu));
			item.layoutResId = R.layout.menu_list_item_light;
			items.add(item);
		}

		addViewMenuItems(items, menu);
		
		// Settings entry with id 1, no icon and no click listener.
		items.add(new MenuItem2(
				1, 0, getContext().getString(R.string.main_settings), null, null));

		MenuItem2 cleardownloadsItem2 = new MenuItem2(
				R.drawable.am_removeissues,
				getContext().getString(R.string.pref_cleanup),
				null, 
				false,
				new LayoutRefreshListener(this, menu));
		
		// A value of -1 shows "never"; any other value fills keep_back_issues, e.g. 7 becomes that
		// string formatted with 7.
		int days = PressReaderApplication.instance.getSettings().getCleanupDays();
		cleardownloadsItem2.subtitle = days == -1 ? getContext().getString(
				R.string.cleanup_never)
				: getContext().getString(R.string.keep_back_issues,
						Integer.valueOf(days));
		cleardownloadsItem2.layoutResId = R.layout.menu_list_item_light;
		items.add(cleardownloadsItem2);
	}

	// Shows the dialog for choosing how long downloaded issues are kept.
	static void showCleanupDialog(MyLibraryLayout layout) {
		// The returned helper is unused; the builder comes from the static DialogHelper method.
		PressReaderApplication.instance.getDialogHelper();
		android.support.v7.app.AlertDialog.Builder builder = DialogHelper.createThemedBuilder(layout.getContext());
		builder.setTitle(R.string.pref_cleanup);
		SettingsFragment2.CleanupOptions options = new SettingsFragment2.CleanupOptions();
		// Preselects the option whose index matches the currently saved cleanup days.
		builder.setSingleChoiceItems(options.cleanupLabels, options.getOptionIndex(PressReaderApplication.instance.getSettings().getCleanupDays()),
				new SortOptionClickListener(layout, options));
		builder.setNegativeButton(R.string.btn_cancel, new DismissClickListener(layout));
		builder.show();
	}
	
	@Override
	public ViewFlipper getActivityViewFlipper() {
		return ((MyLibrary) getContext()).viewFlipper;
	}
	
	@Override
	public void updateActionBar() {
		// On phones with at least two filter rows, the title becomes a tappable "downloaded"
		// label; otherwise the base action bar is used.
		if (!ScreenUtils.isTablet() && filterPanel.listLayout.getAdapter() != null && filterPanel.listLayout.getAdapter().getCount() >= 2) {
			android.support.v7.app.ActionBar actionBar = ((SleepTimerActivity) getContext())
					.getDelegate().getSupportActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setCustomView(R.layout.newsfeed_title);
			TextView text = (TextView) actionBar.getCustomView().findViewById(
					R.id.title);
			text.setText(R.string.downloaded);
			actionBar.getCustomView().findViewById(R.id.title)
					.setOnClickListener(new ShowDownloadedClickListener(this));
		} else {
			super.updateActionBar();
		}
	}

	@Override
	public final ViewMode defaultViewMode() {
		// Tablets default to Grid and phones to GridHorizontal unless a saved mode exists.
		ViewMode mode = ScreenUtils.isTablet() ? ViewMode.Grid
				: ViewMode.GridHorizontal;
		return PressReaderApplication.instance.getSettings().getViewMode(
				"mylibrary_view_mode", mode);
	}
	
	@Override
	public final void setViewMode(ViewMode mode) {
		// Only persists the mode; the viewMode field is left unchanged here.
		PressReaderApplication.instance.getSettings().saveViewMode(mode, "mylibrary_view_mode");
	}
	
	@Override
	public final void refresh() {
		// Same pattern as setLoadingState, but for the filter panel: it notifies an existing
		// adapter or loads one asynchronously.
		MyLibraryFilterAdapter adapter = (MyLibraryFilterAdapter) filterPanel.listLayout
				.getAdapter();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			filterPanel.listLayout
					.loadAdapterAsync(new LibraryListLayoutCallbacks(this));
		}
	}
	
}
