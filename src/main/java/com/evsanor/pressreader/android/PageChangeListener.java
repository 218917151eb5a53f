/*
 * Listens to a NewspaperView's article view: keeps the page number, the issue's current page and
 * the render view in step with the article shown, and sets the window title from the script's
 * title.
 */
package com.evsanor.pressreader.android;

import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

/** Sets the title/page based on the new article/page number. */
final class PageChangeListener extends NewspaperView.ArticleViewListener {

	final NewspaperView newspaperView;

	PageChangeListener(final NewspaperView newspaperView) {
		// The qualified super call binds the inner ArticleViewListener to this NewspaperView.
		newspaperView.super(); this.newspaperView = newspaperView;
	}

	@Override
	public final void onShowArticle(Article a, final boolean gotoPage, final boolean updateSlider) {
		if (newspaperView.pageSlider.getVisibility() != View.VISIBLE) {
			newspaperView.setPageSliderVisible(false);
		}

		// An article from another issue is treated as none, so it moves no page.
		if (a != null && !newspaperView.issue.getIssueId().equals(a.issue.id)) {
			a = null;
		}

		if (a != null && updateSlider) {
			int page = a.page.pageNumber;
			// Align pages past the first to an even number when not in single-page mode
			if (page > 1 && !newspaperView.isSinglePageMode()) {
				// Outside single-page mode, pages past 1 round down to even: 7 becomes 6, 6 stays
				// 6, 1 stays 1.
				page -= page % 2;
			}
			// In single-page mode, the page is written only when it differs from the current one.
			if (page != newspaperView.pageNumber || !newspaperView.isSinglePageMode()) {
				newspaperView.pageNumber = page;
				newspaperView.issue.setCurrentPage(page);
			}
		}

		final PageInfo pageInfo = newspaperView.getCurrentPage();
		// With no current page, or when gotoPage is set, the activity is finished instead.
		if (pageInfo != null && !gotoPage) {
			newspaperView.renderView.setCurrentPage(pageInfo);
			if (updateSlider && a != null) {
				// The scroll to the article is posted 100 ms later on the render view's handler.
				newspaperView.renderView.getHandler().postDelayed(new PageScrollRunnable(this, a), 100);
			}
		} else {
			newspaperView.finish();
		}
	}

	@Override
	public final void onScript(final String title) {
		// A title that is empty or starts with the issue title falls back to the issue title; on
		// tablets the custom action bar view is shown only in that case.
		if (!TextUtils.isEmpty(title) && !title.startsWith(newspaperView.title)) {
			newspaperView.setTitle(title);

			if (ScreenUtils.isTablet()) {
				newspaperView.getDelegate().getSupportActionBar().setDisplayShowCustomEnabled(false);
			}
		} else {
			newspaperView.setTitle(newspaperView.title);

			if (ScreenUtils.isTablet()) {
				newspaperView.getDelegate().getSupportActionBar().setDisplayShowCustomEnabled(true);
			}
		}
	}
}
