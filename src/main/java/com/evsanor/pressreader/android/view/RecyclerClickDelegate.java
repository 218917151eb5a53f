/*
 * Click handler for a ListLayoutRecyclerView that ignores which view was clicked. It marks
 * seeAllText pressed and forwards the click as if seeAllText had been tapped. A null listener
 * turns clicks into a no-op.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class RecyclerClickDelegate implements View.OnClickListener {
    final ListLayoutRecyclerView recyclerView;
    final View.OnClickListener onClickListener;

    RecyclerClickDelegate(ListLayoutRecyclerView recyclerView,
                          View.OnClickListener onClickListener) {
        this.recyclerView = recyclerView;
        this.onClickListener = onClickListener;
    }

    @Override
    public final void onClick(View v) {
        if (onClickListener != null) {
            recyclerView.seeAllText.setPressed(true);
            onClickListener.onClick(recyclerView.seeAllText);
        }
    }
}
