/*
 * Sends the collected update pairs through ServiceApi.updateAccount on a worker thread and
 * interprets the result on the main thread. Codes 606 to 608 are reported only when they fit what
 * this request carried; other errors, and a status other than ok, are shown as errors. Without an
 * error it either finishes the activity or pops the back stack to restore an earlier mode and its
 * page.
 */
package com.evsanor.pressreader.android.ui.view;

import android.os.AsyncTask;
import android.util.Pair;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.List;

final class RegistrationSubmitTask extends AsyncTask {

  final RegistrationProcessClickListener clickListener;
  final List params;
  /**
   * These two flags decide which of codes 606 to 608 apply to this request.
   */
  final boolean hasBillingInfo;
  final boolean hasFieldChanges;

  RegistrationSubmitTask(RegistrationProcessClickListener clickListener, List params, boolean hasBillingInfo, boolean hasFieldChanges) {
    this.clickListener = clickListener;
    this.params = params;
    this.hasBillingInfo = hasBillingInfo;
    this.hasFieldChanges = hasFieldChanges;
  }

  @Override
  protected final Object doInBackground(Object[] args) {
    return ServiceApi.updateAccount(this.params);
  }

  @Override
  protected final void onPostExecute(Object resultObject) {
    ServiceApi.UpdateAccountResult result = (ServiceApi.UpdateAccountResult)resultObject;
    String errorMessage = null;
    List<Pair<Integer, String>> errors = result.errors;
    // The card number field must be present in fieldViewMap, since it is read before any error is
    // examined.
    String cardNumber = this.clickListener.fragment.fieldViewMap.get(R.id.payment_credit_card_number).defaultValue;
    if(errors.size() > 0) {
      errorMessage = null;
      // When several errors apply, only the last one's message is shown.
      for(Pair<Integer, String> error : errors) {
        // A code from 606 to 608 that fails its condition is ignored; for example, 607 when the
        // plan did not change leaves errorMessage as it was.
        if(error.first >= 606 && error.first <= 608) {
          if(error.first == 606 && this.hasBillingInfo && !IntParser.isEmpty(cardNumber)
              || error.first == 607 && this.clickListener.hasPlanChanged()
              || error.first == 608 && !this.hasFieldChanges) {
            String message = error.second.toLowerCase();
            // A paid plan could not be applied: go back to plan selection and ask for payment details.
            if(this.clickListener.fragment.mode == 2 && error.first == 607 && (message.equals("cannot create paid subscription") || message.equals("credit card required") || message.equals("subscription not created"))) {
              this.clickListener.fragment.selectedPlan = null;
              this.clickListener.fragment.mode = 1;
              // Mode 1 makes advanceToActiveStep stop at the credit card page, and pushing 2 lets
              // a later successful update return to mode 2.
              this.clickListener.fragment.backStack.addLast(2);
              this.clickListener.fragment.selectCurrentPlan();
              this.clickListener.fragment.advanceToActiveStep();
              this.clickListener.fragment.hideProgress();
              return;
            }

            errorMessage = error.second;
          }
        } else {
          errorMessage = error.second;
        }
      }
    } else if(result.status != null && !"ok".equals(result.status.toLowerCase())) {
      errorMessage = result.status;
    }

    this.clickListener.fragment.hideProgress();
    if(errorMessage != null) {
      this.clickListener.fragment.showError(errorMessage);
    } else if(this.clickListener.fragment.backStack.size() == 0) {
      this.clickListener.fragment.getActivity().finish();
    } else {
      // The saved mode is restored and the switcher moves to that mode's page.
      this.clickListener.fragment.mode = this.clickListener.fragment.backStack.pollLast();
      this.clickListener.fragment.advanceToActiveStep();
    }
  }

  @Override
  protected final void onPreExecute() {
    // onPostExecute hides the progress again on each of its exit paths.
    this.clickListener.fragment.showProgress();
  }
}
