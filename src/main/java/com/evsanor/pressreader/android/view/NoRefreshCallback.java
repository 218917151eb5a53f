package com.evsanor.pressreader.android.view;

final class NoRefreshCallback
    implements com.evsanor.pressreader.android.core.OrderFlow.CancelCallback
{

    final RegistrationFragment host;

    NoRefreshCallback(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    /**
     * Reports the registration result with false, the opposite of RefreshCallback.
     */
    public final void onCancel()
    {
        RegistrationFragment.onRegistrationResult(host, false);
    }
}
