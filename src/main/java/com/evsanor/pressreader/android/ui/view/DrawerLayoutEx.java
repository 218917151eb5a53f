package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.AppContext;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.res.Resources2;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer that builds its menu from the current network, catalog and settings state.
 */
public class DrawerLayoutEx extends com.evsanor.pressreader.android.view.DrawerLayoutEx {

    public DrawerLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The menu is loaded on creation so the drawer is usable as soon as it is returned.
     */
    public static DrawerLayoutEx create(Context context) {
        DrawerLayoutEx drawerLayout = new DrawerLayoutEx(context, null);
        drawerLayout.reloadMenu();
        return drawerLayout;
    }

    @Override
    protected final void populateMenu() {
        // Publications count as present only when online and the catalog holds at least one.
        boolean hasPublications = NetworkMonitor.isConnected()
                && AppContext.instance.getCatalog().getPublications(false, false).size() > 0;

        if (hasPublications
                && !AppContext.instance.getCatalog().isUpdating()
                && ServiceRepository.getService() != null) {
            // Computed but never read; populateMenu draws nothing from it.
            boolean showExtraSettings = ServiceRepository.getService().hasFilters;
        }

        AppSettings settings = (AppSettings) AppContext.instance.getSettings();

        MenuItem2.BaseMenuAdapter menuAdapter = new DrawerMenuAdapter(this, AppContext.instance, Resources2.style.Theme_Pressreader);
        menuAdapter.setLayoutResIds(Resources2.layout.menu_list_item, Resources2.layout.menu_list_item_header);

        List<MenuItem2> items = new ArrayList<>();
        // The profile header is added only once, since populateMenu can run again when the menu
        // reloads.
        if (menuList.getHeaderViewsCount() == 0) {
            menuList.addHeaderView(createProfileView());
        }

        //Online button added when appropriate
        if (settings.showOnlineView) {
            items.add(new MenuItem2(0,
                    Resources2.drawable.lm_home, settings.onlineButtonName, null,
                    new DrawerItemClickListener(this, settings)));
        }
        addPublicationsItem(items, hasPublications);
        // Entry with id 1 and no icon, title or click handler, placed between publications and
        // settings.
        items.add(new MenuItem2(1,
                0, null, null, null));
        addSettingsItem(items);

        menuAdapter.setItems(items);

        menuList.setAdapter(menuAdapter);
    }

    @Override
    protected final void refreshAccount() {
        // Free apps get no account entry.
        if (!((AppSettings) AppContext.instance.getSettings()).isFreeApp) {
            addSettingsItem(AppContext.instance.getIntentFactory().createAccountIntent());
        }
    }
}
