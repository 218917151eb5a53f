/*
 * Auth callback that hands the auth result straight to the task's host as the registration flag,
 * unlike ForwardFalseCallback, which always passes false.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class ProgressCallbackForwarder
    implements ServiceAuthTask.AuthCallback
{

    final RegistrationFragment.RegistrationTask parent;

    ProgressCallbackForwarder(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void onResult(boolean flag)
    {
        parent.host.startRegistration(flag);
    }
}
