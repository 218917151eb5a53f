/*
 * Runs a stored script in the popup dialog when posted.
 */
package com.evsanor.pressreader.android.article2;

final class EvaluateScriptRunnable implements Runnable {
    final WebPopupDialog owner;
    final String script;

    EvaluateScriptRunnable(WebPopupDialog webPopupDialog, String name) {
        this.owner = webPopupDialog;
        this.script = name;
    }

    @Override
    public final void run() {
        // Passes the script through the dialog's runJavaScript.
        owner.runJavaScript(script);
    }
}
