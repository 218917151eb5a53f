/*
 * Background thread that asks the service for the current article's audio URL. The response's
 * article-audio-url text goes to AudioUrlListener, which starts playback, while request failures
 * are reported on the UI thread.
 */
package com.evsanor.pressreader.android;

import android.os.Process;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.ServiceRepository;

import java.net.SocketTimeoutException;

final class AudioUrlFetchThread extends Thread {
    final ArticleView articleView;

    AudioUrlFetchThread(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void run() {
        // Negative values raise priority; -16 is Android's audio thread priority level.
        Process.setThreadPriority(-16);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-article-audio-url");
        httpRequestHelper.extraXml = String.format("<issueid>%s</issueid><articleid>%s</articleid>", this.articleView.newspaper.getIssueId(), this.articleView.article.articleId);
        httpRequestHelper.responseElement.getChild("article-audio-url").setEndTextElementListener(new AudioUrlListener(this));
        try {
            httpRequestHelper.execute(ServiceRepository.getServiceOrDefault(this.articleView.newspaper.getSourceUrl()));
        } catch (SocketTimeoutException e) {
            this.articleView.runOnUiThread(new ServerErrorDialogRunnable(this));
        } catch (Exception e2) {
            e2.printStackTrace();
            this.articleView.runOnUiThread(new ServerErrorResetRunnable(this));
        }
    }
}
