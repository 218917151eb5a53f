/*
 * On click, starts the authorization screen from the intent factory with false and a null
 * argument; the result returns to the order screen with request code 1.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.view.View;

final class NewOrderPickerClickListener implements View.OnClickListener {
   final NewOrder order;

   NewOrderPickerClickListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
      this.order.startActivityForResult(intent, 1);
   }
}
