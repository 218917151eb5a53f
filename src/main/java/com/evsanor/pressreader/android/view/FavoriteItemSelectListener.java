/*
 * Click handler for one favorite publication row. It reads the Publication held in the item's tag
 * and starts the createOrderIntent result for its cid through the drawer.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class FavoriteItemSelectListener implements MenuItem2.MenuItemClickListener {
    
    final FavoritesLoadTask task;
    
    FavoriteItemSelectListener(FavoritesLoadTask task_) {
        task = task_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        // The cast relies on the tag holding a Publication, which FavoritesLoadTask sets on each
        // favorite row it builds.
        Intent intent = PressReaderApplication.instance.getIntentFactory().createOrderIntent(((Publication)menuItem.tag).cid);
        task.drawer.startIntent(intent);
    }
    
}
