/*
 * Stores the url element's text as the current Adget's web view address, with spaces encoded as
 * %20.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class WebUrlEndListener implements EndTextElementListener {
  final MediaContentStartListener mediaContentListener;

  WebUrlEndListener(MediaContentStartListener mediaContentListener) {
    this.mediaContentListener = mediaContentListener;
  }


  @Override
  public final void end(String body) {
    Adget adget = mediaContentListener.panelListener.xmlListener.loader.adget;
    adget.webViewUrl = body.replace(" ", "%20");

    if (!adget.webViewUrl.startsWith("http")) {
      adget.webViewUrl = "http://" + adget.webViewUrl;
    }
  }
}
