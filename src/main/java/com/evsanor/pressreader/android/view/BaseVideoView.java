/*
 * Base for video views: subclasses report whether they are playing, take their bounds as a RectF,
 * attach to a parent group and load a source string.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseVideoView extends LinearLayout {

	public BaseVideoView(Context context) {
		super(context);
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public abstract boolean isPlaying();

	/**
	 * Play and readiness state kept for subclasses.
	 */
	protected boolean playing;

	protected boolean ready;

	/**
	 * Set while the video is shown full screen.
	 */
	boolean fullscreen;
	
	public abstract void setBounds(RectF rectF);
	
	public abstract void attachTo(ViewGroup parent);
	
	public abstract void loadSource(String source);
}
