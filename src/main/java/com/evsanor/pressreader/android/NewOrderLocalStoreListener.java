/*
 * Gives the local store code access to the order screen. The group item comes from the thumbnail's
 * order image title layout. A refresh redraws the screen, recomputes the button state and then
 * refreshes that same layout.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.localstore.ItemHost;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;

final class NewOrderLocalStoreListener implements ItemHost {
   final NewOrder order;

   NewOrderLocalStoreListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final LibraryItem getMyLibraryGroupItem() {
      return this.order.thumbnail.getOrderImageTitleLayout().getMyLibraryGroupItem();
   }

   @Override
   public final void refresh() {
      this.order.refreshDisplay();
      this.order.updateButtonState();
      this.order.thumbnail.getOrderImageTitleLayout().refresh();
   }
}
