/*
 * Network listener that refreshes the controller's network state on every connectivity change.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.NetworkMonitor;

final class ReadyCallback implements NetworkMonitor.NetworkStateListener {
    final ArticleHtmlController owner;

    ReadyCallback(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void onConnectivityChanged(boolean connected) {
        // The connected value is ignored; false is always passed.
        owner.updateNetworkState(false);
    }
}
