/*
 * Runs addOpinion on the popup dialog later, unless the dialog was dismissed in the meantime.
 */
package com.evsanor.pressreader.android.article2;

final class PendingRefresh implements Runnable {
    final WebPopupDialog owner;

    PendingRefresh(WebPopupDialog popupDialog) {
        this.owner = popupDialog;
    }

    @Override
    public final void run() {
        if (!owner.dismissed) {
            owner.addOpinion();
        }
    }
}
