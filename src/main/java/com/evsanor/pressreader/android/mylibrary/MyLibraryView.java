/*
 * Draws one library issue tile on top of NewspaperItemView. Every check reads the issue through
 * getMyLibraryGroupItem, which casts itemInfo to a MyLibraryRequest, so drawing needs itemInfo
 * set. When the publication has a contentStore and the matching file exists on disk, ad bag images
 * replace the stock ribbons and overlays. These are the unread, plain, newsstand and advice bags,
 * and they are drawn by drawCover. The class also draws a download progress bar and a centred
 * download icon for locked or paused issues. It switches to smaller title paints when those extras
 * are shown.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ads.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.NewspaperItemView;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;

import java.io.File;

public class MyLibraryView extends NewspaperItemView {
	/**
	 * Set from outside; only isItemSelected reads it, through its selectionEnabled flag.
	 */
	MyLibraryActionHandler listener;

	public MyLibraryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setShowFreeIcon(false);
	}

	@Override
	public final void onLoadImage(ImageLoaderManager manager, ImageLoaderManager.ImageRequest request) {
		// The request must be a MyLibraryRequest, or the cast throws.
		final ImageLoaderManager.MyLibraryRequest loadRequest = (ImageLoaderManager.MyLibraryRequest)request;
		manager.submit(new ImageLoaderManager.LoadMyLibraryThumbnailTask(this, loadRequest));
	}
	
	@Override
	public LibraryItem getMyLibraryGroupItem() {
		return itemInfo == null ? null : ((ImageLoaderManager.MyLibraryRequest)itemInfo).item;
	}
	
	@Override
	public final void drawNewRibbon(Canvas canvas, Rect rect) {
		// The unread bag replaces the new ribbon only when a thumbnail image is loaded and the bag
		// file is ready.
		if(image != null && isFileReady())
		{
			drawCover(canvas, rect, getMyLibraryGroupItem().issue.getAdUnreadBagFile().getAbsolutePath());
		}
		else
		{
			super.drawNewRibbon(canvas, rect);
		}
	}

	private boolean hasDownloadInfo() {
		return getMyLibraryGroupItem().issue.contentStore != null;
	}
	
	private boolean isFileReady() {
		File file = getMyLibraryGroupItem().issue.getAdUnreadBagFile();
		// A missing contentStore counts as not ready even if the file exists; hasPlasticBag is the
		// exact opposite.
		return hasDownloadInfo() && file.exists();
	}
	
	@Override
	public final boolean hasPlasticBag() {
		return !isFileReady();
	}
	
	private void drawCover(Canvas canvas, Rect rect, String filePath)
	{
		Drawable cover = null;
		try
		{
			// Any failure here, including a null drawable from an undecodable file, is caught
			// below and only skips this cover.
			cover = Drawable.createFromPath(filePath);
			
			int padding = ScreenUtils.dpToPx(1);
			
			if(isNewsstandMode())
			{
				Publication pub = getMyLibraryGroupItem().issue.contentStore;
				int stretching = pub.stretching;
				int position = pub.position;
		
				// FULLSIZE stretches both axes; any axis not stretched keeps the bitmap's natural
				// size.
				boolean stretchWidth = stretching == Publication.StretchMode.WIDTH || stretching == Publication.StretchMode.FULLSIZE;
				boolean stretchHeight = stretching == Publication.StretchMode.HEIGHT || stretching == Publication.StretchMode.FULLSIZE;
		
				// Newsstand mode assumes the cover decoded to a BitmapDrawable.
				BitmapDrawable bd = (BitmapDrawable)cover;
				int right = stretchWidth ? rect.right : bd.getBitmap().getWidth() + rect.left;
				int bottom = stretchHeight ? rect.bottom : bd.getBitmap().getHeight() + rect.top;
		
				int left = rect.left;
				int top = rect.top;
		
				// Positions form a 3×3 grid: 2, 5 and 8 align right, and 1, 4 and 7 centre. For a
				// rect from 0 to 100 and a 40-pixel bitmap, right gives 60–100 and centre gives
				// 30–70; other values stay left.
				if (!stretchWidth) {
					if (position == 2 || position == 5 || position == 8) {
						// align right
						left = rect.right - (right - rect.left);
						right += left - rect.left;
					} else if (position == 1 || position == 4 || position == 7) {
						// center horizontal
						left = left + (rect.right - right)/2;
						right = right + (left - rect.left);
					}
				}
		
				// Vertically, 6, 7 and 8 align to the bottom and 3, 4 and 5 centre, using the same
				// arithmetic; other values stay at the top.
				if (!stretchHeight) {
					if (position == 6 || position == 7 || position == 8) {
						// align bottom
						top = rect.bottom - (bottom - rect.top);
						bottom += top - rect.top;
					} else if (position == 3 || position == 4 || position == 5) {
						// center v
						top = top + (rect.bottom - bottom)/2;
						bottom = bottom + (top - rect.top);
					}
				}
		
				cover.setBounds(left, top, right, bottom);
			}
			else
			{
				// Outside newsstand mode the cover bleeds 1dp past each edge of the rect.
				cover.setBounds(rect.left - padding, rect.top - padding, rect.right + padding, rect.bottom + padding);
			}
			cover.draw(canvas);
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
	}
	
	@Override
	public final void drawSampleRibbon(Canvas canvas, Rect rect) {
		super.drawSampleRibbon(canvas, rect);
		// Bag art is drawn over the sample ribbon only for available issues without a new ribbon.
		// In newsstand mode, an existing newsstand bag file is preferred.
		if (!isNotAvailable(getMyLibraryGroupItem()) && !hasNewRibbon()) {
			MyLibraryItem issue = getMyLibraryGroupItem().issue;
			File preview = issue.getAdBagFile();
			if(isNewsstandMode() && issue.contentStore != null && issue.contentStore.hasNewstandUrl() )
			{
				File file = issue.getAdNewstandBagFile();
				if( file.exists() )
					preview = file;
			}
			if(hasDownloadInfo() && preview.exists()) {
				drawCover(canvas, rect, preview.getAbsolutePath());
			}
		}
	}

	@Override
	public final boolean hasNewRibbon() {
		// Both the issue flag and the app-wide config switch are needed.
		return getMyLibraryGroupItem().issue.isNewDownload() && PressReaderApplication.instance.getConfig().isNewRibbonEnabled();
	}

	@Override
	public final boolean isLocked() {
		return getMyLibraryGroupItem().issue.isPreviewed();
	}
	
	@Override
	public final boolean isItemSelected() {
		return listener.selectionEnabled && getMyLibraryGroupItem().selected;
	}

	@Override
	public final void drawOverlay(Canvas canvas, Rect rect) {
		LibraryItem item = getMyLibraryGroupItem();
		
		// No overlay for selected or available issues, or for a newsstand tile whose image has not
		// loaded. Otherwise it draws a tint and then the advice bag, if present.
		if(isItemSelected() || !isNotAvailable(item) || (image == null && viewType.equals(ViewMode.Newsstand))) {
			return;
		}
		
		canvas.drawRect(rect, tintPaint);

		File file = getMyLibraryGroupItem().issue.getAdAdviceBagFile();

		if(hasDownloadInfo() && file.exists())
			drawCover(canvas, rect, file.getAbsolutePath());
	}
	
	private static boolean isNotAvailable(LibraryItem item) {
		// Unavailable, locked or suspended issues all count as not available.
		return !item.issue.isAvailable()
				|| item.issue.isLocked()
				|| item.issue.suspended;
	}
	
	@Override
	public final boolean hasExtraOverlay() {
		LibraryItem item = getMyLibraryGroupItem();

		// Only issues not yet downloaded that are locked or paused get the icon overlay;
		// shouldShowSample mirrors this.
		return (!item.issue.isDownloaded()) && (item.issue.isLocked() || item.issue.isPaused());
	}
		
	private boolean isNewsstandMode()
	{
		return (viewType == ViewMode.Newsstand) ;
	}
	
	@Override
	public final void drawExtraOverlay(Canvas canvas, Rect rect) {
		Rect dataRect = getDataRect();
		
		// List mode centres the icon across the whole rect instead of the data rect.
		if (ViewMode.List.equals(viewType)) {
			dataRect = new Rect(rect);
		}
		
		// width()/2 is integer division, so an odd width rounds down.
		float x = dataRect.left + dataRect.width() / 2;
		
		
		int iconWidth = downloadIcon.getIntrinsicWidth();
		int iconHeight = downloadIcon.getIntrinsicHeight();
	
		if (ViewMode.Grid.equals(viewType)
				|| ViewMode.GridHorizontal.equals(viewType)) {
			// Compound assignment truncates to int: a 48px icon becomes 28 (48×0.6=28.8).
			// Newsstand mode keeps full size.
			iconWidth *= 0.6f;
			iconHeight *= 0.6f;
		} else if (ViewMode.GridSmall.equals(viewType)
				|| ViewMode.List.equals(viewType)) {
			iconWidth *= 0.5f;
			iconHeight *= 0.5f;			
		}
	
		int iconLeft = (int) (x - iconWidth / 2f);
		int iconTop = (int) (rect.centerY() - iconHeight / 2f);
	
		Rect iconRect = new Rect(iconLeft, iconTop, iconLeft
				+ iconWidth, iconTop + iconHeight);
		
		float circleRadius;
		
		if(ScreenUtils.isTablet() && viewType.equals(ViewMode.Newsstand))
		{
			circleRadius = 20 * ScreenUtils.density;
		}
		else
		{
			circleRadius = 5 * ScreenUtils.density;
		}
		
		// This keeps the circle clear of the progress bar. If the icon bottom plus radius reaches
		// 2dp above the bar, the icon moves up; e.g. bottom 100, radius 10, limit 105 gives a
		// shift of 5.
		float pbBottom = getProgressBounds(getDataRect()).top - 2 * ScreenUtils.density;
		if(iconRect.bottom + circleRadius >= pbBottom)
		{
			float delta = iconRect.bottom + circleRadius - pbBottom;
            iconRect.bottom -= delta;
            iconRect.top -= delta;
		}
		
		// The radius adds half the icon width, so the circle encloses the icon with circleRadius
		// to spare.
		canvas.drawCircle(iconRect.centerX(), iconRect.centerY(), circleRadius + iconRect.width() / 2, translucentBlackPaint);

		downloadIcon.setBounds(iconRect);
		downloadIcon.draw(canvas);
	}

	@Override
	public final boolean hasSecondaryRibbon() {
		return getMyLibraryGroupItem().issue.needsDownload(false);
	}
	
	@Override
	public final boolean shouldShowSample() {
		return hasExtraOverlay();
	}

	/**
	 * Each mode places a thin strip above its title area; any other mode returns an unchanged copy
	 * of the rect.
	 */
	private Rect getProgressBounds(Rect rect) {
		Rect pbounds = new Rect(rect);
		
		if (ViewMode.Grid.equals(viewType)
				|| ViewMode.GridSmall.equals(viewType)) {
			pbounds.bottom -= getTitleHeight() + 10 * ScreenUtils.density;
			pbounds.top = (int) (pbounds.bottom - cornerRadius);
			
			pbounds.left += marginDefault * ScreenUtils.density;
			pbounds.right -= marginDefault * ScreenUtils.density;
		} else if (ViewMode.Newsstand.equals(viewType)) {
			pbounds.bottom -= 25 * ScreenUtils.density;
			pbounds.top = (int) (pbounds.bottom - cornerRadius);
			
			pbounds.left += 60 * ScreenUtils.density;
			pbounds.right -= 60 * ScreenUtils.density;
		} else if (ViewMode.GridHorizontal.equals(viewType)) {
			pbounds.bottom -= getTitleHeight() + 5 * ScreenUtils.density;
			pbounds.top = (int) (pbounds.bottom - ScreenUtils.density * 10);
			
			pbounds.left += marginDefault * ScreenUtils.density;
			pbounds.right -= marginDefault * ScreenUtils.density;
		} else if (ViewMode.List.equals(viewType)) {
			// List mode measures from the data rect, not from the rect passed in.
			pbounds.bottom = (int) (getDataRect().bottom - 5 * ScreenUtils.density);
			pbounds.top = (int) (pbounds.bottom - cornerRadius);
			
			pbounds.left += marginDefault * ScreenUtils.density;
			pbounds.right -= marginDefault * ScreenUtils.density;
		}

		return pbounds;
	}

	@Override
	public final void drawSupplementRibbon(Canvas canvas, Rect rect) {
		// Read as a percentage: with a 200px bar and 25, the filled part is 50px wide.
		int percent = getMyLibraryGroupItem().issue.downloadedPages.get();

		Rect pbounds = getProgressBounds(rect);
		// Nothing is drawn at 0, so no empty track appears before progress starts.
		if (percent > 0) {
			canvas.drawRect(pbounds, lightGreyPaint);
			pbounds.right = (int) (pbounds.left + pbounds.width() * percent / 100f);

			if(getMyLibraryGroupItem().issue.isPaused()) {
				canvas.drawRect(pbounds, blackPaint);
			} else {
				canvas.drawRect(pbounds, greenFillPaint);
			}
		}
	}

	@Override
	public final TextPaint getTitlePaintForLines(int maxLines) {
		// When extras are shown, one line uses the large subtitle paint, two lines the medium and
		// more lines the small.
		if (hasExtraOverlay() || hasSecondaryRibbon()) {
			return (maxLines <= 1) ? subtitlePaintLarge
					: (maxLines == 2) ? subtitlePaintMedium : subtitlePaintSmall;
		} else {
			return super.getTitlePaintForLines(maxLines);
		}
	}
	
}
