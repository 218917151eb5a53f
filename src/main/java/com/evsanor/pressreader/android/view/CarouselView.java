/*
 * A Gallery that shows items as a carousel: each child is scaled down and pulled toward the middle
 * by how far it sits from the centre, and the centre child is drawn on top. Auto-scrolling works
 * by posting autoScrollTask on MainHandler.handler; scheduleAutoScroll and resetAutoScroll cancel
 * any pending post first, and detaching the view cancels it. Taps on side items and fast flings go
 * through scrollToChildIndex, which uses Gallery's private scrollToChild(int) through reflection
 * or, failing that, one simulated D-pad key press. Touch handlers record lastTouchTime, and
 * onFling records the fling direction in scrollForward.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MainHandler;

import java.lang.reflect.Method;

/**
 * The Class CarouselView.
 */
public class CarouselView extends Gallery {

	/** The auto scroll delay. */
	static long autoScrollDelay = 5000;
	
	/** The auto scroll enabled. */
	boolean autoScrollEnabled = true;
	
	/**
	 * Saved and restored around each use in getChildStaticTransformation; its matrix seeds each
	 * child's transformation before scaling is applied.
	 */
	private final Camera camera = new Camera();
	
	/** The scroll forward. */
	boolean scrollForward = true;
	
	/** The auto scroll task. */
	private Runnable autoScrollTask = new CarouselAutoScrollTask(this);
	
	/** The last touch time. */
	long lastTouchTime = 0;

	/**
	 * The Interface PaddedView.
	 */
	public interface PaddedView {
		
		/**
		 * Gets the content padding.
		 *
		 * @return the content padding
		 */
		Rect getContentPadding();
	}

	/**
	 * Instantiates a new carousel view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSoundEffectsEnabled(false);
		// Both flags are needed, or the framework never calls getChildDrawingOrder and
		// getChildStaticTransformation below.
		setChildrenDrawingOrderEnabled(true);
		setStaticTransformationsEnabled(true);

		try {
			// The method is looked up on the runtime class's superclass, so it is found only when
			// that superclass declares scrollToChild; otherwise the field stays null and scrolling
			// falls back to key events.
			scrollToChildMethod = CarouselView.this.getClass().getSuperclass()
					.getDeclaredMethod("scrollToChild", Integer.TYPE);
			if (scrollToChildMethod != null) {
				scrollToChildMethod.setAccessible(true);
			}
		} catch (Throwable e) {
			// scrollToChild unavailable; key events are used instead
		}
	}

	/**
	 * Schedule auto scroll.
	 *
	 * @param delay the delay
	 */
	public final void scheduleAutoScroll(long delay) {
		MainHandler.initHandler();
		// Removing first keeps at most one auto-scroll post queued; initHandler is called before
		// each use of MainHandler.handler.
		MainHandler.handler.removeCallbacks(autoScrollTask);
		MainHandler.initHandler();
		MainHandler.handler.postDelayed(autoScrollTask, delay);
	}

	/**
	 * Sets the auto scroll enabled.
	 *
	 * @param enabled the new auto scroll enabled
	 */
	public void setAutoScrollEnabled(boolean enabled) {
		autoScrollEnabled = enabled;
	}

