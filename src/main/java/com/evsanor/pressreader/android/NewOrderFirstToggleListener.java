/*
 * Handles the order screen's access toggle, which drives orderState.accessChecked. Unless
 * order.suppressCheckChanges is set, it stores the new value and opens a processing dialog that a
 * touch outside cannot close. It then submits a subscription with the issue code, the service and
 * the current flags. NewOrderFirstToggleCallback closes the dialog and undoes the change if the
 * request fails.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.Subscription;

final class NewOrderFirstToggleListener implements CompoundButton.OnCheckedChangeListener {
   final NewOrder order;

   NewOrderFirstToggleListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if(!this.order.suppressCheckChanges) {
         this.order.orderState.accessChecked = checked;
         PressReaderApplication.instance.getDialogHelper();
         this.order.dialog2 = DialogHelper.showProgressDialog(this.order, "", this.order.getString(R.string.dlg_processing), true, true);
         this.order.dialog2.setCanceledOnTouchOutside(false);
         Subscription.submitSubscribe(this.order.orderState.issueCode, this.order.orderState.serviceChecked, false, this.order.orderState.accessChecked, this.order.orderState.serviceChecked, this.order.orderState.service, new NewOrderFirstToggleCallback(this, checked, button));
      }

   }
}
