/*
 * Done callback for an order flow. When it fires, it starts registration on the task's host
 * fragment with the flag set to false.
 */
package com.evsanor.pressreader.android.view;

final class ForwardFalseCallback
    implements com.evsanor.pressreader.android.core.OrderFlow.DoneCallback
{

    final RegistrationFragment.RegistrationTask parent;

    ForwardFalseCallback(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void onDone()
    {
        parent.host.startRegistration(false);
    }
}
