package com.evsanor.pressreader.android.start;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's ShadowViewAnimator hides every child when asked for the child after the last one, where the
 * platform's ViewAnimator wraps around to the first (ViewAnimator.addView(child, 0) asks for it): a ViewFlipper
 * with one child then shows nothing. This shadow leaves ViewAnimator to its real code.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
