/*
 * Observer for the card-type fetch that fills the payment card spinner. On completion it hides
 * progress, updates navigation, and binds the fetched types to the spinner; in update mode it also
 * preselects the stored type. On error it hides progress and shows a network error message.
 */
package com.evsanor.pressreader.android.ui.view;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evsanor.pressreader.android.R;

import rx.Observer;

final class PaymentCardTypeSetup implements Observer {
    final RegistrationFragment owner;

    PaymentCardTypeSetup(RegistrationFragment registrationFragment) {
        this.owner = registrationFragment;
    }

    @Override
    public final void onNext(Object t) {
    }

    @Override
    public final void onCompleted() {
        this.owner.hideProgress();
        this.owner.updateNavigation();
        RegistrationFragment fragment = this.owner;
        Spinner spinner = (Spinner) fragment.rootView.findViewById(R.id.payment_credit_card_type);
        // The adapter wraps the fragment's creditCardTypes, which LoadSessionCall set before
        // completing.
        ArrayAdapter arrayAdapter = new ArrayAdapter(fragment.getActivity(), 17367048, fragment.creditCardTypes);
        arrayAdapter.setDropDownViewResource(17367049);
        spinner.setAdapter(arrayAdapter);
        // The first entry whose text starts with the stored type is selected. For example, with
        // entries MasterCard and Visa and a stored value of Vi, position 1 is chosen. If nothing
        // matches, the spinner keeps its default selection.
        if (fragment.updateMode && fragment.paymentCardType != null) {
            int i = 0;
            while (i < spinner.getCount()) {
                if (!spinner.getItemAtPosition(i).toString().startsWith(fragment.paymentCardType)) {
                    i++;
                } else {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        this.owner.hideProgress();
        this.owner.showError(this.owner.getString(R.string.error_network_error));
    }
}
