/*
 * Menu adapter that builds rows with the base adapter and then adjusts only the two shadow views
 * on rows using the favorite layout. Other rows are returned as built.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;

final class FavoriteMenuAdapter extends MenuItem2.BaseMenuAdapter {
    
    final DrawerLayoutEx drawer;
    
    FavoriteMenuAdapter(DrawerLayoutEx drawerLayoutEx_, Context context, int i) {
        super(context, null, i);
        drawer = drawerLayoutEx_;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuItem2 menuItem = items.get(position);
        View menuItemView = super.getView(position, convertView, parent);
        if (menuItem.layoutResId == R.layout.menu_list_item_favorite) {
            // shadows mark the first and last item of a run of favorites
            boolean showTopShadow = !(position != 0 && (position <= 0 || items.get(position - 1).layoutResId == R.layout.menu_list_item_favorite));
            // Example: with favorites at positions 2 to 4 in a list of 6, row 2 gets only a top
            // shadow, row 3 gets neither, and row 4 gets only a bottom shadow. A lone favorite row
            // gets both.
            boolean showBottomShadow = !(position != items.size() - 1 && (position >= items.size() + 1 || items.get(position + 1).layoutResId == R.layout.menu_list_item_favorite));
            // INVISIBLE rather than GONE keeps each shadow's layout space, so rows don't shift
            // when shadows toggle.
            menuItemView.findViewById(R.id.shadowTop).setVisibility(showTopShadow ? View.VISIBLE : View.INVISIBLE);
            menuItemView.findViewById(R.id.shadowBottom).setVisibility(showBottomShadow ? View.VISIBLE : View.INVISIBLE);
        }
        return menuItemView;
    }
    
}
