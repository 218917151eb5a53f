/*
 * Stores the service-url text of a register-by-key response; if it or the activation number is
 * missing, registerByKey throws instead of creating a Service.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyServiceUrlListener implements EndTextElementListener {
  KeyServiceUrlListener(final ServiceRegistry owner, final ValueHolder serviceUrl) {
    super();
    this.owner = owner;
    this.serviceUrl = serviceUrl;
  }

  public final void end(final String serviceUrl) {
    this.serviceUrl.value = serviceUrl;
  }

  final ServiceRegistry owner;
  private final ValueHolder<String> serviceUrl;
}
