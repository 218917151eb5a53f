/*
 * Creates the NewspaperView's SignalR proxy. If the proxy has JavaScript on, it registers a
 * CommentCountCallback and loads the local signalrproxy.html page.
 */
package com.evsanor.pressreader.android;

import java.io.File;

import com.evsanor.pressreader.android.core.resources.OfflineResource;

final class SignalRProxyLoader implements java.lang.Runnable {
	final NewspaperView view;
	
    @Override
    public final void run() {
    	// The proxy is stored on the view before the JavaScript check, so view.signalRProxy is
    	// non-null even when nothing is loaded.
    	view.signalRProxy = new NewspaperView.SignalRProxy(view.getBaseContext());
    	NewspaperView.SignalRProxy proxy = view.signalRProxy;
    	CommentCountCallback callback = new CommentCountCallback(this);
    	// The comment listener and page load are set up only when the proxy has JavaScript enabled.
    	if (proxy.jsEnabled) {
    		proxy.listener = callback;
    		String absolutePath = new File(OfflineResource.ONLINE_VIEW_FILES.getDirectory(), "signalrproxy.html").getAbsolutePath();
    		proxy.loadUrl(new StringBuilder("file://").append(absolutePath.startsWith("/") ? "" : "/")
    				.append(absolutePath).toString());
    	}
    }

    SignalRProxyLoader(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
