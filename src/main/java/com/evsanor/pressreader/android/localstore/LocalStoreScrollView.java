/*
 * A ScrollView that never intercepts touches from more than one pointer. For single touches it
 * defers to ScrollView.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LocalStoreScrollView extends ScrollView {

	public LocalStoreScrollView(Context context) {
		super(context);
	}

	public LocalStoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocalStoreScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// trying to prevent crash on onInterceptTouchEvent
		boolean intercepted = false;
    	
    	// With one pointer, anything thrown by ScrollView is printed and treated as not
    	// intercepted, so the child keeps the gesture.
    	if (ev.getPointerCount() <= 1) {
	    	try {
	    		intercepted = super.onInterceptTouchEvent(ev);
			} catch (Throwable e) {
				e.printStackTrace();
			} 
    	}
    	
		return  intercepted; 
	}
}
