/*
 * Handles the server's answer to the billing-info update on BillingInfo. It picks an error message
 * from the result and shows it if there is one. Otherwise it copies every registration field's
 * value into the activity's billingInfo and finishes with result code 1001, passing that data
 * under "billing_info".
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.util.Pair;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

final class BillingInfoResultAction implements Action1 {
    final BillingInfo activity;

    BillingInfoResultAction(BillingInfo billingInfo) {
        this.activity = billingInfo;
    }

    @Override
    public final void call(Object o) {
        ServiceApi.UpdateAccountResult xTBillingState = (ServiceApi.UpdateAccountResult) o;
        String errorMessage = null;
        List<Pair<Integer, String>> errors = xTBillingState.errors;
        String cardNumber = this.activity.registrationFields.get(R.id.payment_credit_card_number).defaultValue;
        // Error 606 is reported only when the entered card number fails IntParser.isValid. Any
        // other listed code, or 606 with a valid number, is ignored, and when several entries
        // match, the last one wins.
        if (errors.size() > 0) {
            for (Pair pair : errors) {
                if (((Integer) pair.first).intValue() == 606 && !IntParser.isValid(cardNumber)) {
                    errorMessage = (String) pair.second;
                }
            }
        } else if (xTBillingState.status != null && !"ok".equals(xTBillingState.status.toLowerCase())) {
            errorMessage = xTBillingState.status;
        }
        this.activity.dismissProgressDialog();
        if (errorMessage != null) {
            this.activity.showError(errorMessage);
            return;
        }
        AppLogger.instance.logInfo("BillingInfo", "CC info updated");
        // billingInfo is created empty when absent, so the loop below always has a map to fill;
        // each value is keyed by its field's viewId.
        if (this.activity.billingInfo == null) {
            this.activity.billingInfo = new RegistrationViewAnalyser.BillingInfoUiData(new HashMap<>());
        }
        for (int i = 0; i < this.activity.registrationFields.size(); i++) {
            RegistrationField registrationField = this.activity.registrationFields.valueAt(i);
            this.activity.billingInfo.values.put(registrationField.viewId, registrationField.defaultValue);
        }
        Intent intent = new Intent();
        intent.putExtra("billing_info", this.activity.billingInfo);
        this.activity.setResult(1001, intent);
        this.activity.finish();
    }
}
