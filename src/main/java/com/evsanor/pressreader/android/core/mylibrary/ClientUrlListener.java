/*
 * Builds a license request URL from an element's text plus device and service details, and appends
 * it to the current item's license list; each ending element adds one more URL.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.Locale;

final class ClientUrlListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;
    final Service service;

    ClientUrlListener(MyLibraryCatalog catalog, ValueHolder holder, Service service2) {
        owner = catalog;
        this.holder = holder;
        service = service2;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String s) {
        if (holder.value != null) {
            // Locale.US keeps the %d numbers in ASCII digits, and %%7C emits percent-encoded "|"
            // separators. The activationNumber slot takes service.logoUrl. The last argument turns
            // a pixel dimension into density-independent units before snapping it: for example,
            // 300 px at density 2.0 gives 150, which is passed to nearestHeight.
            String url = String.format(
                Locale.US,
                "%s&clientVer=%s&activationNumber=%s&ClientNumber=%d&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=%d&optionalParameters=true%%7C%%7C%s%%7C1&statistics=",
                    s,
                    PressReaderApplication.instance.deviceInfo.versionName,
                    service.logoUrl,
                    Integer.valueOf(PressReaderApplication.instance.deviceInfo.getClientNumber()),
                    Integer.valueOf(ScreenUtils.clampedScreenDim),
                    Integer.valueOf(ImageLoaderManager.ThumbnailSizes.nearestHeight((int)
                            (PressReaderApplication.instance.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height) / 
                            ScreenUtils.density))));
            ((MyLibraryItem)holder.value).licenseUrls.add(url);
        }
    }
}
