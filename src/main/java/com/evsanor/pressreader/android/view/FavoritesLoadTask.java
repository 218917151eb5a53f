/*
 * Loads the drawer's favorite publications in three steps. onPreExecute marks the menu as
 * updating. doInBackground counts services and builds one menu row per favorite publication,
 * sorted by rate. onPostExecute swaps the new rows in for the old secondary items, rebuilds the
 * menu and calls DrawerLayoutEx.resetMenuUpdating. The fields result and favoriteItems carry data
 * from the background step to the UI step.
 */
package com.evsanor.pressreader.android.view;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

import java.util.ArrayList;
import java.util.List;

final class FavoritesLoadTask extends AsyncTask {

    /**
     * Holds the NewspaperDao.countServices result, later copied into drawer.unreadCount. It stays
     * null when the background step is skipped.
     */
    private Integer result;
    /**
     * Created lazily, so it stays null, not empty, when nothing is loaded or the query returns no
     * publications. The drawer then gets null secondaryItems.
     */
    private List<MenuItem2> favoriteItems;
    final DrawerLayoutEx drawer;
    final List publications;
    
    FavoritesLoadTask(DrawerLayoutEx drawer_, List publications_) {
        drawer = drawer_;
        publications = publications_;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        // When skipped for an empty list or no connection, onPostExecute still removes the old
        // rows and installs null values.
        if (!publications.isEmpty() && NetworkMonitor.isConnected() && !isCancelled()) {
            PressReaderApplication.instance.getNewspaperDao();
            result = NewspaperDao.countServices(publications);
            NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterType.Favorites);
            filter.services = publications;
            filter.sort = NewspaperFilter.SortOrder.Rate;
            List<Publication> data = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
            for (Publication publication : data) {
                if (favoriteItems == null) {
                    favoriteItems = new ArrayList<MenuItem2>();
                }
                MenuItem2 item = new MenuItem2(0, publication.title);
                item.layoutResId = R.layout.menu_list_item_favorite;
                item.tag = publication;
                item.action = new FavoriteItemSelectListener(this);
                favoriteItems.add(item);
            }
        }
        return null;
    }
    
    @Override
    protected final void onPostExecute(Object result_) {
        if (!isCancelled()) {
            // Old favorite rows are removed from the adapter's item list before
            // drawer.secondaryItems is overwritten, after which they could no longer be found.
            if (drawer.secondaryItems != null && !drawer.secondaryItems.isEmpty()) {
                MenuItem2.BaseMenuAdapter adapter = drawer.getAdapter();
                for (MenuItem2 item : drawer.secondaryItems) {
                    adapter.items.remove(item);
                }
            }
            drawer.secondaryItems = favoriteItems;
            drawer.unreadCount = result;
            drawer.populateMenu();            
        }
        DrawerLayoutEx.resetMenuUpdating(drawer);
    }
    
    @Override
    protected final void onPreExecute() {
        // Updating is shown only when connected and not in offline mode, and it is applied only if
        // the task has not been cancelled.
        boolean updating = NetworkMonitor.isConnected() && !PressReaderApplication.instance.getConfig().isOfflineMode();
        if (!isCancelled()) {
            drawer.menuUpdating = updating;
            drawer.getAdapter().notifyDataSetChanged();
        }
        super.onPreExecute();
    }
    
}
