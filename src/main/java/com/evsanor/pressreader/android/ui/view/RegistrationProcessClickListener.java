/*
 * Click handler for the process button. In update mode it validates every page, saves field
 * values, and builds name/value pairs for fields whose value differs from the server copy in
 * fieldViews. It adds the whole billing block once when a billing field changed, and a product-id
 * pair when the plan changed. RegistrationSubmitTask then sends the pairs. Outside update mode it
 * runs the promo code check instead.
 */
package com.evsanor.pressreader.android.ui.view;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import java.util.ArrayList;

final class RegistrationProcessClickListener implements View.OnClickListener {

  final RegistrationFragment fragment;

  RegistrationProcessClickListener(RegistrationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    if(fragment.updateMode) {
      RegistrationViewAnalyser viewAnalyser = this.fragment.viewAnalyser;
      boolean sameFields;
      boolean collectedCardInfo;
      // Nothing is saved or sent when validation fails.
      if(RegistrationViewAnalyser.validateFlipper(this.fragment.getActivity(), this.fragment.rootView, this.fragment.switcher, this.fragment.fieldViewMap)) {
        this.fragment.saveFieldValues();
        ArrayList params = new ArrayList();
        sameFields = false;
        collectedCardInfo = false;

        for(int i = 0; i < this.fragment.fieldViewMap.size(); ++i) {
          RegistrationField currentField = this.fragment.fieldViewMap.valueAt(i);
          // Fields with no loaded counterpart are never sent.
          RegistrationField previousField = this.fragment.fieldViews.get(currentField.viewId);
          if(previousField != null && !currentField.defaultValue.equals(previousField.defaultValue)) {
            int viewId = currentField.viewId;
            // Country fields are compared only by their value part, so a change elsewhere in the
            // stored string does not count as an edit.
            if((viewId == R.id.payment_credit_card_country || viewId == R.id.user_credit_card_country) && RegistrationViewAnalyser.getValuePart(currentField.defaultValue).equals(RegistrationViewAnalyser.getValuePart(previousField.defaultValue))) {
              continue;
            }

            // The first changed billing field pulls in every billing field; later changed billing
            // fields fall to the else branch and are also added one by one.
            if(currentField.billingInfo && !collectedCardInfo) {
              params.addAll(RegistrationField.collectBillingInfo(this.fragment.fieldViewMap));
              collectedCardInfo = true;
            } else {
              params.add(new Pair(currentField.xmlId, currentField.defaultValue));
              // True once any pair has been added singly; RegistrationSubmitTask receives it as
              // hasFieldChanges.
              sameFields = true;
            }
          }
        }

        boolean planChanged = this.hasPlanChanged();
        if(planChanged) {
          params.add(new Pair("product-id", this.fragment.selectedPlan.productId));
          System.out.println("mCurrentSubscriptionPlan ::::: >>>> " + this.fragment.subscriptionPlanId);
          System.out.println("product-id ::::: >>>> " + this.fragment.selectedPlan.productId);
        }

        (new RegistrationSubmitTask(this, params, collectedCardInfo, sameFields)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    } else {
      this.fragment.checkPromoCode();
    }

  }

  final boolean hasPlanChanged() {
    // False when no plan is selected, and also when the selected plan is the current subscription.
    return this.fragment.selectedPlan != null && !this.fragment.selectedPlan.productId.equals(this.fragment.subscriptionPlanId);
  }
}
