/*
 * Runs at the end of a media content XML. It picks the region's bitmap, either a cached thumbnail
 * or a bundled icon for its media type, and adds the finished Adget to the loader's list. Video
 * and YouTube regions are wrapped in VideoMediaRegion before they are added.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.drawable.BitmapDrawable;
import android.sax.EndElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Adget.XmlLoader;

import java.util.ArrayList;

final class MediaContentEndListener implements EndElementListener {
  final MediaContentStartListener mediaContentListener;

  MediaContentEndListener(MediaContentStartListener mediaContentListener) {
    this.mediaContentListener = mediaContentListener;
  }


  @Override
  public final void end() {
    XmlLoader loader = mediaContentListener.panelListener.xmlListener.loader;

    // thumbnail is set by ThumbnailEndListener, and only when the content XML has a thumbnail
    // element.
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

    // The list is created lazily, so adgets stays null until a region completes.
    if (loader.adgets == null) {
      loader.adgets = new ArrayList<>();
    }

    if (loader.adget.isVideo()) {
      loader.adgets.add(new VideoMediaRegion(loader.adget));
    } else {
      loader.adgets.add(loader.adget);
    }
  }
}
