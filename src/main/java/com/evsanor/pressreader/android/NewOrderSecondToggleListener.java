/*
 * Handles the order screen's service toggle, which drives orderState.serviceChecked. Unless
 * suppressCheckChanges is set, it stores the new value and updates the buttons at once. A
 * subscription request with a processing dialog is sent only while accessChecked is on; with
 * access off, the change stays local. NewOrderSecondToggleCallback undoes the change if the
 * request fails.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.Subscription;

final class NewOrderSecondToggleListener implements CompoundButton.OnCheckedChangeListener {
   final NewOrder order;

   NewOrderSecondToggleListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if(!this.order.suppressCheckChanges) {
         this.order.orderState.serviceChecked = checked;
         this.order.updateButtonState();
         if(this.order.orderState.accessChecked) {
            PressReaderApplication.instance.getDialogHelper();
            this.order.dialog2 = DialogHelper.showProgressDialog(this.order, "", this.order.getString(R.string.dlg_processing), true, true);
            this.order.dialog2.setCanceledOnTouchOutside(false);
            // The first flag passed is the negation of the new service value, and the access flags
            // are fixed to true.
            Subscription.submitSubscribe(this.order.orderState.issueCode, !this.order.orderState.serviceChecked, true, true, this.order.orderState.serviceChecked, this.order.orderState.service, new NewOrderSecondToggleCallback(this, button, checked));
         }
      }

   }
}
