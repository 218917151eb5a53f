/*
 * Sharing listener for the controller's page; it reaches the controller through
 * ShareDialogFromPageRunnable.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.sharing.Sharing;

final class PageShareListener implements Sharing.Listener {
    final ShareDialogFromPageRunnable parent;

    PageShareListener(ShareDialogFromPageRunnable shareDialogFromPageRunnable) {
        this.parent = shareDialogFromPageRunnable;
    }

    @Override
    public final void onSuccess() {
        // Success, cancel and error all send the same argument-less processExternalAuth call, so
        // the page learns only that sharing ended.
        this.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onCancel() {
        this.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onError() {
        this.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }
}
