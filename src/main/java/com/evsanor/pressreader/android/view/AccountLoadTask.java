/*
 * Background task that fetches the user profile for one service, then posts the result to the main
 * thread, where an AccountUpdateRunnable updates the drawer's profile header.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceInfo;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class AccountLoadTask extends TaskExecutor.Task {

    final DrawerLayoutEx drawer;
    final Service service;
    
    AccountLoadTask(DrawerLayoutEx drawer_, String name, Service service_) {
        super(name);
        drawer = drawer_;
        service = service_;
    }
    
    @Override
    public final void run() {
        // The profile call runs on the executor thread. A null result is posted as well, and the
        // runnable then falls back to the default account header.
        ServiceInfo result = ServiceApi.getUserProfile(service, false);
        MainHandler.initHandler();
        MainHandler.handler.post(new AccountUpdateRunnable(this, result));
    }
    
}
