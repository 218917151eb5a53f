package com.evsanor.pressreader.android;

import android.widget.ProgressBar;

final class WebViewerProgressListener
    implements com.evsanor.pressreader.android.view.WebViewerLayout.WebViewerListener
{
    final ProgressBar progressBar;
    final WebViewer viewer;

    WebViewerProgressListener(WebViewer _pviewer, ProgressBar _pprogressbar)
    {
        super();
        viewer = _pviewer;
        progressBar = _pprogressbar;
    }

    /**
     * Value 0 is VISIBLE; the bar becomes visible and indeterminate here.
     */
    public final void onLoadStarted()
    {
        progressBar.setVisibility(0);
        progressBar.setIndeterminate(true);
    }

    /**
     * The first progress update switches the bar to determinate; at 100 it becomes GONE (8).
     */
    public final void onProgressChanged(int i)
    {
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        progressBar.setProgress(i);
        if (i == 100)
            progressBar.setVisibility(8);
    }

    /**
     * Receiving a title also hides the bar.
     */
    public final void onTitleReceived(String s)
    {
        viewer.setTitle(s);
        progressBar.setVisibility(8);
    }
}
