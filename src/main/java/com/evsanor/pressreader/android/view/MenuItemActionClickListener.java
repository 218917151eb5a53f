/*
 * View click handler that forwards a tap to item.action, passing the item and the position
 * captured when the listener was created. The position reported is therefore the one from creation
 * time.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class MenuItemActionClickListener implements View.OnClickListener {
    
    final MenuItem2 item;
    final MenuItem2.BaseMenuAdapter adapter;
    final int position;
    
    MenuItemActionClickListener(MenuItem2.BaseMenuAdapter adapter_, MenuItem2 item_, int position_) {
        adapter = adapter_;
        item = item_;
        position = position_;
    }
    
    @Override
    public final void onClick(View view) {
        item.action.onItemClick(item, position);
    }
    
}
