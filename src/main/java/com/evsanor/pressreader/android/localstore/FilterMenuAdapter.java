/*
 * Builds and shows an expandable filter menu for the newspaper catalogue. The groups are country
 * or region, category, language and publication type. Each child item carries a clone of the
 * current filter narrowed by one value, plus a count. The constructor builds the menu once, and
 * MenuBuildTask rebuilds it in the background whenever notifyDataSetChanged runs, swapping in the
 * new groups when it finishes. Subclasses supply the services to query through loadServices. Taps
 * on rows go through GroupClickListener or ItemClickListener to the MenuItemListener, which
 * receives the item and its filter.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.Region2;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.LogoDrawable;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterMenuAdapter extends BaseExpandableListAdapter {
	/**
	 * Receives the tapped group or item; the item's filter field holds the narrowed filter to
	 * apply.
	 */
	public static interface MenuItemListener {
		void onMenuItemSelected(MenuItem2 item);
	}

	/**
	 * A named list type, so MenuBuildTask can declare its result as a group list.
	 */
	protected static final class GroupList extends ArrayList<MenuGroup> {
	}

	
	/**
	 * May be null; both click listeners check it at click time.
	 */
	protected MenuItemListener listener;
	protected final Context context;
	/**
	 * The adapter's own clone of the caller's filter. buildMenu writes the loaded services into
	 * it, and setQuery and setShowHidden change it.
	 */
	protected NewspaperFilter filter;
	
	/**
	 * MenuBuildTask replaces the whole list when it finishes. The getters read this field
	 * directly, so positions always refer to the current list.
	 */
	GroupList groups;
	
	/**
	 * Holds up to 20 category thumbnails keyed by request URL. It is checked before loading and
	 * handed to the loader as its memory cache.
	 */
	private final android.support.v4.util.LruCache<String, Bitmap> imageCache = new android.support.v4.util.LruCache<String, Bitmap>(20);
	
	private final ImageLoaderManager imageLoader;
	private final LayoutMetrics layoutSettings;
	/**
	 * The running rebuild, if any, kept so that a newer rebuild or cancelLoading can cancel it.
	 */
	private AsyncTask<Void, Void, GroupList> loadTask;
	
	public FilterMenuAdapter(Context context, ImageLoaderManager imageLoader, NewspaperFilter filter, LayoutMetrics layout) {
		this.context = context;
		this.imageLoader = imageLoader;
		// Cloned so that later edits to this adapter's filter do not reach the caller's object.
		this.filter = (NewspaperFilter) filter.clone();
		this.layoutSettings = layout;
		// Built on the constructing thread, so loadServices runs before any subclass constructor
		// body has run.
		groups = buildMenu();
	}
	
	public final void setQuery(String query) {
		// Only updates the filter; the menu is rebuilt only when notifyDataSetChanged is called.
		this.filter.title = query;
	}
	
	public final void setShowHidden(boolean query) {
		this.filter.allowDisplayFilterPanel = query;
		notifyDataSetChanged();
	}
	
	public final void setListener(MenuItemListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// cancel(false) lets a running build finish, but MenuBuildTask then drops its result, so
		// only the newest build replaces the groups.
		if (loadTask != null)
			loadTask.cancel(false);
		// Redraws at once with the current groups; the rebuilt list arrives later through
		// MenuBuildTask.
		refreshView();
		loadTask = new MenuBuildTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Notifies the views without starting a build. MenuBuildTask calls this rather than
	 * notifyDataSetChanged, so that finishing one build does not start another.
	 */
	protected void refreshView() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Runs on the calling thread from the constructor and on a pool thread from MenuBuildTask, and
	 * both reads and writes the adapter's filter.
	 */
	protected final GroupList buildMenu() {
		GroupList groups = new GroupList();
		
		// Returns an empty menu when a single publication is selected, when the favorites list is
		// shown, or when the filter panel is switched off.
		if (filter.selected != null || 
			NewspaperFilter.FilterType.Favorites.equals(filter.filterType) ||
			!filter.allowDisplayFilterPanel)
			return groups;
		
		List<Service> services = new ArrayList<Service>(loadServices());
		if (services.isEmpty()) {
			return groups;
		}
		
		// Every later query here, and every item filter cloned below, carries this service list.
		filter.services = services; 
		// Without a country, the top group picks a country; with one, it drills into that
		// country's regions.
		if (filter.country == null)
			addCountryGroup(groups);
		else
			addRegionGroup(filter, groups);
		addCategoryGroup(groups);
		// A chosen language removes the language group. Categories are added regardless, and
		// addTypeGroup checks for a chosen type itself.
		if (filter.language == null)
			addLanguageGroup(groups);
		addTypeGroup(groups);
		
		imageLoader.submit(new ImageLoaderManager.CacheCountryFlagsTask());
		return groups;
	}
	
	private void addTypeGroup(GroupList groups) {
		// A type that is already chosen leaves nothing to pick.
		if (filter.type != null)
			return;
		
		List<NewspaperDao.TypeCount> typeCounts = PressReaderApplication.instance.getNewspaperDao().getTypeCounts(filter);
		// With zero or one option, choosing would not narrow the list, so no group is added; the
		// other add methods use the same rule.
		if (typeCounts.size() <= 1)
			return;
		
		// Tablets get the longer header text.
		String label = ScreenUtils.isTablet() ? PressReaderApplication.instance.getString(R.string.publication_types) : PressReaderApplication.instance.getString(R.string.types);
		MenuGroup mgroup = new MenuGroup(MenuItem2.TYPE, label);
		groups.add(mgroup);
		for (NewspaperDao.TypeCount tcount : typeCounts) {
			String localizedName = tcount.type.getLocalizedName();
			MenuItem2 item = new MenuItem2(MenuItem2.TYPE, localizedName);
			item.filter = (NewspaperFilter) filter.clone();
			item.filter.type = tcount.type;
			item.filter.label = localizedName;
			item.count = tcount.count;
			mgroup.items.add(item);
		}
	}

	private void addCountryGroup(GroupList groups) {
		List<Country> countries = PressReaderApplication.instance.getNewspaperDao().getCountries(filter);
		
		if (countries.size() <= 1)
			return;

		MenuGroup lgroup = new MenuGroup(MenuItem2.COUNTRY, PressReaderApplication.instance.getString(R.string.countries));
		groups.add(lgroup);
		for (Country item : countries) {
			MenuItem2 mitem = new MenuItem2(MenuItem2.COUNTRY);
			mitem.filter = (NewspaperFilter) filter.clone();
			mitem.filter.country = item;
			mitem.filter.label = item.name;
			mitem.count = item.newsCount;
			lgroup.items.add(mitem);
		}
	}

	/**
	 * Static, with its own filter parameter, so the loop can swap in a narrowed copy without
	 * touching the adapter's filter. If the query finds exactly one region and none is selected
	 * yet, that region is selected in a clone and the query repeats one level down. More than one
	 * region produces the group. Zero regions, or one with a region already set, end without a
	 * group. Example: a country whose only region has three subregions yields a group headed by
	 * that region's name, listing the three.
	 */
	private static void addRegionGroup(NewspaperFilter filter, GroupList groups) {
		
		while (true) {
			List<Region2> regions = PressReaderApplication.instance.getNewspaperDao().getCategories(filter, true);
			if (regions.size() > 1) {
				// The header names the region being drilled into, or the country on the first
				// level.
				MenuGroup lgroup = new MenuGroup(MenuItem2.REGION, filter.region != null ? filter.region.displayName : filter.country.name);
				groups.add(lgroup);
				for (Region2 item : regions) {
					MenuItem2 mitem = new MenuItem2(MenuItem2.REGION);
					mitem.filter = (NewspaperFilter) filter.clone();
					mitem.filter.region = item;
					mitem.filter.label = item.displayName;
					// The count shown for a region comes from its level field.
					mitem.count = item.level;
					lgroup.items.add(mitem);
				}

				break;
			}

			if (regions.size() == 1 && filter.region == null) {
				NewspaperFilter f = (NewspaperFilter) filter.clone();
				f.region = regions.get(0);
				filter = f;
			} else
				return;
		}
	}

	private void addCategoryGroup(GroupList groups) {
		List<Region2> categories = PressReaderApplication.instance.getNewspaperDao().getCategories(filter, false);
		
		if (categories.size() <= 1)
			return;
		
		// On a tablet with a category already chosen, the header names that category instead of
		// the generic label.
		String header = filter.category != null && ScreenUtils.isTablet() ? filter.category.displayName : PressReaderApplication.instance.getString(R.string.categories);
		MenuGroup lgroup = new MenuGroup(MenuItem2.CATEGORY, header);
		groups.add(lgroup);
		for (Region2 item : categories) {
			MenuItem2 mitem = new MenuItem2(MenuItem2.CATEGORY);
			mitem.filter = (NewspaperFilter) filter.clone();
			mitem.filter.category = item;
			mitem.filter.label = item.displayName;
			// As with regions, the count comes from the category's level field.
			mitem.count = item.level;
			lgroup.items.add(mitem);
		}
	}

	private void addLanguageGroup(GroupList groups) {
		List<Language> languages = PressReaderApplication.instance.getNewspaperDao().getLanguageCounts(filter);

		if (languages.size() <= 1)
			return;

		MenuGroup lgroup = new MenuGroup(MenuItem2.LANGUAGE, PressReaderApplication.instance.getString(R.string.languages));
		groups.add(lgroup);
		for (Language item : languages) {
			MenuItem2 mitem = new MenuItem2(MenuItem2.LANGUAGE);
			mitem.filter = (NewspaperFilter) filter.clone();
			mitem.filter.language = item;
			mitem.filter.label = item.displayName;
			// The count shown for a language comes from its order field.
			mitem.count = item.order;
			lgroup.items.add(mitem);
		}
	}
	
	/**
	 * After this, no build result replaces the groups until notifyDataSetChanged starts a new one.
	 */
	public final void cancelLoading() {
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
	}

	protected abstract List<Service> loadServices();

	// groups/children
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final MenuGroup group = groups.get(groupPosition);

		if (convertView == null) {
			// Inflated without a parent; the layout params set just below give the row full width
			// and a fixed height.
			convertView = LayoutInflater.from(context).inflate(R.layout.local_store_menu_list_item_header, null);
		}

		// The height is 44 density-independent pixels; at density 2.0 that is 88 pixels.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.density * 44f)));

		TextView label = (TextView) convertView.findViewById(R.id.title);
		label.setText(group.label);
		// A group with an empty label hides its title instead of showing a blank line.
		label.setVisibility(TextUtils.isEmpty(group.label) ? View.GONE : View.VISIBLE);

		bindGroupFooter(groupPosition, convertView, isExpanded);
		return convertView;
	}

	public final void bindGroupFooter(final int groupPosition, View convertView, boolean isExpanded) {
		// Count, arrow and divider are reset on every bind because header views are recycled.
		TextView count = (TextView) convertView.findViewById(R.id.count);
		count.setVisibility(View.GONE);

		final View expandIcon = convertView.findViewById(R.id.imageArrowDown);
		expandIcon.setVisibility(View.VISIBLE);
		// The arrow is dimmer while the group is expanded, 0.15 against 0.5.
		expandIcon.setAlpha(isExpanded ? 0.15f : 0.5f);

		final View bottomSplitter = convertView.findViewById(R.id.bottomSplitter);
		// The divider under the last group hides only while that group is collapsed, so the list
		// ends without a trailing line.
		bottomSplitter.setVisibility(!isExpanded && groupPosition == getGroupCount() - 1 ? View.INVISIBLE : View.VISIBLE);

		final MenuGroup group = groups.get(groupPosition);
		// Only a group of type 0 shows a count badge in place of the arrow and gets a click
		// listener here.
		if (group.type == 0) {
			if (group.count > 0) {
				count.setText(String.format("%d", group.count));
				count.setVisibility(View.VISIBLE);
				expandIcon.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new GroupClickListener(this, group));
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final MenuItem2 vi = groups.get(groupPosition).items.get(childPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_store_menu_list_item, null);
		}
		
		// A fresh listener on every bind, so a recycled row reports the item it now shows.
		convertView.setOnClickListener(new ItemClickListener(this, vi));
		com.evsanor.pressreader.android.view.MenuItem2.MenuItemViewHolder itemHolder = new com.evsanor.pressreader.android.view.MenuItem2.MenuItemViewHolder(convertView);

		// Clears every field that a case below may set, since convertView may come from a row of
		// another kind.
		itemHolder.icon.setVisibility(View.GONE);
		itemHolder.root.setTag(null);
		itemHolder.icon.setTag(null);
		itemHolder.icon.setBackgroundDrawable(null);
		itemHolder.count.setVisibility(View.INVISIBLE);
		itemHolder.title.setText(null);
		
		switch (vi.type) {
		case MenuItem2.REGION:
			Region2 itemL = vi.filter.region;
			itemHolder.root.setTag(itemL);
			itemHolder.title.setText(vi.filter.region.displayName);

			if (vi.count > 0) {
				itemHolder.count.setText(String.format("%d", vi.count));
				itemHolder.count.setVisibility(View.VISIBLE);
			}
			break;
		case MenuItem2.CATEGORY:
			Region2 item = vi.filter.category;
			itemHolder.count.setVisibility(View.INVISIBLE);

			itemHolder.root.setTag(item);
			itemHolder.title.setText(item.displayName);

			Publication newspaper = item.newspaper;

			// Thumbnails appear only on phones or in landscape; in tablet portrait the row shows
			// text only.
			if (!ScreenUtils.isTablet() || layoutSettings.landscape) {
				itemHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				itemHolder.icon.setVisibility(View.INVISIBLE);
				itemHolder.icon.setBackgroundDrawable(new LogoDrawable());

				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemHolder.icon.getLayoutParams();
				// A 72 dp square; the same size goes to SquareCropLoader so it crops to match.
				int iconSide = ScreenUtils.dpToPx(72);
				lp.width = iconSide;
				lp.height = iconSide;
				lp.topMargin = lp.bottomMargin = (int) (ScreenUtils.density * 10f);

				// Without a dated issue, the icon stays invisible but keeps its 72 dp slot.
				if (newspaper != null && newspaper.issueDate != null) {
					itemHolder.icon.setVisibility(View.VISIBLE);
					ImageLoaderManager.IssueRequest request = new SquareCropLoader(this, newspaper, newspaper.issueDate, iconSide);
					request.width = iconSide;
					// A cache hit shows the bitmap at once. On a miss, the cache is handed to the
					// loader, so the fetched thumbnail is stored under the same URL key.
					Bitmap bitmap = imageCache.get(request.buildUrl());
					if (bitmap != null) {
						itemHolder.icon.setImageBitmap(bitmap);
					} else {
						request.memoryCache = imageCache;						
						imageLoader.loadIssueThumbnail(itemHolder.icon, request, null);
					}
				}
			}

			if (vi.count > 0) {
				itemHolder.count.setText(String.format("%d", vi.count));
				itemHolder.count.setVisibility(View.VISIBLE);
			}
			break;
		case MenuItem2.LANGUAGE:
			Language itemLang = vi.filter.language;

			itemHolder.root.setTag(itemLang);
			itemHolder.title.setText(itemLang.displayName);

			if (vi.count > 0) {
				itemHolder.count.setText(String.format("%d", vi.count));
				itemHolder.count.setVisibility(View.VISIBLE);
			}
			break;
		case MenuItem2.COUNTRY:
			Country country = vi.filter.country;

			itemHolder.root.setTag(country);

			if (!ScreenUtils.isTablet() || layoutSettings.landscape) {
				// Flags are 32 dp with no vertical margins, overriding any 72 dp thumbnail sizing
				// that a recycled view may still carry.
				int side = (int) (ScreenUtils.density * 32f);
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) itemHolder.icon.getLayoutParams();
				mlp.width = side;
				mlp.height = side;
				mlp.bottomMargin = mlp.topMargin = 0;

				itemHolder.icon.setVisibility(View.VISIBLE);
				itemHolder.icon.setImageBitmap(country.getFlag());

				// A flag that is not cached yet is loaded into the icon by the image loader.
				if (country.getFlag() == null)
					imageLoader.loadCountryFlag(itemHolder.icon, country);
			}

			itemHolder.title.setText(country.name);

			if (vi.count > 0) {
				itemHolder.count.setText(String.format("%d", vi.count));
				itemHolder.count.setVisibility(View.VISIBLE);
			}
			break;
		case MenuItem2.TYPE:
			// Type items keep their text in label; the other kinds read it from their filter.
			itemHolder.title.setText(vi.label);
			if (vi.count > 0) {
				itemHolder.count.setText(String.format("%d", vi.count));
				itemHolder.count.setVisibility(View.VISIBLE);
			}
			break;
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The kind constants tell which filter field an item narrows; a group has the same kind as its
	 * items.
	 */
	public static class MenuItem2 {
		public static final int COUNTRY = 2, CATEGORY = 3, LANGUAGE = 4, REGION = 5, TYPE = 1;

		/**
		 * Shown as a badge when above zero, and copied into sortIndex when the item is selected.
		 */
		public int count;
		public NewspaperFilter filter;

		public final String label;

		public final int type;

		public MenuItem2(int type) {
			this(type, null);
		}

		public MenuItem2(int type, String label) {
			this.type = type;
			this.label = label;
		}
	}

	public static final class MenuGroup extends MenuItem2 {
		/**
		 * Always true, since the only constructor sets it.
		 */
		public final boolean expandable;

		public final List<MenuItem2> items = new ArrayList<MenuItem2>();

		public MenuGroup(int type, String label) {
			super(type, label);
			this.expandable = true;
		}
	}

}
