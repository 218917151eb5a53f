/*
 * Supplies the ViewPager with one freshly built view per entry in ArticleView.articles. Each view
 * serves as its own key object, and destroying a page only removes that view.
 */
package com.evsanor.pressreader.android;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.article.ArticleLayout;
import com.evsanor.pressreader.android.article.ArticleLayoutBase;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.view.ArticleTextWebView;

final class ArticlePagerAdapter extends PagerAdapter {
    final ArticleView articleView;

    ArticlePagerAdapter(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        ArticleLayoutBase articleLayout;
        // The same useNativeLayout switch that ArticleView uses picks either a native
        // ArticleLayout or a WebView-based text view.
        if (ArticleView.useNativeLayout()) {
            articleLayout = new ArticleLayout(this.articleView, null);
        } else {
            articleLayout = new ArticleTextWebView(this.articleView, null);
        }
        articleLayout.setPdfController(this.articleView.pdfController);
        articleLayout.bind((Article) this.articleView.articles.get(i), this.articleView.styleProvider.getLocalImagesUrl(), this.articleView.getCurrentImage((Article) this.articleView.articles.get(i)));
        // Each page gets its own scroll listener bound to that layout, so the listener can check
        // whether its layout shows the current article.
        articleLayout.setListener(new ArticleScrollListener(this, articleLayout));
        viewGroup.addView(articleLayout, 0);
        return articleLayout;
    }

    @Override
    public final int getCount() {
        return this.articleView.articles.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == obj;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }
}
