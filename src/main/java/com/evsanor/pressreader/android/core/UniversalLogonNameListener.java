/*
 * Stores the logon-name text under user-profile in a universal-register response;
 * registerUniversal passes it to Service.create without requiring it.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class UniversalLogonNameListener implements EndTextElementListener {
  UniversalLogonNameListener(final ServiceRegistry owner, final ValueHolder logonName) {
    super();
    this.owner = owner;
    this.logonName = logonName;
  }

  public final void end(final String logonName) {
    this.logonName.value = logonName;
  }

  final ServiceRegistry owner;
  private final ValueHolder<String> logonName;
}
