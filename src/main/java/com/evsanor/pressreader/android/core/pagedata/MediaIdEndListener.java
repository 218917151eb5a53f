/*
 * Stores the mediaObjectId text on the current Adget; MediaXmlEndListener later uses it to name
 * the zip entry it parses.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

final class MediaIdEndListener implements EndTextElementListener {
  final XmlLoader loader;

  MediaIdEndListener(XmlLoader loader) {
    this.loader = loader;
  }


  @Override
  public final void end(String body) {
    loader.adget.mediaId = body;
  }
}
