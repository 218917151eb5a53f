/*
 * Menu handler that switches text mode and recreates the activity, remembering which article to
 * reopen.
 */
package com.evsanor.pressreader.android;

import java.util.List;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ToggleTextModeCallback implements MenuItem2.MenuItemClickListener {
    final NewspaperView view;
    final ToolbarPopup menu;

    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        menu.dismiss();
        // Flips text mode by writing the negation of isTextMode() through setNewArticleView.
        PressReaderApplication.instance.getSettings().setNewArticleView(!PressReaderApplication.instance.getSettings().isTextMode());
        Article article = view.articleView.getArticleController().currentArticle;
        // The controller's current article is kept only if it lies on the current page. Otherwise
        // the first article of the current page's section is used; a page with no articles leaves
        // no choice.
        if (article == null || article.page == null || article.page.pageNumber != view.issue.getCurrentPage())
            article = null;
        if (article == null) {
            List<Article> list = view.issue.layout.getSection(view.issue.getCurrentPage()).articles;
            if (list != null && !list.isEmpty())
                article = list.get(0);
        }
        if (article != null)
            NewspaperView.pendingArticleId = article.getId();
        view.recreate();
    }

    ToggleTextModeCallback(NewspaperView newspaperview, ToolbarPopup toolbarpopup) {
        view = newspaperview;
        menu = toolbarpopup;
    }
}
