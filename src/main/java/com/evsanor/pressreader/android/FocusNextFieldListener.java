/*
 * Editor-action listener for BillingInfo's form: whatever action the keyboard reports, it moves
 * focus to the text view inside the LabeledEditTextLayout found by nextViewId.
 */
package com.evsanor.pressreader.android;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

final class FocusNextFieldListener implements TextView.OnEditorActionListener {
    final int nextViewId;
    final BillingInfo activity;

    FocusNextFieldListener(BillingInfo billingInfo, int nextViewId) {
        this.activity = billingInfo;
        this.nextViewId = nextViewId;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ((LabeledEditTextLayout) this.activity.findViewById(this.nextViewId)).getTextView().requestFocus();
        // Returning false leaves the action unconsumed, so default handling still runs after focus
        // moves.
        return false;
    }
}
