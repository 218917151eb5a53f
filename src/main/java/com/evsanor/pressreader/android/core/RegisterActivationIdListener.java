/*
 * Stores the activation-id text of a register-device response; registerDevice passes it to
 * Service.create without requiring it, so it may stay unset.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class RegisterActivationIdListener implements EndTextElementListener {
  RegisterActivationIdListener(final ServiceRegistry owner, final ValueHolder activationId) {
    super();
    this.owner= owner;
    this.activationId = activationId;
  }

  public final void end(String activationId) {
    this.activationId.value = activationId;
  }


  final ServiceRegistry owner;
  private final ValueHolder<String> activationId;
}
