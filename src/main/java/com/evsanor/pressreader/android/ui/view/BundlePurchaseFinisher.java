/*
 * After a bundle purchase, starts the main screen built by the app's intent factory and finishes
 * the host activity, so back does not return to registration.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.se.GApp;

final class BundlePurchaseFinisher implements Runnable {

  final BundlePurchaseListener callbacks;

  BundlePurchaseFinisher(BundlePurchaseListener callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public final void run() {
    this.callbacks.fragment.startActivity(GApp.instance.getIntentFactory().createMainIntent());
    this.callbacks.fragment.getActivity().finish();
  }
}
