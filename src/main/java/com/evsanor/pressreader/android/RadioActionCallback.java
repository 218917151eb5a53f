/*
 * Popup callback for the article popup shown over the Radio screen. Only four events act:
 * dismissing resumes playback, the hotzone action closes the popup and finishes Radio with result
 * code 3 and the current article id, refresh copies the current article to the clipboard, and
 * search stores the text on the current article. The other callbacks are empty.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class RadioActionCallback implements WebPopupDialog.PopupCallback
{
    final Radio radio;

    RadioActionCallback(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onAdvSearch(SearchDatabase.SearchQuery searchquery)
    {
    }

    public final void onAdvSearchOpen(SearchDatabase.SearchQuery searchquery)
    {
    }

    public final void onClose()
    {
    }

    public final void onDismiss()
    {
        radio.resumePlayback();
    }

    public final void onHotZone()
    {
        radio.articlePopup.dismiss();
        radio.setResult(3, (new Intent()).putExtra("article_id", radio.currentArticle.getArticleId()));
        radio.finish();
    }

    public final void onOpenPage(String s, int i)
    {
    }

    public final void onRefresh()
    {
        ArticleUtils.copyArticleToClipboard(radio.currentArticle);
    }

    public final void onSearch(String s)
    {
        radio.currentArticle.searchText = s;
    }

    public final void onShowUrl(String s)
    {
    }
}
