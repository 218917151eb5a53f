/*
 * Menu item handler that jumps to a fixed page number and closes the actions menu.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class PageSelectCallback implements MenuItem2.MenuItemClickListener {
    final NewspaperView view;
    final int page;

    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        // The view's page field and the issue are both updated first, because the render view is
        // given view.getCurrentPage() rather than page.
        view.pageNumber = page;
        view.issue.setCurrentPage(page);
        view.renderView.setCurrentPage(view.getCurrentPage());
        view.actionsMenu.dismiss();
    }

    PageSelectCallback(NewspaperView newspaperview, int i) {
        view = newspaperview;
        page = i;
    }
}
