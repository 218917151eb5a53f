/*
 * Toolbar popup item that flips the global article-mode setting, then finishes the ArticleView and
 * reports the page and article the reader was on.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ArticleViewCloseListener implements MenuItem2.MenuItemClickListener {
    final ToolbarPopup dialogView;
    final ArticleView articleView;

    ArticleViewCloseListener(ArticleView articleView, ToolbarPopup toolbarPopup) {
        this.articleView = articleView;
        this.dialogView = toolbarPopup;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem2, int i) {
        this.dialogView.dismiss();
        // The setting is toggled before finishing, so whatever screen resumes already sees the new
        // mode.
        PressReaderApplication.instance.getSettings().setArticleModeEnabled(!PressReaderApplication.instance.getSettings().isArticleModeEnabled());
        // With no current article no result is set and only the finish happens; otherwise the
        // result code 0 is RESULT_CANCELED.
        if (this.articleView.article != null) {
            Intent putExtra = new Intent().putExtra("com.evsanor.pressreader.android.PageNumber", this.articleView.article.page.pageNumber);
            putExtra.putExtra("com.evsanor.pressreader.android.ArticleId", this.articleView.article.getArticleId());
            this.articleView.setResult(0, putExtra);
        }
        this.articleView.finish();
    }
}
