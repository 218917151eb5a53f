/*
 * Same shape as MenuItemActionClickListener, but it calls item.listener instead of item.action,
 * passing the item and position captured at construction.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class MenuItemViewClickListener implements View.OnClickListener {
    
    final MenuItem2 item;
    final MenuItem2.BaseMenuAdapter adapter;
    final int position;
    
    MenuItemViewClickListener(MenuItem2.BaseMenuAdapter adapter_, MenuItem2 item_, int position_) {
        adapter = adapter_;
        item = item_;
        position = position_;
    }
    
    @Override
    public final void onClick(View view) {
        item.listener.onItemClick(item, position);
    }
    
}
