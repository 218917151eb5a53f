/*
 * Order-flow cancel callback that puts a new PlanLoadTask on the fragment and runs it on the
 * thread pool.
 */
package com.evsanor.pressreader.android.view;

final class StartLoadTaskCallback
    implements com.evsanor.pressreader.android.core.OrderFlow.CancelCallback
{

    final RegistrationFragment host;

    StartLoadTaskCallback(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    public final void onCancel()
    {
        // A new task is built each time because an AsyncTask can only be executed once; the field
        // is replaced with the new task.
        host.planLoadTask = host.new PlanLoadTask();
        host.planLoadTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
