/*
 * Runs on the task executor and fetches splash-screen ads for the default service. It keeps the
 * first ad on the activity, then always hands control back to the UI thread through
 * AdShowRunnable.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.ads.AdItem;

import java.util.List;

final class AdLoadTask extends TaskExecutor.Task {
	final SplashActivity activity;

	AdLoadTask(SplashActivity activity, String tag) {
		super(tag);

		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			List<AdItem> list = ServiceApi.getAdSplashScreens(ServiceRepository.getDefaultService());

			// With an empty list, adItem is left as it was, so AdShowRunnable skips the ad.
			if (list.size() > 0) {
				activity.adItem = list.get(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached on success and on failure alike, so the splash flow always goes on.
		activity.runOnUiThread(new AdShowRunnable(this));
	}
}
