/*
 * Stores the baseapplication-url text of a register-by-key response; unlike the service URL it is
 * not checked, and it reaches Service.create even when absent.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyBaseAppUrlListener implements EndTextElementListener {
  KeyBaseAppUrlListener(final ServiceRegistry owner, final ValueHolder baseAppUrl) {
    super();
    this.owner = owner;
    this.baseAppUrl = baseAppUrl;
  }

  public final void end(final String baseAppUrl) {
    this.baseAppUrl.value = baseAppUrl;
  }

  final ServiceRegistry owner;
  private final ValueHolder<java.lang.String> baseAppUrl;
}
