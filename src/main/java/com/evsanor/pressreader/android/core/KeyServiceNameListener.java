/*
 * Stores the service-name text of a register-by-key response, which registerByKey uses as the new
 * Service's name in place of the requested one, without comparing them.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyServiceNameListener implements EndTextElementListener {
  KeyServiceNameListener(final ServiceRegistry owner, final ValueHolder serviceName) {
    super();
    this.owner = owner;
    this.serviceName = serviceName;
  }

  public final void end(final String serviceName) {
    this.serviceName.value = serviceName;
  }

  final ServiceRegistry owner;
  private final ValueHolder<java.lang.String> serviceName;
}
