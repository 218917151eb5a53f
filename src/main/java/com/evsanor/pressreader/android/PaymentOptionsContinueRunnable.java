/*
 * Continues the payment flow after dismissing progress, and chooses the next step by service.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

final class PaymentOptionsContinueRunnable implements Runnable {
    final PaymentOptions options;
    final AccessInfo accessInfo;
    final Service service;
    final List items;

    PaymentOptionsContinueRunnable(PaymentOptions paymentOptions, Service service, List list, AccessInfo accessInfo) {
        this.options = paymentOptions;
        this.service = service;
        this.items = list;
        this.accessInfo = accessInfo;
    }

    @Override
    public final void run() {
        PaymentOptions.dismissProgress(this.options);
        // For the "PressDisplay.com" service, having items and a trial access info starts the
        // service's access check with no publication and closes the payment screen. Otherwise the
        // payment state is loaded and applied on the main thread by
        // PaymentOptionsRegistrationAction, with the subscription kept in options.subscriptions.
        if (this.service.key.equals("PressDisplay.com")) {
            // A null or empty list, or trial set to false, each take the state-loading branch.
            if (this.items == null || this.items.size() <= 0 || !this.accessInfo.trial) {
                this.options.subscriptions.add(this.options.loadState().observeOn(AndroidSchedulers.mainThread()).subscribe(new PaymentOptionsRegistrationAction(this)));
                return;
            }
            this.options.getServiceOptions(this.service).startAccessCheck((Publication) null);
            this.options.finish();
            return;
        }
        // Any other service opens the create-account screen for the issues response, with extras
        // "return_to_payment" and "authorized_on_other_host" set to true and "preferred_service"
        // set to this service's key.
        this.options.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountIntentWithIssues(this.options.response).putExtra("return_to_payment", true).putExtra("authorized_on_other_host", true).putExtra("preferred_service", this.service.key));
    }
}
