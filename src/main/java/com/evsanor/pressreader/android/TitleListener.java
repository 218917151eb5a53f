package com.evsanor.pressreader.android;

import android.text.TextUtils;
import android.view.View;

import com.evsanor.pressreader.android.core.pagedata.Article;

/**
 * Keeps the slider hidden, the pages at the current page and the search results current when the article
 * view closes.
 */
final class TitleListener extends NewspaperView.ArticleViewListener {

	final NewspaperView newspaperView;

	/**
	 * Creates a new instance of this class over the parent NewspaperView
	 */
	TitleListener(final NewspaperView newspaperView) {
		newspaperView.super(); this.newspaperView = newspaperView;
	}

	@Override
	public final void onShowArticle(final Article a, final boolean gotoPage, final boolean updateSlider) {
		if (newspaperView.pageSlider.getVisibility() != View.VISIBLE) {
			newspaperView.setPageSliderVisible(false);
		}
		// As PageChangeListener does: the pages show the current page (a result of this issue sets it).
		newspaperView.renderView.setCurrentPage(newspaperView.getCurrentPage());

		newspaperView.searchLayout.updateSuggestions();
		// The text view is closing: the issue's own title comes back, as with no article title.
		onScript(null);
	}

	@Override
	public final void onScript(final String title) {
		if (!TextUtils.isEmpty(title) && !title.startsWith(newspaperView.title)) {
			newspaperView.setTitle(title);

			// Unlike PageChangeListener, this toggles c on every device, not only on tablets.
			newspaperView.getDelegate().getSupportActionBar().setDisplayShowCustomEnabled(false);
		} else {
			newspaperView.setTitle(newspaperView.title);

			newspaperView.getDelegate().getSupportActionBar().setDisplayShowCustomEnabled(true);
		}
	}
}
