/*
 * Opens the sharing dialog for the popup bridge, using the dialog's context, and reports back
 * through ExternalAuthShareListener.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.sharing.SharingDialog;

final class ShareDialogRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;
    final String message;

    ShareDialogRunnable(WebPopupDialog.JsBridge jsBridge, String msg) {
        this.parent = jsBridge;
        this.message = msg;
    }

    @Override
    public final void run() {
        SharingDialog dialog = new SharingDialog(parent.owner.getContext(), message, new ExternalAuthShareListener(this));
        // The default handler is set before show.
        dialog.handler = dialog.new DefaultHandler();
        dialog.show();
    }
}
