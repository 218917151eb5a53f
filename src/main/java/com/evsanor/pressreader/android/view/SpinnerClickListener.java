/*
 * Tap handler for an EditTextSpinner. It hides the soft keyboard, sizes the popup to the spinner
 * view's width, widening it on phones for two specific fields, shows the popup, and attaches a
 * PopupLayoutChangeListener to the edit text.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.server.IntParser;

final class SpinnerClickListener implements View.OnClickListener {
    
    final EditTextSpinner spinner;
    
    SpinnerClickListener(EditTextSpinner spinner_) {
        spinner = spinner_;
    }
    
    @Override
    public final void onClick(View view) {
        // hide keyboard
        ((InputMethodManager) PressReaderApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                spinner.editText.getWindowToken(), 0);
        
        // The width is read at tap time, so it reflects the laid-out size of the spinner view.
        int width = spinner.findViewById(R.id.spinner_view).getWidth();
        if (!ScreenUtils.isTablet()) {
            if (IntParser.isOneOf(spinner.getId(),
                    R.id.user_credit_card_country, R.id.payment_credit_card_expire_month)) {
                // The compound assignment truncates to int. For example, a 300 px view becomes
                // 480, and a 301 px view becomes 481 (481.6 cut down).
                width *= 1.6;
            }
        }
        spinner.popup.setWidth(width);
        spinner.popup.show();
        // A new layout listener is added on every tap; each removes itself once the popup closes.
        spinner.editText.addOnLayoutChangeListener(new PopupLayoutChangeListener(this));
    }
}
