/*
 * An offset animation that, on each animation step, applies the base offset and then resets the
 * view's zoom, scroll, pan and fling flags to false.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Transformation;

final class ClearFlagsAnimation extends BaseRenderView.OffsetAnimation {
    final BaseRenderView view;

    ClearFlagsAnimation(final BaseRenderView view, final float scardX, final float scardY) {
        // A qualified superclass call is needed because OffsetAnimation is an inner class of
        // BaseRenderView and requires an enclosing view instance.
        view.super(scardX, scardY);
        this.view = view;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        BaseRenderView view = this.view;
        view.zoomAnimating = false;
        view.scrollAnimating = false;
        view.panAnimating = false;
        view.flingAnimating = false;
    }
}
