/*
 * Thin subclass that exposes the base profile menu item under this package, passing both
 * constructors straight through.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ProfileMenuItem extends com.evsanor.pressreader.android.view.ProfileMenuItem {
    public ProfileMenuItem(Context context) {
        super(context);
    }

    public ProfileMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
