/*
 * Container that inflates a WebView layout and ties an article controller's lifetime to this view.
 * Setting a controller resets its ready flags and starts a background data fetch if the table of
 * contents is not loaded. It then loads the offline entry HTML file into the controller's web
 * view. Detaching tears the controller down and blanks this view's own web view.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.article2.DataFetchTask;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.resources.OfflineResource;

import java.io.File;

public class ArticleHtmlWebView extends LinearLayout {
	private ArticleHtmlController articleController;
    WebView webView;

    public ArticleHtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_html_webview_layout, this);
        webView = (WebView) findViewById(R.id.article_html_webView);
    }
    
    public ArticleHtmlController getArticleController() {
		return articleController;
	}
    
    public void setArticleController(ArticleHtmlController articleController) {
    	this.articleController = articleController;
		if (articleController != null) {
			articleController.textViewReady = false;
			articleController.pageLoaded = false;
			// The fetch runs on the application task executor only while the table of contents is
			// not yet loaded.
			if (!articleController.tocState.loaded) {
				PressReaderApplication.instance.getTaskExecutor().submit(
						new DataFetchTask(articleController,
								"ArticleHtmlController invokeStartLoad"));
			}
			String filePath = new File(OfflineResource.ONLINE_VIEW_FILES.getDirectory(),
					OfflineResource.ONLINE_VIEW_FILES.entryFile).getAbsolutePath();
			String htmlPath = "file://" + (!filePath.startsWith("/") ? "/" : "")
					+ filePath
					+ (filePath.endsWith("ftvhtmlmain.html") ? "?systemName=Android"
							: "");
			// Skips loading for a controller that an earlier detach has already destroyed.
			if (!articleController.destroyed) {
				articleController.webView.loadUrl(htmlPath);
			}
		}
	}
    
    @Override
    public void onDetachedFromWindow() {
    	if (articleController != null) {
			ArticleHtmlController controller = articleController;
			// Marks the controller destroyed, which setArticleController checks before loading.
			// Its scheduled tasks, listeners and timer are then released.
			controller.destroyed = true;
			controller.handler.removeCallbacks(controller.textViewUpdateTask);
			PressReaderApplication.instance.getServiceManager().removeListener(controller);
			NetworkMonitor.unregisterListener(controller.preloader);
			if (controller.reloadTimer != null) {
				controller.reloadTimer.cancel();
				controller.reloadTimer = null;
			}
			if (controller.pendingTask != null) {
				controller.handler.removeCallbacks(controller.pendingTask);
				controller.pendingTask = null;
			}
			articleController = null;
		}
    	// Clears the client and loads an empty page before the reference is dropped; afterwards
    	// getWebView returns null.
    	if (webView != null) {
			webView.setWebViewClient(null);
			webView.loadDataWithBaseURL("about:blank", "", "text/html",
					"utf-8", null);
			webView = null;
		}
        super.onDetachedFromWindow();
    }

    public WebView getWebView() {
        return webView;
    }
}
