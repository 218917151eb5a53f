/*
 * Turns every edit of the search text into a highlight request on the article controller. It
 * passes the whole current text, with 500L as the second argument.
 */
package com.evsanor.pressreader.android.view;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ArticleHtmlWebViewRoot webViewRoot;

    SearchTextWatcher(ArticleHtmlWebViewRoot webViewRoot2) {
        webViewRoot = webViewRoot2;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no controller the edit is ignored; the before and after hooks do nothing.
        if (webViewRoot.getArticleController() != null) {
            webViewRoot.getArticleController().setHighlight(String.valueOf(s), 500L);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
