package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.resources.ResourceUpdater;

import rx.g_2;

final class ExtractProgressSubscriber extends g_2 {
	final SplashActivity activity;

	ExtractProgressSubscriber(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(Object o) {
		ResourceUpdater.UpdateProgress progress = (ResourceUpdater.UpdateProgress)o;
		activity.messageView.setText(PressReaderApplication.instance.getString(R.string.extracting_fs, progress.bytesDone, progress.bytesTotal));
	}

	@Override
	public final void l_() {
		activity.extracting = false;
		activity.checkResources();
	}

	@Override
	public final void a(Throwable exception) {
		activity.extracting = false;
		activity.checkResources();
	}
}
