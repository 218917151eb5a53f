/*
 * Runs the TextViewAPI issue-menu script in the article view of the NewspaperView reached through
 * the callback.
 */
package com.evsanor.pressreader.android;

final class IssueMenuRunnable implements java.lang.Runnable {
	final IssueMenuCallback callback;
	
    @Override
    public final void run() {
        callback.view.articleView.getArticleController().runJavaScript("TextViewAPI.ShowIssueMenu()");
    }

    IssueMenuRunnable(IssueMenuCallback issuemenucallback) {
        callback = issuemenucallback;
    }
}
