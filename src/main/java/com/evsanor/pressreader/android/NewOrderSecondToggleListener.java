package com.evsanor.pressreader.android;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.Subscription;

/**
 * Handles the second subscription toggle; a request is sent only when the first toggle is on.
 */
final class NewOrderSecondToggleListener implements CompoundButton.OnCheckedChangeListener {
   final NewOrder order;

   NewOrderSecondToggleListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if(!this.order.suppressCheckChanges) {
         this.order.orderState.secondToggleChecked = checked;
         // The button state follows the toggle at once, even when no request is sent.
         this.order.updateButtonState();
         if(this.order.orderState.firstToggleChecked) {
            AppContext.instance.getDialogHelper();
            this.order.processingDialog = DialogHelper.showProgressDialog(this.order, "", this.order.getString(StringIds.dlg_processing), true, true);
            this.order.processingDialog.setCanceledOnTouchOutside(false);
            // The second argument is the inverse of the toggle and the third and fourth are fixed
            // to true; the callback undoes the change on error.
            Subscription.submitSubscribe(this.order.orderState.cid, !this.order.orderState.secondToggleChecked, true, true, this.order.orderState.secondToggleChecked, this.order.orderState.service, new NewOrderSecondToggleCallback(this, button, checked));
         }
      }

   }
}
