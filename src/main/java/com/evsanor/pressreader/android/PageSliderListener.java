package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

/**
 * Keeps the newspaper view in step with the page slider.
 */
final class PageSliderListener implements PageSliderView.PageSliderListener {

	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class over the specified {@code OnPageLoadAction}
	 */
	PageSliderListener(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void onShow() {
		// The render listener is detached while the page changes, so the change raises no
		// callbacks: what it would refresh (page views, the slider's section strip) is refreshed
		// here. The finally block always restores it.
		BaseRenderView.Listener listener = parent.newspaperView.renderView.getListener();
		parent.newspaperView.renderView.setListener(null);

		try {
			// The issue's stored current page is used as the source of truth.
			parent.newspaperView.pageNumber = parent.newspaperView.issue.getCurrentPage();

			if (parent.newspaperView.issue.layout == null) {
				return;
			}

			parent.newspaperView.renderView.setCurrentPage(parent.newspaperView.issue.layout.getSection(parent.newspaperView.pageNumber));
			parent.newspaperView.pageSlider.scrollToCurrentPage(true);

			if (parent.newspaperView.articleView != null) {
				parent.newspaperView.articleView.scheduleAutoAdvance(false);
			}

			parent.newspaperView.updatePageViews();
			parent.newspaperView.updateDownloadState();
			parent.newspaperView.updateCommentsCount();
		} finally {
			parent.newspaperView.renderView.setListener(listener);
		}
	}

	@Override
	public final void onDismiss() {
		parent.newspaperView.renderView.requestFocus();
	}

	@Override
	public final void onSelect() {
		// Passing a null article shows the page with no article selected.
		parent.newspaperView.openArticle((Article) null);
	}

	@Override
	public final void onToggle(final boolean isAutoFit) {
		// The slider is shown again only when toggled to auto-fit.
		if (isAutoFit) {
			parent.newspaperView.showPageSlider();
		}
	}
}
