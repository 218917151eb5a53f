/*
 * Forwards a command string received by a JsBridge to the bridge's text view through handleCommand
 * when run.
 */
package com.evsanor.pressreader.android.view;

final class ScriptEvalRunnable implements Runnable {
    ScriptEvalRunnable(ArticleTextWebView.JsBridge jsBridge, String script2) {
        owner = jsBridge;
        script = script2;
    }

    @Override
    public final void run() {
        this.owner.textView.handleCommand(this.script);
    }

    final String script;
    final ArticleTextWebView.JsBridge owner;
}
