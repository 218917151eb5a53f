/*
 * Runnable that applies a foreground flag, captured when it is posted, through the controller's
 * setInForeground.
 */
package com.evsanor.pressreader.android.article2;

final class SetFlagRunnable implements Runnable {
    final ArticleHtmlController owner;
    final boolean flag;

    SetFlagRunnable(ArticleHtmlController articleHtmlController, boolean flag) {
        this.owner = articleHtmlController;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.owner.setInForeground(this.flag);
    }
}
