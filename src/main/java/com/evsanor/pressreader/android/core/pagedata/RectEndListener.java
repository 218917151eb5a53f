/*
 * Parses the rect element's text into the current Adget's layout rectangle, using the same parser
 * as the JSON constructor.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

final class RectEndListener implements EndTextElementListener {
  final XmlLoader loader;

  RectEndListener(XmlLoader loader) {
    this.loader = loader;
  }


  @Override
  public final void end(String body) {
    loader.adget.layoutRect = ArticleBounds.parse(body);
  }
}
