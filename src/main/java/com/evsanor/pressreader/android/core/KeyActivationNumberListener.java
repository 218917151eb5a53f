/*
 * Stores the activation-number text of a register-by-key response; registerByKey throws
 * InvalidResponseException when this holder has no value after the request.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyActivationNumberListener implements EndTextElementListener {
  KeyActivationNumberListener(final ServiceRegistry owner, final ValueHolder activationNumber) {
    super();
    this.owner = owner;
    this.activationNumber = activationNumber;
  }

  public final void end(final String activationNumber) {
    this.activationNumber.value = activationNumber;
  }

  final ServiceRegistry owner;
  private final ValueHolder<java.lang.String> activationNumber;
}
