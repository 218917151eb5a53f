/*
 * Records the thumbnail name with spaces encoded as %20 and fetches it at once, so the file is
 * cached before MediaContentEndListener loads it again. The bitmap returned here is discarded.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class ThumbnailEndListener implements EndTextElementListener {
  final MediaContentStartListener mediaContentListener;

  ThumbnailEndListener(MediaContentStartListener mediaContentListener) {
    this.mediaContentListener = mediaContentListener;
  }


  @Override
  public final void end(String body) {
    Adget adget = mediaContentListener.panelListener.xmlListener.loader.adget;
    adget.thumbnail = body.replace(" ", "%20");
    Adget.loadBitmap(adget.xmlPrefix + adget.thumbnail);
  }
}
