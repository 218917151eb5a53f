/*
 * Requests tooltips from the controller only when smart-flow hints are enabled.
 */
package com.evsanor.pressreader.android.article2;

final class ConditionalRunnable implements Runnable {
    final ArticleHtmlController owner;

    ConditionalRunnable(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        // The setting is checked when the runnable runs, not when it is posted.
        if (this.owner.smartFlowHintsEnabled()) {
            owner.requestTooltips();
        }
    }
}
