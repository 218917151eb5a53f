/*
 * Serves local image requests for the web view by mapping each requested path to a file through
 * ArticleUtils.
 */
package com.evsanor.pressreader.android.article2;

import java.io.File;

import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.core.server.LocalImageServer;

final class CacheFileResolver extends LocalImageServer {
    final ArticleHtmlController owner;

    CacheFileResolver(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final File resolveFile(String path) {
        // The controller's pdfDocument and articleSource are read on every request, so later
        // changes to them affect the next lookup.
        return ArticleUtils.resolveImageRequest(this.owner.pdfDocument, this.owner.articleSource, path);
    }
}
