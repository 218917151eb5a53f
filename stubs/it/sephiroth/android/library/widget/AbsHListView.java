// Stand-in for it.sephiroth.android.library.widget.AbsHListView (HListView library): a horizontal
// list that scrolls its row of item views by dragging and turns taps into item clicks.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** Horizontal scroll of the first laid-out position's left edge from the start of the list. */
    protected int mFirstPositionScrollX;
    private Drawable selector;
    private final int touchSlop;
    private final Rect hitRect = new Rect();
    private float downX;
    private float lastX;
    private boolean dragging;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSelector(int resId) {
        setSelector(getContext().getResources().getDrawable(resId));
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
    }

    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getRight() > getScrollX() + getPaddingLeft()) {
                return mFirstPosition + i;
            }
        }
        return mFirstPosition;
    }

    /** The adapter position of the item under (x, y), in the list's content coordinates; -1 if none. */
    public int pointToPosition(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return mFirstPosition + i;
                }
            }
        }
        return -1;
    }

    protected int getContentWidth() {
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
                lastX = ev.getX();
            }
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Long presses are never detected here, so items get no long clicks; the library's list
        // turns a held press into a long click or context menu.
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            dragging = false;
            performButtonActionOnTouchDown(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                int max = Math.max(0, getContentWidth() - getWidth());
                int target = Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX())));
                scrollTo(target, 0);
                lastX = ev.getX();
            }
            return true;
        // There is no fling here: scrolling stops when the finger lifts, unlike the library's
        // list, which keeps scrolling at the release velocity.
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                int position = pointToPosition((int) ev.getX() + getScrollX(), (int) ev.getY());
                if (position >= 0) {
                    View child = getChildAt(position - mFirstPosition);
                    performItemClick(child, position, getAdapter().getItemId(position));
                }
            }
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return true;
        }
        return false;
    }

    /** A secondary-button press opens the context menu of the item under it. */
    protected boolean performButtonActionOnTouchDown(MotionEvent ev) {
        if ((ev.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0) {
            return showContextMenu(ev.getX(), ev.getY(), ev.getMetaState());
        }
        return false;
    }

    public boolean showContextMenu(float x, float y, int metaState) {
        int position = pointToPosition((int) x + getScrollX(), (int) y);
        return position >= 0 && showContextMenuForChild(getChildAt(position - mFirstPosition));
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        View pressed = null;
        for (int i = 0; i < getChildCount() && pressed == null; i++) {
            if (getChildAt(i).isPressed()) {
                pressed = getChildAt(i);
            }
        }
        if (selector != null && pressed != null) {
            selector.setBounds(pressed.getLeft(), pressed.getTop(), pressed.getRight(), pressed.getBottom());
            selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