	/**
	 * Reset auto scroll.
	 *
	 * @param enabled the enabled
	 */
	public final void resetAutoScroll(boolean enabled) {
		MainHandler.initHandler();
		// Always cancels; it reposts only when both the argument and autoScrollEnabled are true.
		MainHandler.handler.removeCallbacks(autoScrollTask);
		if (enabled) {
			if (CarouselView.this.autoScrollEnabled) {
				MainHandler.initHandler();
				MainHandler.handler.postDelayed(autoScrollTask, autoScrollDelay);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		MainHandler.initHandler();
		// Cancelled before detaching so the task does not run against a detached view.
		MainHandler.handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
	}

	/** The scroll to child method. */
	private Method scrollToChildMethod;

	/**
	 * Scroll to child index.
	 *
	 * @param index the index
	 */
	private void scrollToChildIndex(int index) {
		if (scrollToChildMethod != null) {
			try {
				scrollToChildMethod.invoke(CarouselView.this, index);
			} catch (Throwable e) {
				// A failed invoke clears the method, so every later call goes straight to the
				// key-event path.
				scrollToChildMethod = null;
				e.printStackTrace();
			}
		}
		if (scrollToChildMethod == null) {
			int center = CarouselView.this.indexOfChild(getCenterView());
			// The fallback moves exactly one item whatever the distance; an index equal to the
			// centre child's counts as rightward.
			if (index >= center) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		}
		CarouselView.this.setAutoScrollEnabled(true);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		resetAutoScroll(false);
		super.setAdapter(adapter);
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			// Start at the middle, then search outward for the nearest position whose id equals
			// item 0's id, checking below before above at each step. Example: 7 items with ids
			// A,B,C,A,B,C,A start at 3, which holds A, so 3 is selected. The search always ends,
			// since position 0 matches itself.
			int position = getAdapter().getCount() / 2;
			find_last: if (getAdapter().getCount() >= 3) {
				long item = getAdapter().getItemId(0);
				for (int current = position, next = position + 1; (current >= 0) || next < getAdapter().getCount();) {
					if (current >= 0) {
						if (getAdapter().getItemId(current) == item) {
							position = current;
							break find_last;
						}
						current--;
					}
					if (next < getAdapter().getCount()) {
						if (getAdapter().getItemId(next) == item) {
							position = next;
							break find_last;
						}
						next++;
					}
				}
			}
			setSelection(position);
		}
		for (int delay : new int[] { 500, 1000, 2000 }) {
			postDelayed(new CarouselLayoutRunnable(this), delay);
		}
		scheduleAutoScroll(autoScrollDelay);
	}

	/**
	 * Gets the child center x.
	 *
	 * @param v the v
	 * @return the child center x
	 */
	private static int getChildCenterX(View v) {
		final double width = v.getWidth() / 2.0;
		return (int) (v.getLeft() + width);
	}

	/**
	 * Gets the center view.
	 *
	 * @return the center view
	 */
	private View getCenterView() {
		// Despite its name, this holds the x coordinate of the centre of the padded content area.
		final int height = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
		View center = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The <= lets a later child win a tie with an equally distant earlier one.
			if (center == null || Math.abs(getChildCenterX(child) - height) <= Math.abs(getChildCenterX(center) - height)) {
				center = child;
			}
		}
		return center;
	}

