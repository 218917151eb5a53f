/*
 * Stores the user-profile/user-name text in the same holder as the top-level user-name listener,
 * so whichever element the parser finishes last decides the Service's user name.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class UniversalProfileUserNameListener implements EndTextElementListener {
  UniversalProfileUserNameListener(final ServiceRegistry owner, final ValueHolder userName) {
    super();
    this.owner = owner;
    this.userName = userName;
  }

  public final void end(final String userName) {
    this.userName.value = userName;
  }

  final ServiceRegistry owner;
  private final ValueHolder<String> userName;
}
