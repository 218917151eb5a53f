/*
 * Closes the actions menu and reopens the current issue in a new activity. Where one exists, it
 * points the intent at the first article of the current or next page.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import java.util.List;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.view.MenuItem2;

final class NextIssueMenuCallback implements MenuItem2.MenuItemClickListener {
	final NewspaperView view;
	
    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        view.actionsMenu.dismiss();
        Intent intent = PressReaderApplication.instance.getIntentFactory().createIssueIntent(view.issue.getTitle(), view.issue.getCid(), view.issue.getDateCode(), view.issue.getSourceUrl(), true);
        
        List<Article> list = view.issue.layout.getSection(view.issue.getCurrentPage()).articles;
        // Past page 1, the current page's first article is used if the page has any. Otherwise,
        // outside single-page mode and when the current page is below getRegionCount(), the next
        // page's first article is used. For example, page 1 with a region count of 20 starts at
        // page 2's first article. If neither applies, the intent carries no article id.
        if (list != null && list.size() > 0 && view.issue.getCurrentPage() > 1) {
            intent.putExtra("issue_article_id", list.get(0).getArticleId());
        } else if (view.issue.getCurrentPage() < view.issue.getRegionCount() && !view.isSinglePageMode()) {
            list = view.issue.layout.getSection(view.issue.getCurrentPage() + 1).articles;
            if (list != null && list.size() > 0)
                intent.putExtra("issue_article_id", list.get(0).getArticleId());
        }
        
        view.startActivityForResult(intent, 3);
    }

    NextIssueMenuCallback(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
