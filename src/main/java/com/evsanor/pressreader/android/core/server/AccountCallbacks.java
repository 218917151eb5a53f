/*
 * Namespace holder for a one-method callback interface; the private constructor stops
 * instantiation.
 */
package com.evsanor.pressreader.android.core.server;

/**
 * Callbacks of the account screens.
 */
public final class AccountCallbacks {

    private AccountCallbacks() {
    }

    public interface OnAccountCreated {
        void onAccountCreated();
    }
}
