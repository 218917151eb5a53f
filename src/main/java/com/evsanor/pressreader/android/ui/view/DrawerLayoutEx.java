/*
 * App-specific navigation drawer that rebuilds its menu from the current settings and network
 * state. populateMenu adds the profile header once, then an optional online item, the publications
 * item, an item with id 1 and no icon, title or handler, and the settings item. It then installs a
 * fresh DrawerMenuAdapter on menuList.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayoutEx extends com.evsanor.pressreader.android.view.DrawerLayoutEx {

    public DrawerLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static DrawerLayoutEx create(Context context) {
        DrawerLayoutEx drawerLayout = new DrawerLayoutEx(context, null);
        // create calls reloadMenu before returning, which the constructor alone does not do.
        drawerLayout.reloadMenu();
        return drawerLayout;
    }

    @Override
    public final void populateMenu() {
        // Publications count only while the network is connected and the DAO returns at least one;
        // otherwise the publications item is added with false.
        boolean hasPublications = NetworkMonitor.isConnected()
                && PressReaderApplication.instance.getNewspaperDao().getPublications(false, false).size() > 0;

        if (hasPublications
                && !PressReaderApplication.instance.getNewspaperDao().isUpdating()
                && ServiceRepository.getDefaultService() != null) {
            boolean showExtraSettings = ServiceRepository.getDefaultService().hasFilters;
        }

        AppSettings settings = (AppSettings) PressReaderApplication.instance.getConfig();

        MenuItem2.BaseMenuAdapter menuAdapter = new DrawerMenuAdapter(this, PressReaderApplication.instance, R.style.Theme_Pressreader);
        menuAdapter.setLayoutResIds(R.layout.menu_list_item, R.layout.menu_list_item_header);

        List<MenuItem2> items = new ArrayList<>();
        // Header views stay on the list across reloads, so the profile view is added only the
        // first time, which avoids duplicate headers.
        if (menuList.getHeaderViewsCount() == 0) {
            menuList.addHeaderView(createProfileView());
        }

        //Online button added when appropriate
        if (settings.showOnlineView) {
            // The online item appears only when settings enable it, and its click opens the
            // configured online URL.
            items.add(new MenuItem2(0,
                    R.drawable.lm_home, settings.onlineButtonName, null,
                    new DrawerItemClickListener(this, settings)));
        }
        addPublicationsItem(items, hasPublications);
        items.add(new MenuItem2(1,
                0, null, null, null));
        addSettingsItem(items);

        menuAdapter.setItems(items);

        // Each call replaces the previous adapter with a new one, so the menu reflects the
        // settings read during this call.
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public final void refreshAccount() {
        // Free builds never open the account screen from here.
        if (!((AppSettings) PressReaderApplication.instance.getConfig()).isFreeApp) {
            startIntent(PressReaderApplication.instance.getIntentFactory().createAccountIntent());
        }
    }
}
