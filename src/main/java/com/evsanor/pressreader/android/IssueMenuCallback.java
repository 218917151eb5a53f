/*
 * Closes the actions menu, then runs the issue-menu script in the article view after a delay. If
 * the article view is hidden, it starts loading the smart flow first.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import com.evsanor.pressreader.android.view.MenuItem2;

final class IssueMenuCallback implements MenuItem2.MenuItemClickListener {
	final NewspaperView view;
	
    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        view.actionsMenu.dismiss();
        boolean flag = view.articleView.getVisibility() == View.VISIBLE;
        if (view.articleView.getVisibility() != View.VISIBLE)
            view.articleView.loadSmartFlow(null);
        // An already visible view waits 10 ms. A view that has just started loadSmartFlow waits
        // 2000 ms before IssueMenuRunnable runs.
        view.articleView.postDelayed(new IssueMenuRunnable(this), flag ? 10L : 2000L);
    }

    IssueMenuCallback(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
