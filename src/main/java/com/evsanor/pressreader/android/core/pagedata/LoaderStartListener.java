/*
 * Creates a fresh Adget at each root element, so fields set by later listeners land on a new
 * object rather than the previous region.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

import org.xml.sax.Attributes;

final class LoaderStartListener implements StartElementListener {
  final XmlLoader loader;

  LoaderStartListener(XmlLoader loader) {
    this.loader = loader;
  }


  @Override
  public final void start(Attributes attributes) {
    loader.adget = new Adget();
  }
}
