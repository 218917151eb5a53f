/*
 * Defers showAdvSearch with a stored string until the runnable runs, and skips it once the dialog
 * is dismissed.
 */
package com.evsanor.pressreader.android.article2;

final class PendingStringCall implements Runnable {
    final WebPopupDialog owner;
    final String script;

    PendingStringCall(WebPopupDialog webPopupDialog, String name) {
        this.owner = webPopupDialog;
        this.script = name;
    }

    @Override
    public final void run() {
        if (!owner.dismissed) {
            owner.showAdvSearch(script);
        }
    }
}
