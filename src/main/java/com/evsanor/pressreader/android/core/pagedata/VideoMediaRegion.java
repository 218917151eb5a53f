/*
 * Wraps a video media region that draws its picture until a player view is attached, then keeps
 * that view placed over the page. attach builds a web player for youtube media or a native player
 * otherwise, loads the URL and inserts the view into the canvas layout. onLayout hands the view
 * over through attachTo and marks the region detached, and onAttached stretches a playing view to
 * fill its parent. Regions under 120 units on either side are flagged too small, and a touch on
 * one runs onLayout.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.view.BaseVideoView;
import com.evsanor.pressreader.android.view.VideoView;
import com.evsanor.pressreader.android.view.VideoWebView;

public final class VideoMediaRegion extends Adget {
	private boolean attached;
	private BaseVideoView videoView;
	private boolean tooSmall;
	private RectF bounds;

	protected VideoMediaRegion(Adget source) {
		this.layoutRect = source.layoutRect;
		this.videoUrl = source.videoUrl;
		this.mediaType = source.mediaType;
		this.bitmap = source.bitmap;
		// Either side under 120 sets the flag, e.g. 200 by 100. The flag is passed to both players
		// and makes onTouch consume taps.
		this.tooSmall = layoutRect.width < 120 || layoutRect.height < 120;
		this.bounds = new RectF();
	}

	@Override
	protected final void drawContent(Canvas canvas, Paint paint, float scale, RectF rect) {
		if (attached && !isVideoReady()) {
			// attached but not playing yet: keep the video view's size and position in sync with the page
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
			lp.width = (int) (layoutRect.width * scale);
			lp.height = (int) (layoutRect.height * scale);
			lp.leftMargin = (int) rect.left;
			lp.topMargin = (int) rect.top;

			videoView.setLayoutParams(lp);
		} else {
			// When detached or playing, bounds get the scaled on-page box, e.g. left 10, width 200
			// and scale 1.5 give right 310. Any existing view receives that box, and then the base
			// drawing runs.
			bounds.left = rect.left;
			bounds.top = rect.top;
			bounds.right = rect.left + layoutRect.width * scale;
			bounds.bottom = rect.top + layoutRect.height * scale;
			if (videoView != null) {
				videoView.setBounds(bounds);
			}
			super.drawContent(canvas, paint, scale, rect);
		}
	}

	private boolean isVideoReady() {
		return videoView != null && videoView.isPlaying();
	}

	public final void attach(Context context, ViewGroup canvasLayout) {
		// Does nothing while attached; a view created earlier is reused and given the source
		// again.
		if (!attached) {
			if (mediaType == Adget.MediaType.youtube) {
				if (videoView == null) {
					videoView = new VideoWebView(context, canvasLayout, bounds, tooSmall);
				}
			} else {
				if (videoView == null) {
					videoView = new VideoView(context, tooSmall);
					// The native player starts at the unscaled region size; drawContent rescales
					// it on later draws.
					videoView.setLayoutParams(new FrameLayout.LayoutParams(layoutRect.width, layoutRect.height));
				}
			}
			videoView.loadSource(videoUrl);
			// The view is inserted at child index 1, just above the layout's first child.
			canvasLayout.addView(videoView, 1);
			attached = true;
		}
	}

	@Override
	public final void onLayout(ViewGroup canvasLayout) {
		if (videoView != null) {
			canvasLayout.removeView(videoView);
			videoView.attachTo(canvasLayout);
		}
		attached = false;
	}

	@Override
	public final void onAttached() {
		if (isVideoReady()) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
			lp.leftMargin = 0;
			lp.topMargin = 0;
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			videoView.setLayoutParams(lp);
		}
	}

	@Override
	public final boolean onTouch(ViewGroup canvasLayout) {
		// Only too-small regions consume the touch; every other region returns false.
		boolean consumed = false;
		if (tooSmall) {
			onLayout(canvasLayout);
			canvasLayout.postInvalidate();
			consumed = true;
		}
		return consumed;
	}
}
