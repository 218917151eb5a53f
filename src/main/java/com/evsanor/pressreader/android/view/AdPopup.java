/*
 * Shows a splash advertisement in a popup window placed against an anchor view. The constructor
 * stores the context, ad config and anchor, and works out the window gravity from the ad's
 * openFrom side. It then posts an AdPopupUpdater to the anchor, so the web content and size are
 * set up later on the anchor's UI queue. showAtAnchor displays the popup.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.core.ads.OpenFrom;
import com.evsanor.pressreader.android.core.ads.SplashConfig;

import java.util.Timer;

public final class AdPopup extends PopupWindow {

    private final String title = "Advertisement Popup";
    Context context;
    public SplashConfig ad;
    View anchor;
    WebView webView;
    int gravity;
    public Timer dismissTimer;

    /**
     * Uses a zero offset, so placement comes only from the gravity worked out in the constructor.
     */
    static void showAtAnchor(AdPopup popup) {
        popup.showAtLocation(popup.anchor, popup.gravity, 0, 0);
    }

    public AdPopup(Context context, View anchor, SplashConfig splashAd) {
		super(context);

		this.context = context;
		ad = splashAd;
		this.anchor = anchor;

		try {

			// If this lookup throws, the stack trace is printed and gravity keeps its default of
			// 0.
			gravity = OpenFrom.dimensionFor(splashAd.openFrom);

		} catch (Exception e) {

			e.printStackTrace();
		}

		this.anchor.post(new AdPopupUpdater(this));
	}
}
