/*
 * Dialog button handler that, once the user confirms, passes the loader fragment's account to the
 * Accounts screen as the selected account.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class AccountsConfirmCallback implements DialogInterface.OnClickListener {
    final Accounts.AccountLoader fragment;

    AccountsConfirmCallback(Accounts.AccountLoader fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Skips the call when the fragment is detached or its activity is finishing. The cast
        // assumes the fragment is hosted by Accounts.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            Accounts.onAccountSelected((Accounts) this.fragment.getActivity(), this.fragment.account);
        }
    }
}
