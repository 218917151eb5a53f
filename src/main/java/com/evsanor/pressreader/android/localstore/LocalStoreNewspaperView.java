/*
 * Draws one issue tile in the local store lists on top of NewspaperItemView: it widens the data
 * area for supplements, loads the issue thumbnail, and works out the title and date text before
 * passing them to the base bind. Free and favorite icons appear only when the base check and the
 * issue's own flag agree, and issues not shown in the catalog get a tint overlay.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.ImageRequest;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager.IssueRequest;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;

import java.text.SimpleDateFormat;

public class LocalStoreNewspaperView extends NewspaperItemView {

	public LocalStoreNewspaperView(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}

	@Override
	public Rect getDataRect() {

		Rect r = super.getDataRect();

		// Outside list mode, a tile with supplements gets supplementWidth extra pixels on the
		// right.
		if (hasSupplements && !viewType.equals(ViewMode.List))
			r.right+= supplementWidth;
		return r;
	}

	@Override
	public final void onLoadImage(ImageLoaderManager bitmapCache, ImageRequest itemInfo) {
		bitmapCache.loadIssueThumbnail(this, (IssueRequest)itemInfo);
	}

	public final void bindItem(int width, int height, ImageLoaderManager cache,
			Publication lastIssue, 
			IssueRequest issueInfo,
			boolean isLastInRow, 
			ViewMode mode, NewspaperFilter filter) {

		Publication np = issueInfo.issue;

		productId = np.cid;
		setSmartEnabled(true);
		setSmartVisible(np.smartEnabled);

		String title = np.title;
		if (lastIssue != null) {
			// Only a repeat tile of the same publication with a different non-null date is left
			// untitled; with two tiles of one paper dated Monday and Tuesday, only the first shows
			// the title. A supplement tile shows its supplement name instead of the paper title.
			if (!lastIssue.cid.equals(np.cid) || issueInfo.date == null	|| issueInfo.date.equals(lastIssue.issueDate)) {
				if (np.hasParent())
					title = np.supplementName;				
			} else {
				title = "";
			}

		}

		// Publications with a valid weekday schedule get a full date, or the medium format in
		// small grids; any other schedule uses the month format.
		SimpleDateFormat sdf = Publication.isValidWeekdayString(np.schedule) 
				? (mode.equals(ViewMode.GridSmall) ? dateFormatMedium : dateFormatFull)
				: dateFormatMonth;

				setDateFormatCurrent(sdf);


				// Premium issues and issues without a date show a single space instead of a date.
				String date = issueInfo.date != null && !np.isPremium ? sdf.format(issueInfo.date) : " ";

				TitleParts specialTitle = null;
				if (filter != null && mode.equals(ViewMode.List)) {

					specialTitle = new TitleParts();
					
					// The supplement count picks the singular string for exactly one and the
					// plural string for any larger count.
					if (np.index > 0) {
						if (np.index == 1)
							specialTitle.first = PressReaderApplication.instance.getString(R.string.suppliment_count_one, Integer.valueOf(np.index));
						else
							specialTitle.first = PressReaderApplication.instance.getString(R.string.suppliment_count_huge, Integer.valueOf(np.index));
					}
					
					// The edition and language parts are shown only when they differ from what the
					// filter already selects, or when the filter selects none.
					if (np.defaultEdition != null
							&& (filter.country == null || filter.country.getId() != np.defaultEdition.getId()))
						specialTitle.second = np.defaultEdition.name;

					if (np.language != null && (filter.language == null || !filter.language.code.equals(np.language.code)))
						specialTitle.fourth = np.language.displayName;

					// When a supplement count is shown, the date is dropped so the two don't
					// compete for the line.
					if (!TextUtils.isEmpty(specialTitle.first))
						date = "";
				}

				bind(width, height, cache, issueInfo, isLastInRow, mode, title, date, np.index, specialTitle);
	}

	@Override
	public boolean isShowFreeIcon() {
		return super.isShowFreeIcon()
				&& ((IssueRequest) itemInfo).issue.free
				&& PressReaderApplication.instance.getConfig().isFreeBannerEnabled();
	}
	
	@Override
	public boolean isShowFavoriteIcon() {
		return super.isShowFavoriteIcon()
				&& ((IssueRequest) itemInfo).issue.favorite;
	}

	@Override
	public void drawOverlay(Canvas canvas, Rect rect) {
		// Issues hidden from the catalog are drawn with a tint over the tile.
		if(!((IssueRequest)itemInfo).issue.showInCatalog) {
			canvas.drawRect(rect, tintPaint);
		}
	}

}
