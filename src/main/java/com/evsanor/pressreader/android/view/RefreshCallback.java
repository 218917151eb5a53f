package com.evsanor.pressreader.android.view;

final class RefreshCallback
    implements com.evsanor.pressreader.android.core.OrderFlow.CancelCallback
{

    final RegistrationFragment host;

    RefreshCallback(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    /**
     * Reports the registration result with true, the opposite of NoRefreshCallback.
     */
    public final void onCancel()
    {
        RegistrationFragment.onRegistrationResult(host, true);
    }
}
