/*
 * Wraps a ColorDrawable built from a packed ARGB color int and exposes it through the final
 * drawable field.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds a drawable that fills its bounds with one color, for use as a view background.
 */
public final class SolidColorDrawable {
    public final Drawable drawable;

    public SolidColorDrawable(int color) {
        this.drawable = new ColorDrawable(color);
    }
}
