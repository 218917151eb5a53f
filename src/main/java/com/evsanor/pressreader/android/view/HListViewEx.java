/*
 * A horizontal list that tells one optional listener when its absolute horizontal scroll position
 * changes, and that turns off context menus and the button action on touch-down.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.widget.HListView;

public class HListViewEx extends HListView {


    public interface ScrollListener {
        void onAbsScrollChanged();
    }

    private ScrollListener scrollListener;
    /**
     * The last position passed to the listener; it is null until the first report.
     */
    private Integer lastAbsScrollX;

    public HListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener is notified only when the position differs from the last one reported;
            // the very first report always fires because lastAbsScrollX starts null.
            int scx = getAbsScrollX();
            if (lastAbsScrollX == null || lastAbsScrollX != scx) {
                lastAbsScrollX = scx;
                scrollListener.onAbsScrollChanged();
            }
        }
    }

    /**
     * Returns 0 when there are no children. Otherwise the result depends on mFirstPosition: when it is zero,
     * the first child's left edge is added to the view's own scroll.
     */
    public int getAbsScrollX() {
        if (getChildCount() == 0)
            return 0;
        return mFirstPosition == 0 ? getScrollX() + getChildAt(0).getLeft() : getScrollX() + mFirstPositionScrollX;
    }

    /**
     * Returning false from these overrides keeps button-press actions and context menus from being
     * handled here.
     */
    @TargetApi(14)
    @Override
    protected final boolean performButtonActionOnTouchDown(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        return false;
    }

    @Override
    public final boolean showContextMenu(float x, float y, int metaState) {
        return false;
    }
}
