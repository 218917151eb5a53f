/*
 * Abstract base for adapters that show publication thumbnails in five view modes. It works out the
 * image request size and shadow for each mode. It wraps row items in a NewspapersLinearLayout,
 * which clears their images on detach, and it indents the first row by an offset pushed in through
 * setOffset, as ListSlideController.refresh does. Subclasses change behaviour through hooks such
 * as getItemPadding, getContentWidth, shouldShowLabel, getLibraryListener and isInCloud.
 * bitmapCache is an LruCache sized by cacheSize.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.ScaleMode;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.ListSlideController.OffsetListener;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;

import java.util.Date;

public abstract class NewspapersBaseAdapter extends BaseAdapter implements OffsetListener {
	protected final android.support.v4.util.LruCache<String, Bitmap> bitmapCache;
	protected final ImageLoaderManager thumbnailCache;

	public final Context context;
	public ViewMode viewMode;
	public final LayoutMetrics layoutSettings;

	/**
	 * Minus 28dp. The Newsstand width formula uses its absolute value per column gap, so
	 * neighbouring items overlap by that much.
	 */
	public static final int negativeSpacing = -(int) (28 * ScreenUtils.density);
	
	private int offset;

	public enum ViewMode {
		List,
		GridHorizontal,
		GridSmall,
		Grid,
		Newsstand
	}

	public static class NewspapersLinearLayout extends LinearLayout {
		public NewspapersLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		@Override
		public void onStartTemporaryDetach() {
			for (int i = 0; i < getChildCount(); i++) {
				resetItemView(getChildAt(i));
			}

			super.onStartTemporaryDetach();
		}

		@Override
		protected void onDetachedFromWindow() {
			for (int i = 0; i < getChildCount(); i++) {
				resetItemView(getChildAt(i));
			}

			super.onDetachedFromWindow();
		}

		/**
		 * findViewById on the child also finds the child itself when it carries the id, so both
		 * layouts are covered. Clearing the image on detach and on temporary detach lets reused
		 * rows drop their old bitmaps.
		 */
		private static void resetItemView(View child) {
			// the child is either the item view itself or contains it
			View item;
			if (!(child instanceof NewspaperItemView)) {
				item = child.findViewById(R.id.viewItem);
			} else {
				item = child;
			}
			if (item instanceof NewspaperItemView)
				((NewspaperItemView) item).clearImage();
		}
	}
	
	public NewspapersBaseAdapter(Context context, LayoutMetrics settings, ImageLoaderManager thumbnailCache, int cacheSize,ViewMode viewMode) {				

		this.context = context;
		
		this.thumbnailCache = thumbnailCache;
		this.layoutSettings = settings;
		this.viewMode = viewMode;
		bitmapCache = new android.support.v4.util.LruCache<String, Bitmap>(cacheSize);	
	}

	@Override
	public final void setOffset(int offset) {
		// Notifies only on a real change, so repeated refresh calls with the same offset do not
		// rebind the rows.
		if (this.offset != offset) {
			this.offset = offset;
			notifyDataSetChanged();
		}
	}

	public int getItemPadding() {
		return 0;
	}

	public int getContentWidth() {
		throw new RuntimeException("Not implemented");
	}

	public void clearBitmapCache() {
		if (bitmapCache != null) {
			bitmapCache.evictAll();
		}
	}

	public final void applyItemLayout(
			ImageLoaderManager.ImageRequest request,
			NewspaperItemView view, ViewMode viewMode) {
		
		if (viewMode.equals(ViewMode.List)) {
			view.setShadow(0);
		} else if (viewMode.equals(ViewMode.GridSmall)) {
			view.setShadow(R.drawable.shadow2);
		} else if (viewMode.equals(ViewMode.Newsstand)) {
			view.setShadow(R.drawable.carousel_shadow);
		} else {
			view.setShadow(R.drawable.issue_shadow);
		}

		if (viewMode.Newsstand.equals(viewMode)) {
			// Newsstand fits 3.6 columns on screens larger than size 3 in landscape, and 2.6
			// otherwise.
			float columnCount = (ScreenUtils.screenSize > 3 && layoutSettings.landscape) ? 4F : 3F;
			columnCount -= 0.4F;
	
			// Example: width 1000 at density 2 gives 1000 - 44 = 956, plus 2.6 * 56 gives 1101,
			// and dividing by 3.6 gives 305. nearestWidth then rounds that to a thumbnail size.
			int itemWidth = (int) (layoutSettings.width - ScreenUtils.density * 22);
			itemWidth += (columnCount - 1) * Math.abs(negativeSpacing);
			itemWidth /= columnCount;
			
			itemWidth = ImageLoaderManager.ThumbnailSizes.nearestWidth(itemWidth);
			// on smaller screens cap the width by 70% of the layout height
			if (ScreenUtils.screenSize <= 3) {
				itemWidth = Math.min(itemWidth, ImageLoaderManager.ThumbnailSizes.nearestWidth((int) (layoutSettings.height * 0.7F)));
			} 

			request.width = itemWidth;
	
			// getContentWidth throws unless a subclass overrides it, so Newsstand mode needs that
			// override. With two columns in portrait, 22dp is taken off for the single gap.
			request.maxHeight = getContentWidth() / getColumnCount();
			if (getColumnCount() > 1) {
				request.maxHeight = (int) (request.maxHeight - ScreenUtils.density * 22 * (getColumnCount() - 1));
			}
	
			request.scaleMode = ScaleMode.None;						
		} else {
			request.scaleMode = ScaleMode.Width;				
			
			if(ViewMode.GridSmall.equals(viewMode)) {
				request.maxHeight = layoutSettings.shadowedItemHeight;
				// The width is 94% of the shadowed item height.
				request.width = (int)(request.maxHeight * 0.94F);
				
			} else if (ViewMode.List.equals(viewMode)) {
				// List mode returns early, so maxWidth stays as the layout width minus the offset
				// and 5dp, and is not reset to width.
				request.maxHeight = layoutSettings.minImageWidth;				
				request.maxWidth = (int) (layoutSettings.width - offset - 5 * ScreenUtils.density);
				
				request.width = layoutSettings.maxImageWidth;			
				
				return;
			} else {
				request.width = layoutSettings.getItemWidth();
				request.maxHeight = layoutSettings.getColumnWidth();
			}
		}
		
		request.maxWidth = request.width;
	}

	public int getColumnCount() {
		if (ViewMode.Newsstand.equals(viewMode)) {
			return layoutSettings.landscape ? 1 : 2;
		} else if (ViewMode.Grid.equals(viewMode)) {
			return layoutSettings.columnCount;
		} 
		else if (ViewMode.GridSmall.equals(viewMode)) {
			return layoutSettings.gridSlots;
		}	else if (ViewMode.List.equals(viewMode)) {
			return 1;
		}
		
		// GridHorizontal is the only mode that reaches here.
		return layoutSettings.phoneColumnCount;
	}

	public boolean shouldShowLabel() {
		return false;
	}

	public boolean isFastScrollEnabled() {
		return false;
	}

	public final NewspapersLinearLayout getItemGroupView(View convertView, int position, boolean hasDate) {
		NewspapersLinearLayout view;

		// Any other kind of convertView is replaced rather than reused.
		if (!(convertView instanceof NewspapersLinearLayout)) {
			view = new NewspapersLinearLayout(context, null);
		} else {
			view = (NewspapersLinearLayout) convertView;
		}

		view.setOrientation(viewMode.equals(ViewMode.GridHorizontal) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

		// Only the first row carries the offset. In tablet Grid and GridSmall it gets 10dp more:
		// offset 300 at density 2 gives 320 for row 0 and 0 for the rest.
		int padding = position == 0 ? offset : 0;
		if ((ScreenUtils.isTablet() && (viewMode.equals(ViewMode.GridSmall) || viewMode.equals(ViewMode.Grid))) && position == 0 && offset > 0) {
			padding += 10 * ScreenUtils.density;
		}

		int paddingRight = ScreenUtils.isTablet() && hasDate && shouldShowLabel() ? (int) (20 * ScreenUtils.density) : 0;

		int itemPadding = 0;
		

		if (!viewMode.equals(ViewMode.GridHorizontal)) {

			// In List mode every row is indented by the offset plus the item padding, with no
			// right padding.
			if (viewMode.equals(ViewMode.List)) {
				itemPadding = offset + getItemPadding();
				view.setPadding(itemPadding, 0, 0, 0);

				return view;
			}
			
			// Grid, GridSmall and Newsstand add item padding to the first row only.
			itemPadding = position == 0 && !viewMode.equals(ViewMode.List) ? getItemPadding() : 0;
		} else {
			if (viewMode.equals(ViewMode.Newsstand)) {
				itemPadding = position == 0 ? getItemPadding() : 0;
			} else if (viewMode.equals(ViewMode.GridHorizontal)) {
				// GridHorizontal adds item padding to every row.
				itemPadding = getItemPadding();
			}
		}

		view.setPadding(padding + itemPadding, 0, paddingRight, 0);

		return view;
	}

	/**
	 * Sets the cloud flag, then either clears the library item or looks it up by the publication's
	 * cid and date. A null date skips the lookup and gives no item. The item is stored on the view
	 * before onItemAction, which receives it through the view's getter.
	 */
	protected final void bindLibraryItem(NewspaperItemView itemView, Publication publication, Date date) {
		boolean isInCloud = isInCloud(publication);		
		itemView.setInCloud(isInCloud);

		MyLibraryActionHandler listener = getLibraryListener();
		if (listener == null) {			
			itemView.setMyLibraryGroupItem(null);
		} else {
			MyLibraryItem groupItem = null;
			if (date != null) {
				groupItem = PressReaderApplication.instance.getLibrary().findItem(publication.cid, date);
			} 
			itemView.setMyLibraryGroupItem(groupItem != null ? new LibraryItem(groupItem) : null);
			listener.onItemAction(itemView.getMyLibraryGroupItem(), itemView);			
		}

		
	}
	
	protected MyLibraryActionHandler getLibraryListener() {
		return null;
	}

	/**
	 * Does nothing unless a subclass supplies a listener.
	 */
	protected void bindLibraryGroup(LibraryItem groupItem, Publication publication) {

		MyLibraryActionHandler listener = getLibraryListener();
		if (listener != null) {			
			listener.openIssue(groupItem, publication);
		}
	}

	protected boolean isInCloud(Publication publication) {
		return false;
	}
}
