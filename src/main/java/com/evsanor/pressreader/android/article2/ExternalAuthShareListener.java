/*
 * Sharing listener for the popup dialog; it reaches the dialog through ShareDialogRunnable's
 * bridge.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.sharing.Sharing;

final class ExternalAuthShareListener implements Sharing.Listener {
    final ShareDialogRunnable parent;

    ExternalAuthShareListener(ShareDialogRunnable shareDialogRunnable) {
        this.parent = shareDialogRunnable;
    }

    @Override
    public final void onSuccess() {
        // Success, cancel and error all send the same argument-less processExternalAuth call, so
        // the page cannot tell which of them happened.
        this.parent.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onCancel() {
        this.parent.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onError() {
        this.parent.parent.owner.runJavaScript("TextViewAPI.processExternalAuth()");
    }
}
