/*
 * Appends each gallery file name to the current Adget's link list, with spaces encoded as %20 and
 * xmlPrefix in front. The list is created on the first file.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

final class GalleryFileEndListener implements EndTextElementListener {
  final MediaContentStartListener mediaContentListener;

  GalleryFileEndListener(MediaContentStartListener mediaContentListener) {
    this.mediaContentListener = mediaContentListener;
  }


  @Override
  public final void end(String body) {
    Adget adget = mediaContentListener.panelListener.xmlListener.loader.adget;
    if (adget.galleryLinks == null) {
      adget.galleryLinks = new ArrayList<>();
    }

    // MediaContentStartListener sets xmlPrefix before it parses this XML.
    adget.galleryLinks.add(adget.xmlPrefix + body.replace(" ", "%20"));
  }
}
