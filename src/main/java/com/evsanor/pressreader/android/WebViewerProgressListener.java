/*
 * Web viewer listener that drives a progress bar through a page load and copies the page title
 * into the viewer. The bar is shown when loading starts and hidden either at progress 100 or as
 * soon as a title arrives.
 */
package com.evsanor.pressreader.android;

import android.view.View;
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
     * The bar becomes visible and indeterminate here.
     */
    public final void onLoadStarted()
    {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    /**
     * The first progress update switches the bar to determinate; at 100 it becomes GONE.
     */
    public final void onProgressChanged(int i)
    {
        if (progressBar.isIndeterminate())
            progressBar.setIndeterminate(false);
        progressBar.setProgress(i);
        if (i == 100)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * A title hides the bar even before progress reaches 100, and later progress updates do not
     * show it again, since only onLoadStarted makes it visible.
     */
    public final void onTitleReceived(String s)
    {
        viewer.setTitle(s);
        progressBar.setVisibility(View.GONE);
    }
}
