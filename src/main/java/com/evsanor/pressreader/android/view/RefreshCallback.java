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
     * Runs the registration task as a promo code check (true), the opposite of NoRefreshCallback.
     */
    public final void onCancel()
    {
        host.executeRegistrationTask(true);
    }
}
