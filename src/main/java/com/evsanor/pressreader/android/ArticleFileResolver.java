/*
 * Local image server whose file lookup turns an image request string into a file via ArticleUtils,
 * using the article view's PDF controller and the current article's issue.
 */
package com.evsanor.pressreader.android;

import java.io.File;

import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.core.server.LocalImageServer;

final class ArticleFileResolver extends LocalImageServer
{
    final ArticleView view;

    ArticleFileResolver(ArticleView _particleview)
    {
        super();
        view = _particleview;
    }

    public final File resolveFile(String s)
    {
        // pdfController and article are read from the view on every call, so requests resolve
        // against whatever the view holds at that moment.
        return ArticleUtils.resolveImageRequest(view.pdfController, view.article.issue, s);
    }
}
