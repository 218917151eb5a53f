/*
 * Click listener that calls addToLibrary on the NewOrder it was built with, whichever view is
 * clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class NewOrderActionClickListener implements View.OnClickListener {
   final NewOrder order;

   NewOrderActionClickListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onClick(View view) {
      this.order.addToLibrary();
   }
}
