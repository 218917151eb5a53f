/*
 * Handles the result of the subscription request sent by NewOrderFirstToggleListener. On success
 * it only closes the progress dialog. On error it closes the dialog and sets
 * orderState.accessChecked and the toggle back to the opposite of the submitted value. It then
 * shows the server message in an OK dialog.
 */
package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.Subscription;

final class NewOrderFirstToggleCallback implements Subscription.SubscriptionListener {
   final boolean checked;
   final CompoundButton button;
   final NewOrderFirstToggleListener parent;

   NewOrderFirstToggleCallback(NewOrderFirstToggleListener parent, boolean checked, CompoundButton button) {
      this.parent = parent;
      this.checked = checked;
      this.button = button;
   }

   @Override
   public final void onSuccess() {
      this.parent.order.dismissProgress();
   }

   @Override
   public final void onError(String message) {
      this.parent.order.dismissProgress();
      this.parent.order.orderState.accessChecked = !this.checked;
      // The toggle listeners skip their work while order.suppressCheckChanges is set.
      this.parent.order.setCheckedSilently(this.button, !this.checked);
      PressReaderApplication.instance.getDialogHelper().buildOkDialog(this.parent.order, this.parent.order.getString(R.string.error_dialog_title), message).show();
   }
}
