/*
 * Turns BundleView callbacks into feedback on the BundleActivity. Load start shows a purchased
 * toast and closes the activity. Error, close, bundle-loaded and refresh each show an error dialog
 * with the shared error title and a message specific to that event.
 */
package com.evsanor.pressreader.android.se;

import android.widget.Toast;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.ui.view.BundleView;

import java.util.List;

final class BundlePurchaseListener implements BundleView.BundleViewListener {
    final BundleActivity activity;

    BundlePurchaseListener(BundleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStarted() {
        // The activity is finished right after showing it.
        Toast.makeText(this.activity, "Bundle purchased", Toast.LENGTH_LONG).show();
        this.activity.finish();
    }

    @Override
    public final void onError() {
        // The message here is a literal rather than a string resource, so it is not localized.
        this.activity.showBundleError(this.activity.getString(R.string.error_dialog_title), "Unknown Error");
    }

    @Override
    public final void onClose() {
        // Close reuses the request-access error string resource as its message.
        this.activity.showBundleError(this.activity.getString(R.string.error_dialog_title), this.activity.getString(R.string.error_request_access_result_102));
    }

    @Override
    public final void onBundleLoaded(Bundle2 bundle, List<Publication> publications) {
        // The loaded bundle and its publications go unused; reaching this callback is reported as
        // registration required.
        this.activity.showBundleError(this.activity.getString(R.string.error_dialog_title), "Registration required");
    }

    @Override
    public final void onRefresh() {
        this.activity.showBundleError(this.activity.getString(R.string.error_dialog_title), "Bundle has already been applied");
    }
}
