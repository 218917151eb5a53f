/*
 * Opens the link stored in the install_fullversion_link string with ACTION_VIEW, so the handling
 * app is whichever one claims that URI.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Sign-in button handler that opens the full-version link from resources.
 */
final class InstallFullVersionClickListener implements View.OnClickListener {
    final NewOrder order;

    InstallFullVersionClickListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onClick(View view) {
        this.order.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(this.order.getString(R.string.install_fullversion_link))));
    }
}
