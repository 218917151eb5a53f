/*
 * Keeps the ArticleView in step with its ViewPager. Every scroll callback stamps lastScrollTime,
 * which ArticleScrollListener reads to ignore resizes during paging. Each page selection makes the
 * new position the current article, stops audio, resets that page's scroll and refreshes the menu.
 * In the native layout it also swaps the action bar background when the new article differs from
 * the previous one in whether getCurrentImage returns a value.
 */
package com.evsanor.pressreader.android;

import android.support.v4.view.ViewPager;

import com.evsanor.pressreader.android.article.ArticleLayoutBase;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;

final class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {
    final ArticleView articleView;
    /**
     * Whether getCurrentImage returned non-null for the last selected article; the constructor
     * seeds it from the article that is open when the listener is created.
     */
    private boolean hasAdvertisement;

    ArticlePageChangeListener(ArticleView articleView) {
        this.articleView = articleView;
        this.hasAdvertisement = this.articleView.getCurrentImage(this.articleView.article) != null;
    }

    @Override
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        this.articleView.lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public final void onPageSelected(int i) {
        boolean z = true;
        this.articleView.lastScrollTime = System.currentTimeMillis();
        this.articleView.closePopup();
        this.articleView.currentIndex = i;
        this.articleView.article = (Article) this.articleView.articles.get(this.articleView.currentIndex);
        this.articleView.updateArticleInfo();
        this.articleView.stopPlayback();
        // Only the child bound to the newly selected article is reset, because the pager can hold
        // neighbouring pages as children too.
        for (int i2 = 0; i2 < this.articleView.viewPager.getChildCount(); i2++) {
            ArticleLayoutBase articleLayoutBase = (ArticleLayoutBase) this.articleView.viewPager.getChildAt(i2);
            if (articleLayoutBase.getArticle() == this.articleView.article) {
                articleLayoutBase.resetScroll();
                break;
            }
        }
        if (ArticleView.useNativeLayout()) {
            Article2 advertisement = this.articleView.getCurrentImage(this.articleView.article);
            // z ends true only when image presence flipped, for example moving from an article
            // with an image to one without.
            if (this.hasAdvertisement == (advertisement != null)) {
                z = false;
            }
            if (z) {
                this.hasAdvertisement = advertisement != null;
                this.articleView.getDelegate().getSupportActionBar().setBackgroundDrawable(this.hasAdvertisement ? this.articleView.actionBarBackgroundWithAd : this.articleView.actionBarBackground);
                // hide without animation so the new background is applied when shown again
                this.articleView.getDelegate().getSupportActionBar().setShowHideAnimationEnabled(false);
                this.articleView.getDelegate().getSupportActionBar().hide();
            }
            this.articleView.getDelegate().getSupportActionBar().show();
            this.articleView.getDelegate().getSupportActionBar().setShowHideAnimationEnabled(true);
        }
        this.articleView.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        this.articleView.lastScrollTime = System.currentTimeMillis();
    }
}
