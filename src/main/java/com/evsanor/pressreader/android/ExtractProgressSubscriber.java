/*
 * Follows the resource extraction that onCreate starts. It shows bytes done against bytes total,
 * and on completion or error clears the extracting flag and lets checkResources continue startup.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.resources.ResourceUpdater;

import rx.Subscriber;

final class ExtractProgressSubscriber extends Subscriber {
	final SplashActivity activity;

	ExtractProgressSubscriber(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNext(Object o) {
		// Each item from the observable is an UpdateProgress. Its bytesDone and bytesTotal fill
		// the extracting_fs format string.
		ResourceUpdater.UpdateProgress progress = (ResourceUpdater.UpdateProgress)o;
		activity.messageView.setText(PressReaderApplication.instance.getString(R.string.extracting_fs, progress.bytesDone, progress.bytesTotal));
	}

	@Override
	public final void onCompleted() {
		activity.extracting = false;
		activity.checkResources();
	}

	@Override
	public final void onError(Throwable exception) {
		// Errors take the same path as completion, so a failed extraction does not stop startup.
		activity.extracting = false;
		activity.checkResources();
	}
}
