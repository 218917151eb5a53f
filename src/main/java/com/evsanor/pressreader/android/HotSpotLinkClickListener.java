/*
 * Opens a hotspot's web address in an external app when its link view is tapped; the view's tag
 * must hold the HotSpot.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class HotSpotLinkClickListener implements View.OnClickListener {
    final HotSpotMapActivity activity;

    HotSpotLinkClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String url = ((HotSpotMapActivity.HotSpot) v.getTag()).url;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = String.format("http://%s", new Object[]{url});
            }
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setData(Uri.parse(url));
                this.activity.startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
