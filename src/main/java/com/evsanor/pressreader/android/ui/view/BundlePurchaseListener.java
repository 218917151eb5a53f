/*
 * Relays bundle view events to the registration fragment. A successful purchase shows a toast and
 * then the account-created dialog, whose dismissal runs BundlePurchaseFinisher. Error, close and
 * refresh events each show their own error string, and a loaded bundle is stored on the fragment
 * before it moves to the next page.
 */
package com.evsanor.pressreader.android.ui.view;

import android.widget.Toast;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

final class BundlePurchaseListener implements BundleView.BundleViewListener {

  final RegistrationFragment fragment;

  BundlePurchaseListener(RegistrationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLoadStarted() {
    Toast.makeText(this.fragment.getActivity(), R.string.bundles_purchased, Toast.LENGTH_LONG).show();
    this.fragment.showAccountCreatedDialog(new BundlePurchaseFinisher(this));
  }

  @Override
  public final void onError() {
    this.fragment.showError(this.fragment.getString(R.string.bundles_unknown_error));
  }

  @Override
  public final void onClose() {
    this.fragment.showError(this.fragment.getString(R.string.error_request_access_result_102));
  }

  @Override
  public final void onBundleLoaded(Bundle2 bundle, List<Publication> items) {
    // Stored before showNextPage so that later pages can read the chosen bundle and its
    // publications.
    this.fragment.selectedBundle = bundle;
    this.fragment.bundleItems = items;
    this.fragment.showNextPage();
  }

  @Override
  public final void onRefresh() {
    this.fragment.showError(this.fragment.getString(R.string.bundles_already_applied));
  }
}
