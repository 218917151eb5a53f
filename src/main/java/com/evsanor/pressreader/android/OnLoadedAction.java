/*
 * Receives, on the main thread, whether page articles loaded and, if they did and the view is
 * still usable, relays out and redraws the render view.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class OnLoadedAction implements Action1 {

	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class over the parent {@code OnPageLoadAction}
	 */
	OnLoadedAction(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void call(final Object result) {
		// result must be a Boolean; a null would throw on unboxing.
		if ((Boolean) result && parent.newspaperView.issue != null
				&& !parent.newspaperView.isFinishing()
				&& parent.newspaperView.renderView != null) {

			parent.newspaperView.renderView.getDisplayBox().invalidateLayout();
			parent.newspaperView.renderView.postInvalidate();
		}
	}
}
