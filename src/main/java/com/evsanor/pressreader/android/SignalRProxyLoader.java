package com.evsanor.pressreader.android;

import java.io.File;

import com.evsanor.pressreader.android.core.resources.OfflineResource;

final class SignalRProxyLoader implements java.lang.Runnable {
	final NewspaperView view;
	
    @Override
    public final void run() {
    	view.signalRProxy = new NewspaperView.SignalRProxy(view.getBaseContext());
    	NewspaperView.SignalRProxy proxy = view.signalRProxy;
    	CommentCountCallback callback = new CommentCountCallback(this);
    	// The comment listener and page load are set up only when the proxy reports ready.
    	if (proxy.ready) {
    		proxy.commentCountListener = callback;
    		String absolutePath = new File(OfflineResource.instance.getRootPath(), "signalrproxy.html").getAbsolutePath();
    		proxy.loadUrl(new StringBuilder("file://").append(absolutePath.startsWith("/") ? "" : "/")
    				.append(absolutePath).toString());
    	}
    }

    SignalRProxyLoader(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
