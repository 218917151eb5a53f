/*
 * Supplies the horizontal filter strip. Each item is a menu entry with a publication count and its
 * own filter, narrowed to a publication type (type 1) or a country (type 2). buildItems creates
 * these entries; it runs once in the constructor and then on a background BuildItemsTask each time
 * notifyDataSetChanged is called, which cancels any earlier task. getView sizes each button from
 * LayoutMetrics and the screen class. It fits the label by measuring it with a StaticLayout, and
 * shows a country flag only when the label fits on one line per word.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceInfo;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterAdapter extends BaseAdapter {

	/**
	 * Package-visible so BuildItemsTask can replace it on the main thread after a background
	 * rebuild.
	 */
	List<FilterMenuAdapter.MenuItem2> items;
	private final NewspaperFilter filter;
	private final Context context;
	private final DownloadedIssues dataSource;
	private final LayoutMetrics layout;
	private final ImageLoaderManager imageLoader;
	private AsyncTask<Void, Void, List<FilterMenuAdapter.MenuItem2>> loadTask;
	/**
	 * Filled from the shadow2 drawable's padding in the constructor; it adds to button height,
	 * counter padding and title width.
	 */
	private Rect padding = new Rect();
	
	public FilterAdapter(Context context, ImageLoaderManager imageLoader, DownloadedIssues dataSource, 
			NewspaperFilter filter, LayoutMetrics layout) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.filter = (NewspaperFilter) filter.clone();
		this.layout = layout;
		this.dataSource = dataSource;
		PressReaderApplication.instance.getResources().getDrawable(R.drawable.shadow2).getPadding(padding);
		items = buildItems();
	}

	/**
	 * Returns an empty list when the data source has no services. Otherwise it writes those
	 * services into the shared filter, clears its title, appends type items then country items,
	 * and submits a flag-caching task. It runs on the main thread from the constructor and in the
	 * background from BuildItemsTask, and each run mutates the filter field.
	 */
	final List<FilterMenuAdapter.MenuItem2> buildItems() {
		final List<FilterMenuAdapter.MenuItem2> items = new ArrayList<FilterMenuAdapter.MenuItem2>(3);
		final List<Service> services = new ArrayList<Service>(dataSource.getServices());
		if (!services.isEmpty()) {
			filter.services = services;
			filter.title = null;
			addNewspaperItems(items);
			addLanguageItems(items);
			imageLoader.submit(new ImageLoaderManager.CacheCountryFlagsTask());
		}
		return items;
	}

	/**
	 * Adds one type-1 item per type count for the current filter, each with a cloned filter set to
	 * that type and labelled with the localized type name.
	 */
	private void addNewspaperItems(final List<FilterMenuAdapter.MenuItem2> items) {
		if (filter.type == null) {
			// Type items are only offered when no type is selected.
			for (final NewspaperDao.TypeCount typeCount : PressReaderApplication.instance.getNewspaperDao().getTypeCounts(filter)) {
				final String typeLabel = typeCount.type.getLocalizedName();
				final FilterMenuAdapter.MenuItem2 item = new FilterMenuAdapter.MenuItem2(1, typeLabel);
				item.filter = (NewspaperFilter) filter.clone();
				item.filter.type = typeCount.type;
				item.count = typeCount.count;
				item.filter.label = typeLabel;
				items.add(item);
			}
		}
	}


	/**
	 * Collects lowercase country codes in insertion order without duplicates. The order is the
	 * hotzone country, then each service profile's url when it is an ISO country code, then
	 * favorite countries by descending newsCount. The detected country is used only when nothing
	 * else was found.
	 */
	private void addLanguageItems(final List<FilterMenuAdapter.MenuItem2> items) {
		final Set<String> languages = new LinkedHashSet<String>();
		if (Country.isIsoCountry(PressReaderApplication.instance.getHotzoneController().countryCode)) {
			languages.add(PressReaderApplication.instance.getHotzoneController().countryCode.toLowerCase());
		}
		for (final Service service : PressReaderApplication.instance.getServiceManager().getServices(false, false)) {
			final ServiceInfo si = ServiceApi.getUserProfile(service, false);
			if (si != null) {
				if (Country.isIsoCountry(si.url)) {
					languages.add(si.url.toLowerCase());
				}
			}
		}
		{
			List<Country> favoriteCountries = PressReaderApplication.instance.getNewspaperDao().getCountries(new NewspaperFilter(NewspaperFilter.FilterType.Favorites, null));
			Collections.sort(favoriteCountries, new FavoriteOrderComparator(this));
			for (final Country country : favoriteCountries) {
				languages.add(country.isoCode.toLowerCase());
			}
		}
		if (languages.isEmpty()) {
			final Country recognizedCountry = Country.detectCountry();
			if (recognizedCountry != null) {
				languages.add(recognizedCountry.isoCode.toLowerCase());
			}
		}
		for (final String language : languages) {
			if (!TextUtils.isEmpty(language)) {
				// Builds a Country from the code alone to get its display name; codes that yield
				// no name are skipped.
				final Country country = new Country(language, null, 0);
				if (!TextUtils.isEmpty(country.name)) {
					final FilterMenuAdapter.MenuItem2 item = new FilterMenuAdapter.MenuItem2(2, country.name);
					item.filter = (NewspaperFilter) filter.clone();
					item.filter.country = country;
					item.filter.label = country.name;
					item.filter.services = dataSource.getServices();
					// Each country item counts matches for its own filter, and countries with no
					// publications are left out.
					item.count = PressReaderApplication.instance.getNewspaperDao().countFiltered(item.filter);
					if (item.count > 0) {
						items.add(item);
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Height, text size and paddings are set only on inflation; the width is recomputed on
		// every bind below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filter_button, null);
			// Tablets use a fixed 100 dp height; phones use 68 dp plus the shadow padding at top
			// and bottom.
			convertView.setLayoutParams(new AbsHListView.LayoutParams(AbsHListView.LayoutParams.WRAP_CONTENT, ScreenUtils.isTablet() 
					? ScreenUtils.dpToPx(100)
					: ScreenUtils.dpToPx(68) + padding.top + padding.bottom));
			// Title text is 16 sp on tablets and 14 sp on phones. It drops to 13 sp on phones
			// whose layout width is at most 800 px, and on small-screen tablets with density at
			// most 1.5.
			float s = 0;
			s = ScreenUtils.isTablet() ? 16 : 14;
			if (!ScreenUtils.isTablet() && layout.width <= 800) {
				s = 13;
			}
			if (ScreenUtils.isTablet() && ScreenUtils.density <= 1.5f && ScreenUtils.screenSize < 4) {
				s = 13;
			}
			((TextView)convertView.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, s);
			// Phones cap the selectable padding at 2 dp.
			float p = PressReaderApplication.instance.getResources().getDimensionPixelOffset(R.dimen.default_padding);
			if (!ScreenUtils.isTablet()) {
				p = Math.min(p, 2 * ScreenUtils.density);
			}
			convertView.findViewById(R.id.filterSelectable).setPadding((int)p, (int)p, (int)p, (int)p);
			convertView.findViewById(R.id.counter).setPadding(0, 0, ScreenUtils.dpToPx(4) + padding.right, ScreenUtils.dpToPx(4) + padding.bottom);
		}
		// Width available to the strip; tablets subtract the side menu width.
		int s = layout.width;
		if (ScreenUtils.isTablet()) {
			s -= layout.getMenuItemWidth();
		}
		float w = 0;
		boolean isStretchable = true;
		// Landscape tablets with more than three items show 3.5 items at once, or 4.5 when
		// width*1.05/height reaches 16/9. For example, 1280x720 gives 1.87, so 4.5 items; with
		// five or more items each is s/4.5 wide and stretching is disabled.
		if (ScreenUtils.isTablet() && layout.landscape && getCount() > 3) {
			float px = 1.0f * layout.width;
			float py = 1.0f * layout.height;
			float menuOffset = 1.05f;
			// Wide screens fit more items at once.
			float visibleCount = 3.5f;
			{
				final float ar = px * menuOffset / py;
				if (ar >= (1.0f * 16 / 9)) {
					visibleCount = 4.5f;
				}
			}
			if (getCount() > visibleCount) {
				isStretchable = false;
				w = (int) (s / visibleCount);
			} else {
				w = 0;
			}
		}
		// Fallback width: on landscape tablets, one column width plus default padding on both
		// sides; otherwise s/2.5 on tablets or s/2.25 on phones.
		if (w == 0) {
			if (ScreenUtils.isTablet() && layout.landscape) {
				w = layout.getItemWidth() + context.getResources().getDimensionPixelOffset(R.dimen.default_padding) * 2;
			} else {
				w = (int) (s / (ScreenUtils.isTablet() ? 2.5f : 2.25f));
			}
		}
		// Items are stretched over the space inside the edge insets when they do not fill it, and
		// always on landscape tablets unless the fixed-count width was chosen. The new width is w
		// = available / min(count, whole items that fit). E.g. a phone with s = 1000 at density 3
		// has w = 444 and padding 42. Two items cover 888 < 1000, so available = 1000 - 2*(42 -
		// 24) = 964 and w = 964 / 2 = 482.
		if (isStretchable && (getCount() * w < s || (ScreenUtils.isTablet() && layout.landscape))) {
			final float available = s - 2 * (layout.padding - 8 * ScreenUtils.density);
			w = available / Math.min(getCount(), (int) (available * 1.0f / w));
		}
		// The first item gets an invisible spacer of padding minus 8 dp as a leading inset and
		// grows by that width; other items remove the spacer with GONE.
		final View v = convertView.findViewById(R.id.firstItem);
		if (position == 0) {
			v.setVisibility(View.INVISIBLE);
			v.getLayoutParams().width = (int)(layout.padding - 8 * ScreenUtils.density);
			w += v.getLayoutParams().width;
		} else {
			v.setVisibility(View.GONE);
		}
		convertView.getLayoutParams().width = (int) w;
		FilterMenuAdapter.MenuItem2 item = (FilterMenuAdapter.MenuItem2) getItem(position);
		// Title width is the item width minus side margins (20 dp each on tablets, 10 dp on
		// phones) and shadow padding, with 36 dp more taken for country items to leave room for
		// the flag.
		int tw = (int) (w - 2 * (ScreenUtils.isTablet() ? 20 : 10) * ScreenUtils.density - padding.left - padding.right);
		if (item.filter.country != null) {
			tw -= 36 * ScreenUtils.density;
		}
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		boolean twoLines = false;
		{
			// measure label position
			final String label = item.label;
			final String[] words = label.split(" ");
			final StaticLayout layout = new StaticLayout(item.label.toUpperCase(), title.getPaint(), tw, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
			// More lines than words means some word was broken across lines. In that case the
			// title is centred, allowed unlimited lines and given the full width; otherwise it is
			// sized to its widest measured line.
			if (layout.getLineCount() > words.length) {
				title.setGravity(Gravity.CENTER);
				title.setPadding((int) (padding.left + 3 * ScreenUtils.density), 0, (int) (padding.right + 3 * ScreenUtils.density), 0);
				title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				title.setMaxLines(Integer.MAX_VALUE);
				twoLines = true;
			} else {
				title.setGravity(Gravity.NO_GRAVITY);
				title.setPadding(0, 0, 0, 0);
				float maxWidth = 0;
				for (int i = 0; i < layout.getLineCount(); ++i) {
					maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
				}
				title.getLayoutParams().width = (int)(maxWidth + 1);
				// Phones allow at least two lines for multi-word labels.
				if (!ScreenUtils.isTablet() && words.length > 1) {
					title.setMaxLines(Math.max(2, layout.getLineCount()));
				} else {
					title.setMaxLines(layout.getLineCount());
				}
			}
		}
		title.requestLayout();
		title.setText(item.label);
		{
			final TextView counter = (TextView) convertView.findViewById(R.id.counter);
			counter.setText(String.valueOf(item.count));	
		}
		final ImageView flagImage = (ImageView) convertView.findViewById(R.id.image);
		// Tag and visibility are reset on every bind so a recycled view does not keep the previous
		// country's flag.
		flagImage.setTag(null);
		flagImage.setVisibility(View.GONE);
		// Flags show only for single-line country items with a label; a flag bitmap not yet
		// available is loaded into the view by the image loader.
		if (!twoLines && item.type == 2 && !TextUtils.isEmpty(item.label)) {
			if (item.filter.country != null) {
				flagImage.setVisibility(View.VISIBLE);
				final Bitmap bitmap = item.filter.country.getFlag();
				flagImage.setImageBitmap(bitmap);
				flagImage.setTag(item.filter.country);
				if (bitmap == null) {
					imageLoader.loadCountryFlag(flagImage, item.filter.country);
				}
			}
		}
		
		return convertView;
	}

	/**
	 * Observers are notified at once with the current items, while any running rebuild is
	 * cancelled and a new one starts on the thread pool. The rebuilt list arrives later through
	 * dispatchDataChanged.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		super.notifyDataSetChanged();
		loadTask = new BuildItemsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Notifies observers without starting another rebuild, which calling the overridden
	 * notifyDataSetChanged would do.
	 */
	protected final void dispatchDataChanged() {
		super.notifyDataSetChanged();
	}
}
