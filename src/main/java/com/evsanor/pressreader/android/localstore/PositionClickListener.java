/*
 * Reads the clicked view's tag as an Integer position and passes it to listBase.setPosition. A
 * missing or non-Integer tag makes the cast or unboxing throw.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
	final LocalStoreDetailedListBase listBase;

    PositionClickListener(LocalStoreDetailedListBase $listBase) {
        listBase = $listBase;
    }

    @Override
    public final void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        listBase.setPosition(position);
    }
}
