/*
 * Stores the last-name text under user-profile in a register-by-key response; if the element
 * repeats, the last one parsed replaces earlier ones.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class KeyLastNameListener implements EndTextElementListener {
  KeyLastNameListener(final ServiceRegistry owner, final ValueHolder lastName) {
    super();
    this.owner = owner;
    this.lastName = lastName;
  }

  public final void end(final String lastName) {
    this.lastName.value = lastName;
  }

  final ServiceRegistry owner;
  private final ValueHolder<String> lastName;
}
