/*
 * Click handler tied to one group index; any click on its view asks the accordion list to expand
 * that stored group.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class AccordionItemClickListener implements View.OnClickListener {

    final AccortionListView list;
    final int index;
    
    AccordionItemClickListener(AccortionListView list_, int index_) {
        list = list_;
        index = index_;
    }
    
    @Override
    public final void onClick(View view) {
        list.expandGroup(index);
    }
    
}
