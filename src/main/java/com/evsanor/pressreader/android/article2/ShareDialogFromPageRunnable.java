/*
 * Opens the sharing dialog for the controller's page, reporting the outcome back through
 * PageShareListener.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.sharing.SharingDialog;

final class ShareDialogFromPageRunnable implements Runnable {
    final ArticleHtmlController owner;
    final String message;

    ShareDialogFromPageRunnable(ArticleHtmlController articleHtmlController, String msg) {
        this.owner = articleHtmlController;
        this.message = msg;
    }

    @Override
    public final void run() {
        SharingDialog dialog = new SharingDialog(owner.activity, message, new PageShareListener(this));
        // The default handler is set before show.
        dialog.handler = dialog.new DefaultHandler();
        dialog.show();
    }
}
