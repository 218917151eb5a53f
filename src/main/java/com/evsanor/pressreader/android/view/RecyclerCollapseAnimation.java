/*
 * Shrinks a ListLayoutRecyclerView's height linearly to nothing and then hides it.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class RecyclerCollapseAnimation extends Animation {
    private final int targetHeight;
    private final int initialHeight;

    final ListLayoutRecyclerView recyclerView;

    /**
     * initialHeight is read from the measured size, so create this only after measuring.
     * targetHeight prefers initHeight when positive, and otherwise falls back to the current
     * layout-params height.
     */
    RecyclerCollapseAnimation(ListLayoutRecyclerView view) {
        this.recyclerView = view;
        initialHeight = view.getMeasuredHeight();
        targetHeight = view.initHeight <= 0 ? view.getLayoutParams().height
                : view.initHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            recyclerView.setVisibility(View.GONE);
            recyclerView.getLayoutParams().height = 1;
        } else {
            // Example: an initial height of 600 at time 0.5 gives 600 - 300 = 300. At time 1 the
            // view becomes GONE with height 1.
            recyclerView.getLayoutParams().height = initialHeight
                    - (int) (initialHeight * interpolatedTime);
        }
        recyclerView.requestLayout();
    }

    @Override
    public final void cancel() {
        // Cancelling hides the view immediately and leaves targetHeight, not a partial height, in
        // the layout params.
        recyclerView.setVisibility(View.GONE);
        recyclerView.getLayoutParams().height = targetHeight;
        recyclerView.requestLayout();
        super.cancel();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
