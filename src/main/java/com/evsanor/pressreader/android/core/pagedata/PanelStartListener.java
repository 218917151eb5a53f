/*
 * Handles one panel element of a media XML. Video references are resolved directly from refId;
 * every other reference type is followed into a mediaContent_<id>.xml entry of the same zip. In
 * both cases the current Adget ends up with a bitmap and is added to the loader's list: here for
 * videos, through MediaContentEndListener otherwise.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.drawable.BitmapDrawable;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Adget.RefType;
import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

import org.xml.sax.Attributes;

import java.util.ArrayList;

final class PanelStartListener implements StartElementListener {
  final MediaXmlEndListener xmlListener;

  PanelStartListener(MediaXmlEndListener xmlListener) {
    this.xmlListener = xmlListener;
  }


  @Override
  public final void start(Attributes attributes) {

    XmlLoader mediaXmlLoader = xmlListener.loader;
    // refType must be exactly a RefType constant name. Otherwise valueOf throws, which ends the
    // parse, and parseZipEntry prints and swallows the error.
    mediaXmlLoader.refType = RefType.valueOf(attributes.getValue("refType"));
    String refId = attributes.getValue("refId");

    if (mediaXmlLoader.refType == RefType.VideoUrl ||
            mediaXmlLoader.refType == RefType.YouTubeId) {

      // refId holds "mediaId|videoReference"
      String[] ids = refId.split("\\|");

      // A refId without exactly one "|" is ignored and no region is added. For "7|clip.mp4",
      // mediaId becomes "7" and videoUrl becomes "clip.mp4".
      if (ids.length == 2) {

        mediaXmlLoader.mediaId = ids[0];
        mediaXmlLoader.secondaryId = ids[1];

        mediaXmlLoader.adget.videoUrl = mediaXmlLoader.secondaryId;
        // The ref type overrides any media type set earlier.
        mediaXmlLoader.adget.mediaType = mediaXmlLoader.refType == RefType.VideoUrl ?
                Adget.MediaType.video : Adget.MediaType.youtube;

        // No content XML is parsed on this path, so a thumbnail is present only if an earlier
        // panel of the same Adget set one.
        if (mediaXmlLoader.adget.thumbnail == null) {

          int resourceId = 0;
          switch (mediaXmlLoader.adget.mediaType) {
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
            mediaXmlLoader.adget.bitmap = ((BitmapDrawable)PressReaderApplication.instance.getResources().
                    getDrawable(resourceId)).getBitmap();
          }

        } else {
          mediaXmlLoader.adget.bitmap = Adget.loadBitmap(mediaXmlLoader.adget.xmlPrefix + mediaXmlLoader.adget.thumbnail);
        }

        if (mediaXmlLoader.adgets == null) {
          mediaXmlLoader.adgets = new ArrayList<>();
        }

        // mediaType was just set to video or youtube, so isVideo holds and the region is always
        // wrapped in VideoMediaRegion.
        if (mediaXmlLoader.adget.isVideo()) {
          mediaXmlLoader.adgets.add(new VideoMediaRegion(mediaXmlLoader.adget));
        } else {
          mediaXmlLoader.adgets.add(mediaXmlLoader.adget);
        }
      }

    } else {

      // Form and MediaContent references use the whole refId as the content id; for example, "7"
      // opens mediaContent_7.xml.
      mediaXmlLoader.mediaId = refId;
      RootElement mediaContentRootElement = new RootElement("mediaContent");

      mediaContentRootElement.setStartElementListener(new MediaContentStartListener(this));
      Adget.XmlLoader.parseZipEntry(xmlListener.file, "mediaContent_"
              + mediaXmlLoader.mediaId
              + ".xml", mediaContentRootElement);
    }
  }
}
