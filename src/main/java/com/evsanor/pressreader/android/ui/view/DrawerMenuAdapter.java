/*
 * Drawer menu adapter that, on top of the base rows, shows top and bottom shadows around each run
 * of consecutive favorite rows.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.MenuItem2;

final class DrawerMenuAdapter extends MenuItem2.BaseMenuAdapter {

    final DrawerLayoutEx drawerLayout;

    DrawerMenuAdapter(DrawerLayoutEx drawerLayout, Context context, int style) {
        super(context, null, style);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 item = items.get(position);

        View v = super.getView(position, convertView, parent);
        if (item.layoutResId == R.layout.menu_list_item_favorite) {
            // A favorite row counts as first when it is at index 0 or the row before it uses a
            // different layout; for example, rows [other, fav, fav] mark only index 1 as first.
            boolean first = position == 0 || position > 0 && items.get(position - 1).layoutResId != R.layout.menu_list_item_favorite;
            boolean last = position == items.size() - 1 || position < items.size() + 1 && items.get(position + 1).layoutResId != R.layout.menu_list_item_favorite;

            // INVISIBLE rather than GONE keeps the shadow's space, so row heights stay the same
            // whether or not a shadow shows.
            v.findViewById(R.id.shadowTop).setVisibility(first ? View.VISIBLE : View.INVISIBLE);
            v.findViewById(R.id.shadowBottom).setVisibility(last ? View.VISIBLE : View.INVISIBLE);
        }

        return v;
    }
}
