/*
 * Handles the result of the subscription request sent by NewOrderSecondToggleListener. On success
 * it only closes the progress dialog. On error it closes the dialog and sets the toggle and
 * orderState.serviceChecked back to the opposite of the submitted value. It then shows the message
 * in an OK dialog.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.Subscription;

final class NewOrderSecondToggleCallback implements Subscription.SubscriptionListener {
   final CompoundButton button;
   final boolean checked;
   final NewOrderSecondToggleListener parent;

   NewOrderSecondToggleCallback(NewOrderSecondToggleListener parent, CompoundButton button, boolean checked) {
      this.parent = parent;
      this.button = button;
      this.checked = checked;
   }

   @Override
   public final void onSuccess() {
      this.parent.order.dismissProgress();
   }

   @Override
   public final void onError(String message) {
      this.parent.order.dismissProgress();
      this.parent.order.setCheckedSilently(this.button, !this.checked);
      this.parent.order.orderState.serviceChecked = !this.checked;
      PressReaderApplication.instance.getDialogHelper().buildOkDialog(this.parent.order, this.parent.order.getString(R.string.error_dialog_title), message).show();
      // The button state is recomputed only after serviceChecked has been reverted.
      this.parent.order.updateButtonState();
   }
}
