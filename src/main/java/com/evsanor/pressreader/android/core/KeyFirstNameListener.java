/*
 * Stores the first-name text found under user-profile in a register-by-key response; it is passed
 * to Service.create and not checked for presence.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyFirstNameListener implements EndTextElementListener {
  KeyFirstNameListener(final ServiceRegistry owner, final ValueHolder firstName) {
    super();
    this.owner= owner;
    this.firstName = firstName;
  }

  public final void end(final String firstName) {
    this.firstName.value = firstName;
  }

  final ServiceRegistry owner;
  private final ValueHolder<String> firstName;
}
