/*
 * Signs out the service held by a ProfileMenuConfirmListener on the thread pool, then updates the
 * UI on the main thread. The listener supplies both the service and the menu item, and the menu
 * item's context decides the final step. The progress dialog passed in is dismissed when the work
 * ends.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRepository;

/**
 * Background task that signs the service out and then redraws the profile menu item on
 * the UI thread.
 */
final class AccountRefreshTask extends AsyncTask {

    final ProgressDialog progressDialog;
	final ProfileMenuConfirmListener owner;
	
	
    AccountRefreshTask(ProfileMenuConfirmListener owner, ProgressDialog progressdialog)
    {
    	super();
    	this.owner = owner;
        progressDialog = progressdialog;
    }
    
    /**
     * The arguments are ignored, and the result is always null.
     */
    protected final Object doInBackground(Object aobj[])
    {
        return refreshAccount();
    }

    
    protected final void onPostExecute(Object void1)
    {
        // When the menu item's context is an activity that is finishing, nothing is touched, not
        // even the progress dialog.
        if((owner.menuItem.getContext() instanceof Activity) && ((Activity)owner.menuItem.getContext()).isFinishing())
        {
            return;
        } else
        {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // A context that is a LocalStore is cast to Activity and recreated as a whole. Any
            // other context only refreshes the menu item.
            if(owner.menuItem.getContext() instanceof LocalStore)
                ((Activity)owner.menuItem.getContext()).recreate();
            else
            	owner.menuItem.refresh();
            return;
        }
    }
		/**
		 * Any exception from the registry is printed and swallowed. Because of that, onPostExecute
		 * still runs and updates the UI even when the sign-out failed.
		 */
		private Void refreshAccount() {

            try
            {
                ServiceRegistry serviceregistry = PressReaderApplication.instance.getServiceRegistry();
                // Signs the service out: it is unregistered and removed (from reachability too
                // unless it is the default one).
                ServiceRegistry.unregister(owner.service, !owner.service.isDefault());
                // If no default service remains after the unregister, a default one is registered
                // again.
                if(ServiceRepository.getDefaultService() == null)
                {
                    serviceregistry.registerDefaultService();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
		}
    

}
