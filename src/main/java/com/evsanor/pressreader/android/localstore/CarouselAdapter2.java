/*
 * Shows publications as a horizontal carousel with one publication per row, drawing each cover at
 * the size from computeItemRect. Once there are three or more rows, getCount reports
 * Integer.MAX_VALUE and every position is folded back by toWrappedPosition, so the list repeats as
 * the user scrolls. Each getView call records the position in lastPosition to infer scroll
 * direction. It then asks the thumbnail loader to fetch the next two covers in that direction into
 * a shared static bitmap cache, using invisible placeholder views as load targets.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.IssueRequest;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.ScaleMode;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperAdapter.DisplayOptions;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperAdapter.AdapterData.Row;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;
import com.evsanor.pressreader.android.view.ImageBitmapTarget;

import java.util.List;

public class CarouselAdapter2 extends LocalStoreNewspaperAdapter {

	/**
	 * Shared by all carousel instances and views. It holds up to 30 bitmaps, because LruCache
	 * counts entries unless sizeOf is overridden. The precache loop checks it before requesting a
	 * cover.
	 */
	private static final android.support.v4.util.LruCache<String, Bitmap> imageCache = new android.support.v4.util.LruCache<String, Bitmap>(30);
	
	/**
	 * There is one off-screen load target for each cover precached ahead. Each one's tag holds its
	 * pending request and is reset to null before every round and when the cache is cleared.
	 */
	private final PlaceholderView[] placeholders = new PlaceholderView[] {
			new PlaceholderView(PressReaderApplication.instance),
			new PlaceholderView(PressReaderApplication.instance)
	};
	
	Rect itemRect;
	/**
	 * Position from the previous getView call, null until the first call; comparing against it
	 * gives the scroll direction.
	 */
	private Integer lastPosition;

	public CarouselAdapter2(Context context, Rect itemRect,
			LayoutMetrics layout, 
			ImageLoaderManager imageLoader, NewspaperFilter filter,
			List<Publication> items, DisplayOptions options, DownloadedIssues dataSource) {
		super(
				context, 
				layout, 
				imageLoader, 
				filter,
				items,
				options,
				ViewMode.GridHorizontal, 
				dataSource);
		this.itemRect = itemRect;
	}
	
	/**
	 * Phones use 70% of the width. Tablets are capped at 470 dp on large screen sizes (screenSize
	 * >= 4) or 423 dp otherwise. On tablets, landscape on large screens uses half the width, and
	 * every other case uses 70% of width minus padding. Height keeps a 1.34:1 ratio, e.g. a 1080
	 * px wide phone gives 756 x 564.
	 */
	public static Rect computeItemRect(int width, int height, int padding) {
		int itemItemWidth;
		if (!ScreenUtils.isTablet()) {
			itemItemWidth = (int) (0.70f * width);
		} else {
			int maxSize = ScreenUtils.screenSize >= 4 ? (int) (470 * ScreenUtils.density) : (int) (423 * ScreenUtils.density);
			if (width >= height && ScreenUtils.screenSize >= 4) {
				itemItemWidth = Math.min(maxSize, (int) (0.5f * width));
			} else {
				itemItemWidth = Math.min(maxSize, (int) (0.70f * (width - padding)));
			}
		}
		return new Rect(0, 0, itemItemWidth, (int) (itemItemWidth / 1.34f));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (final PlaceholderView holder : placeholders) {
			holder.setTag(null);
		}
		// The first call counts as left-to-right; after that, a position at or beyond the last one
		// means the user is moving right.
		boolean leftToRight = true;
		if (lastPosition != null) {
			leftToRight = position >= lastPosition;
		}
		lastPosition = position;
		// The position is folded here and again inside getItem; the second fold changes nothing
		// because the value is already below the real count.
		final Publication item = ((Row)getItem(toWrappedPosition(position))).items.get(0);
		// Carousel-specific view settings are applied only when inflating, so recycled views keep
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_store_newspaper_item, null);
			final LocalStoreNewspaperView itemView = (LocalStoreNewspaperView) convertView.findViewById(R.id.viewItem);
			itemView.setBackgroundDrawable(null);
			itemView.bindProgressViews(convertView, true);
			itemView.setShowFreeIcon(false);
			itemView.setShowFavoriteIcon(true);
			itemView.setShadow(R.drawable.carousel_shadow);
			itemView.setClearBackgroundOnNoImage(true);
			itemView.setImageCache(imageCache);
			itemView.setCarousel(true);
		}
		final LocalStoreNewspaperView itemView = (LocalStoreNewspaperView) convertView.findViewById(R.id.viewItem);
		final IssueRequest request = buildImageRequest(item);
		bindLibraryItem(itemView, item, request.date);
		itemView.bindItem(itemRect.width(), itemRect.height(), thumbnailCache, null, request, false, ViewMode.Grid, null);
		// A new listener is attached on every bind so a click refers to the publication now shown
		// in this recycled view.
		itemView.getDownloadProgress().setOnClickListener(new CarouselClickListener(this, itemView, item));
		// Precaches placeholders.length covers in the scroll direction: at position 10 moving
		// right it targets 11 and 12, and moving left it targets 9 and 8.
		for (int i = 0; i < placeholders.length; ++i) {
			int precachePosition = lastPosition;
			if (leftToRight) {
				precachePosition += i + 1;
			} else {
				precachePosition -= i + 1;
			}
			final PlaceholderView holder = placeholders[i];
			holder.setTag(null);
			// Keeps precache positions within 0 to getCount() - 1; short lists of fewer than three
			// rows are bounded by their real size.
			if (precachePosition < 0 || precachePosition >= getCount()) {
				continue;
			}
			final Publication precachePublication = ((Row)getItem(toWrappedPosition(precachePosition))).items.get(0);
			final IssueRequest precacheRequest = buildImageRequest(precachePublication);
			// Only publications with a known latest date are precached, with date fallback off,
			// straight into the carousel cache, and only when that cover's URL is not cached yet.
			if (precacheRequest.date != null) {
				precacheRequest.fallbackDates = false;
				precacheRequest.memoryCache = imageCache;
				if (precacheRequest.memoryCache.get(precacheRequest.buildUrl()) == null) {
					holder.setTag(precacheRequest);
					thumbnailCache.loadIssueThumbnail(holder, precacheRequest);
				}
			}
		}
		return convertView;
	}

	/**
	 * Requests the latest issue's cover scaled to the item width with date fallback on; the
	 * precache path switches fallback off on its own copy.
	 */
	private IssueRequest buildImageRequest(final Publication item) {
		final IssueRequest request = new IssueRequest(item, item.getLatestChildDate());
		request.fallbackDates = true;
		request.scaleMode = ScaleMode.Width;
		request.width = itemRect.width();
		return request;
	}
	
	@Override
	public final void clearBitmapCache() {
		for (final PlaceholderView view : placeholders) {
			view.setTag(null);
		}
		super.clearBitmapCache();
	}

	/**
	 * With three or more rows the count becomes Integer.MAX_VALUE so scrolling never ends; with
	 * fewer rows the real count is kept.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		if (count >= 3) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(toWrappedPosition(position));
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(toWrappedPosition(position));
	}
	
	/**
	 * Maps a virtual position to a real one by modulo, e.g. 7 with 3 rows gives 1. With a zero
	 * count the position is returned unchanged, which avoids a division by zero.
	 */
	private int toWrappedPosition(int position) {
		final int count = super.getCount();
		if (position >= count && count != 0) {
			position = position % count;
		}
		return position;
	}
	
	@Override
	public final int getColumnCount() {
		return 1;
	}
	
	/**
	 * Invisible view used only as an ImageBitmapTarget so the loader fills the cache; the bitmap
	 * delivered to it is ignored.
	 */
	private final class PlaceholderView extends View implements ImageBitmapTarget {

		public PlaceholderView(Context context) {
			super(context, null);
		}

		@Override
		public final void setImageBitmap(Bitmap bitmap, boolean fromCache, Object tag) {

		}
	}
}
