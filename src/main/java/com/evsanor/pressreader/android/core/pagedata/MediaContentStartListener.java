/*
 * Reads the type, version and id of a mediaContent element and derives the current Adget's
 * xmlPrefix. It then downloads and parses the matching service XML. The thumbnail, files and url
 * children of that XML fill the Adget, and its root end hands the Adget to the loader's list.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.evsanor.pressreader.android.core.pagedata.Adget.MediaType;
import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;

final class MediaContentStartListener implements StartElementListener {
  final PanelStartListener panelListener;

  MediaContentStartListener(PanelStartListener panelListener) {
    this.panelListener = panelListener;
  }


  @Override
  public final void start(Attributes attributes) {
    XmlLoader loader = panelListener.xmlListener.loader;

    // Goes through MediaType.parse, so an unrecognised type becomes video.
    loader.adget.mediaType = MediaType.parse(attributes.getValue("type"));
    loader.version = attributes.getValue("version");
    loader.serviceId = attributes.getValue("id");

    // For id "42" and version "3" the prefix is "42_3.xml/": the name of the XML fetched below,
    // followed by a slash.
    loader.adget.xmlPrefix = loader.serviceId + "_" + loader.version + ".xml" + '/';

    String url = "http://download.media.example/mediaservice/" + loader.serviceId + "_" + loader.version + ".xml";

    try {

      InputStream is = new BufferedInputStream(new URL(url).openStream());

      RootElement mediaRootElement = new RootElement("root");
      mediaRootElement.getChild("thumbnail").setEndTextElementListener(new ThumbnailEndListener(this));
      mediaRootElement.getChild("files").getChild("file").setEndTextElementListener(new GalleryFileEndListener(this));
      mediaRootElement.getChild("url").setEndTextElementListener(new WebUrlEndListener(this));
      mediaRootElement.setEndElementListener(new MediaContentEndListener(this));

      // A parse error is printed and ignored, and the stream is closed either way. An Adget whose
      // root end was never reached is not added to the list.
      try {
        Xml.parse(is, Xml.Encoding.UTF_8, mediaRootElement.getContentHandler());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          is.close();
        } catch (IOException ignored) {
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }


  }
}
