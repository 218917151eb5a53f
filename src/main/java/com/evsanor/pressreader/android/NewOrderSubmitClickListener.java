/*
 * Click listener that calls startDownload on the NewOrder it was built with, whichever view is
 * clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class NewOrderSubmitClickListener implements View.OnClickListener {
   final NewOrder order;

   NewOrderSubmitClickListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onClick(View view) {
      this.order.startDownload();
   }
}
