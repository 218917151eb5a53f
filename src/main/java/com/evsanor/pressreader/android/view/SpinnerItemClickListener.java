/*
 * Item click handler for the spinner's popup list. A custom itemClickListener, if set, takes over
 * the click; otherwise the spinner selects the position itself. In both cases the popup is
 * dismissed afterwards.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    
    final EditTextSpinner spinner;
    
    SpinnerItemClickListener(EditTextSpinner spinner_) {
        spinner = spinner_;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (spinner.itemClickListener != null) {
            spinner.itemClickListener.onItemClick(parent, view, position, id);
        } else {
            spinner.setSelection(position);
        }
        spinner.popup.dismiss();
    }
}
