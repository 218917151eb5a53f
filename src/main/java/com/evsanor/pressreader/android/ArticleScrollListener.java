/*
 * Per-page listener that turns layout resizes into the page navigator's context menu. In the
 * native layout it also drives the action bar's visibility and background from the current
 * article's scroll position.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.article.ArticleLayoutBase;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class ArticleScrollListener implements ArticleLayoutBase.OnLayoutChangeListener {
    final ArticleLayoutBase layout;
    final ArticlePagerAdapter pagerAdapter;

    ArticleScrollListener(ArticlePagerAdapter articlePagerAdapter, ArticleLayoutBase articleLayout) {
        this.pagerAdapter = articlePagerAdapter;
        this.layout = articleLayout;
    }

    @Override
    public final void onResize(int i, int i2) {
        // Resizes within one second of any paging activity are ignored; Math.abs makes the test
        // hold whichever of the two times is larger.
        if (Math.abs(this.pagerAdapter.articleView.lastScrollTime - System.currentTimeMillis()) > 1000) {
            this.pagerAdapter.articleView.pageNavigator.showContextMenu(this.pagerAdapter.articleView.article, i, i2, null, this.pagerAdapter.articleView.article.page.pageNumber);
        }
    }

    @Override
    public final void onScroll(int i, int i2) {
        if (ArticleView.useNativeLayout() && this.pagerAdapter.articleView.article != null && this.layout.getArticle() == this.pagerAdapter.articleView.article) {
            int topImageHeight = this.layout.getTopImageHeight();
            // The bar shows when i is below i2 or within 10 dp of the top, and hides otherwise.
            if (i < i2 || ((float) i) <= ScreenUtils.density * 10.0f) {
                this.pagerAdapter.articleView.getDelegate().getSupportActionBar().show();
            } else {
                this.pagerAdapter.articleView.getDelegate().getSupportActionBar().hide();
            }
            if (topImageHeight > 0) {
                // Alpha rises linearly to 100 across the top image. With a 400 px image and i of
                // 100 (i2 larger) it is 25, and from i of 400 upward it stays at 100. When i is 0
                // or not below i2, it drops to 0.
                if (i > 0 && i < i2) {
                    if (i >= topImageHeight) {
                        this.pagerAdapter.articleView.actionBarFadeBackground.setAlpha(100);
                    } else {
                        this.pagerAdapter.articleView.actionBarFadeBackground.setAlpha((int) (((((double) i) * 1.0d) * 100.0d) / ((double) topImageHeight)));
                    }
                } else {
                    this.pagerAdapter.articleView.actionBarFadeBackground.setAlpha(0);
                }
                this.pagerAdapter.articleView.getDelegate().getSupportActionBar().setBackgroundDrawable(this.pagerAdapter.articleView.actionBarFadeBackground);
            }
        }
    }
}
