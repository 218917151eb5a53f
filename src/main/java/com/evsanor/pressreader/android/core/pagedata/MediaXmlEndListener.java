/*
 * Runs when the outer root element closes. It parses the zip entry media_<mediaId>.xml, whose
 * panel elements drive the region's content loading, and then picks a bitmap for the current
 * Adget.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.drawable.BitmapDrawable;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

import java.io.File;

final class MediaXmlEndListener implements EndElementListener {
  final XmlLoader loader;
  final File file;

  MediaXmlEndListener(XmlLoader loader, File file) {
    this.loader = loader;
    this.file = file;
  }


  @Override
  public final void end() {

    // Only view/mainPanel/panel has a listener; every other element in the entry is skipped.
    RootElement rootElement = new RootElement("root");

    Element panel = rootElement.getChild("view").getChild("mainPanel").getChild("panel");
    panel.setStartElementListener(new PanelStartListener(this));

    Adget.XmlLoader.parseZipEntry(file, "media_" + loader.adget.mediaId + ".xml", rootElement);

    // Runs after parseZipEntry returns, so a thumbnail found while parsing the panels is already
    // set. The bitmap is chosen again here even if a panel listener already chose one.
    if (loader.adget.thumbnail == null) {

      int resourceId = 0;
      switch (loader.adget.mediaType) {
        case video:
        case youtube:
          resourceId = R.drawable.adget_video;
          break;
        case webView:
          resourceId = R.drawable.adget_url;
          break;
        case imageGallery:
          resourceId = R.drawable.adget_gallery;
          break;
        default:
          break;

      }

      if (resourceId != 0) {
        loader.adget.bitmap = ((BitmapDrawable)PressReaderApplication.instance.getResources().
                getDrawable(resourceId)).getBitmap();
      }

    } else {
      loader.adget.bitmap = Adget.loadBitmap(loader.adget.xmlPrefix + loader.adget.thumbnail);
    }
  }
}
