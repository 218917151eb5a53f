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
     * Runs the registration task as the account registration (false), the opposite of RefreshCallback.
     */
    public final void onCancel()
    {
        host.executeRegistrationTask(false);
    }
}
