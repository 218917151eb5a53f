/*
 * Static helpers over the default display of the application's window manager and over view
 * rectangles in window coordinates; getVisibleRects passes the root view's size to getVisibleRect
 * as the clip.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Screen size and rotation, and view rectangles in window coordinates.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static Display getDisplay() {
        // Reaches the display through PressReaderApplication.instance, so every helper here needs
        // the application to exist first.
        return ((WindowManager) PressReaderApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * The display's width and height in pixels, as first and second.
     */
    public static Pair<Integer, Integer> getScreenSize() {
        Point size = new Point();
        getDisplay().getSize(size);
        return new Pair<Integer, Integer>(size.x, size.y);
    }

    /**
     * The display rotation: 0 for the natural orientation, else one of Surface.ROTATION_90/180/270.
     */
    public static int getRotation() {
        return getDisplay().getRotation();
    }

    /**
     * Sets out to the part of the view that lies inside clip, both in window coordinates; out is
     * empty when they do not overlap.
     */
    public static void getVisibleRect(View view, Rect out, Rect clip) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Example: a view at (10, 20) sized 100 by 50 gives (10, 20, 110, 70); with clip (0, 0,
        // 80, 400) the intersection leaves (10, 20, 80, 70).
        out.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!out.intersect(clip)) {
            // Rect.intersect leaves out unchanged when there is no overlap, so it must be emptied
            // here.
            out.setEmpty();
        }
    }

    /**
     * Sets target to the view's rectangle and borders to its root view's rectangle, both in window
     * coordinates, as tooltips are placed against them.
     */
    public static void getVisibleRects(View view, Rect target, Rect borders) {
        View root = view.getRootView();
        // The root is taken to start at the window origin, so its size alone gives the borders.
        borders.set(0, 0, root.getWidth(), root.getHeight());
        getVisibleRect(view, target, borders);
    }

    /**
     * Gives a clickable item view the platform's pressed and focused highlight.
     */
    public static void applyTouchFeedback(View view) {
        TypedValue value = new TypedValue();
        // When the theme does not resolve the attribute, the view keeps its current foreground.
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setForeground(view.getContext().getDrawable(value.resourceId));
        }
    }

    /**
     * Removes the view from its parent, if it has one.
     */
    public static void detach(View view) {
        // A parent that is not a ViewGroup, or no parent at all, leaves the view as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
