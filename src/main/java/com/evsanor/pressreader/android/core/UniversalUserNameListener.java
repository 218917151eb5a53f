/*
 * Stores the top-level user-name text of a universal-register response in the holder shared with
 * user-profile/user-name, so the later element overwrites the earlier one.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class UniversalUserNameListener implements EndTextElementListener {
  UniversalUserNameListener(final ServiceRegistry owner, final ValueHolder userName) {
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
