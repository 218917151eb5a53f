/*
 * Records the "radio_popup_invisibility" tip as shown in the settings whenever the popup is
 * dismissed, however the dismissal happens.
 */
package com.evsanor.pressreader.android;

import android.widget.PopupWindow;

final class RadioPopupDismissListener implements PopupWindow.OnDismissListener {
    final Radio radio;

    RadioPopupDismissListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onDismiss() {
        PressReaderApplication.instance.getSettings().markTipShown("radio_popup_invisibility");
    }
}