	/**
	 * Resolve item view.
	 *
	 * @param view the view
	 * @return the view
	 */
	private static View resolveItemView(View view) {
		// onSingleTapUp casts the result to PaddedView, so a found R.id.viewItem must implement it
		// there.
		return !(view instanceof PaddedView) ? view.findViewById(R.id.viewItem) : view;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resolveItemView(child).getLayoutParams();
		// Negative spacing of 46% of the item width makes neighbours overlap; the item's layout
		// params must be RelativeLayout.LayoutParams or the cast fails.
		setSpacing(-(int) (params.width * 0.46f));
		final int width = child.getWidth();
		final int height = child.getHeight();
		final int center = (int) (getRight() / 2.0f);
		final int childCenter = (int) (child.getLeft() + child.getWidth() / 2.0);
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		camera.save();
		final Matrix matrix = t.getMatrix();
		camera.getMatrix(matrix);
		double k = 0.9f, m = 1.0f / 3.0f, minScale = 0.1f;
		double scale = 0, zoneCenter = child.getWidth() / 2.0f, zoneSize = 0;
		// Measured from the view centre to the child's outer edge, so a centred child of width 300
		// gets distance 150.
		int distance = childCenter <= center ? center - child.getLeft() : child.getRight() - center;
		// Zones start at half the width, and zone i adds width*0.9^i/3; inside zone i the scale
		// runs from 0.9^(i-1) at its inner edge to 0.9^i at its outer edge. Example: width 300,
		// distance 150 falls in zone 1 (150 to 240), giving 0.9+0.1*90/90 = 1.0. At i = 22, 0.9^i
		// first drops to 0.1 or below, so the scale never goes under 0.1.
		for (int i = 1;; ++i) {
			double scaleStep = Math.pow(k, i);
			zoneSize = child.getWidth() * scaleStep * m;
			if (scaleStep <= minScale) {
				scale = minScale;
				break;
			}
			zoneCenter += zoneSize;
			if (distance <= zoneCenter) {
				double scaleStepNext = Math.pow(k, i - 1);
				double stepScale = scaleStepNext - scaleStep;
				scale = scaleStep + stepScale * Math.abs(distance - zoneCenter) / zoneSize;
				break;
			}
		}
		// A shrunken child is shifted toward the centre by the width it lost, leftward when it is
		// right of centre.
		float transform = (float) (child.getWidth() * (1 - scale));
		if (childCenter > center) {
			transform *= -1;
		}
		// The translations around setScale make the scaling pivot on the child's own centre.
		matrix.setScale((float) scale, (float) scale);
		matrix.preTranslate(-width / 2.0f, -height / 2.0f);
		matrix.postTranslate(width / 2.0f + transform, height / 2.0f);
		camera.restore();
		child.invalidate();
		return true;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		if (getAdapter().getCount() < 3) {
			return super.getChildDrawingOrder(childCount, index);
		}
		// For 5 children the order is 0,1,4,3,2, and for 4 it is 0,3,2,1: left children first,
		// then right children from the outside in, and the centre one last so it is on top.
		int center = (childCount % 2 == 1) ? childCount / 2 : (childCount / 2 - 1);
		if (index == center) {
			return childCount - 1;
		}
		if (index > center) {
			return (childCount - index - 1) + center;
		}
		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setAutoScrollEnabled(true);
		lastTouchTime = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false;
		lastTouchTime = System.currentTimeMillis();
		View center = getCenterView();
		if (center != null) {
			float x = e.getX();
			View item = resolveItemView(center);
			PaddedView paddedView = ((PaddedView) item);
			// A tap inside half the content width of the centre item clicks it. Beyond that, the
			// same zone widths as the scaling are walked for up to 20 zones, and zone i scrolls i
			// children, clamped to the child range. Example: width 300, a tap 200 px right of
			// centre lands in zone 1 (150 to 240), so the target is the next child.
			int actualWidth = (item.getWidth()) - paddedView.getContentPadding().left - paddedView.getContentPadding().right;

			double k = 0.9f, m = 1.0f / 3.0f, result = 0;
			double zoneCenter = actualWidth / 2.0f;
			float centerX = Math.abs(getChildCenterX(center) - x);
			if (zoneCenter >= centerX) {
				performItemClick(center, getPositionForView(center), getId());
				handled = true;
			} else {
				for (int i = 1; i <= 20; ++i) {
					double scaleStep = Math.pow(k, i);
					double zoneSize = actualWidth * scaleStep * m;
					zoneCenter += zoneSize;
					if (centerX <= zoneCenter) {
						int index = indexOfChild(center);
						result = index + (getChildCenterX(center) <= x ? i : -i);
						if (result < 0) {
							result = 0;
						}
						if (result >= getChildCount()) {
							result = getChildCount() - 1;
						}
						scrollToChildIndex((int) result);
						break;
					}
				}
				// A tap past all 20 zones still counts as handled, with no scroll.
				handled = true;
			}
		}
		if (!handled)
			handled = super.onSingleTapUp(e);
		return handled;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		lastTouchTime = System.currentTimeMillis();
		scrollForward = velocityX <= 0;
		View center = getCenterView();
		// A slow fling (speed at most 1.5 centre-child widths) steps one item and restarts the
		// auto-scroll delay. A faster one jumps two children when both neighbours two away exist,
		// otherwise one. Negative velocity moves to the right.
		if (center != null && Math.abs(velocityX) <= center.getWidth() * 1.5f) {
			if (velocityX <= 0) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
			scheduleAutoScroll(autoScrollDelay);

		} else {
			int item = indexOfChild(getCenterView());
			int distance = 1;
			if (item - 2 >= 0 && item + 2 < getChildCount()) {
				distance = 2;
			}
			if (velocityX <= 0) {
				scrollToChildIndex(item + distance);
			} else {
				scrollToChildIndex(item - distance);
			}
		}
		return true;
	}
}
