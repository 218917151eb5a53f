/*
 * Fills an AdPopup with a WebView once the anchor runs the posted task. It sizes the popup from
 * the screen size and the ad's side length, attaches the client and touch listener, and loads the
 * ad URL for the current orientation. It reads and writes the popup's package-private fields
 * directly.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.evsanor.pressreader.android.core.ads.OpenFrom;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class AdPopupUpdater implements Runnable {

	final AdPopup popup;

	AdPopupUpdater(AdPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void run() {
		popup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popup.webView = new WebView(popup.context);

		popup.setContentView(popup.webView);

		Pair<Integer, Integer> screenSize = DisplayUtils.getScreenSize();
		// Only rotation 0 counts as portrait, and every other rotation loads the landscape URL.
		final boolean isPortrait = DisplayUtils.getRotation() == 0;

		final boolean isSidePanel = popup.ad.openFrom == OpenFrom.RIGHT
				|| popup.ad.openFrom == OpenFrom.LEFT;

		// Left and right panels take sideLength as width and the full screen height. Other panels
		// take the full width and sideLength as height. Both values go through dpToPx, so both are
		// treated as dp. Example: a 360x640 screen with a side panel of 300 gives dpToPx(300) by
		// dpToPx(640).
		if (isPortrait) {
			popup.setWidth(ScreenUtils.dpToPx(isSidePanel ? popup.ad.sideLength
					: screenSize.first));
			popup.setHeight(ScreenUtils.dpToPx(isSidePanel ? screenSize.second
					: popup.ad.sideLength));

		} else {
			popup.setWidth(ScreenUtils.dpToPx(isSidePanel ? popup.ad.sideLength
					: screenSize.first));
			popup.setHeight(ScreenUtils.dpToPx(isSidePanel ? screenSize.second
					: popup.ad.sideLength));
		}

		if (popup.webView == null) {
			Log.w("Advertisement Popup", "Web view not found");

		} else {
			popup.webView.setWebViewClient(new WebViewUrlClient(popup));
			popup.webView.setOnTouchListener(new ConsumeTouchListener(popup));
			popup.webView
					.loadUrl(isPortrait ? popup.ad.portraitUrl
							: popup.ad.landscapeUrl);
		}
	}
}
