/*
 * Refreshes account data for an Accounts.AccountLoader on a background thread, then calls its
 * onLoadFinished on the UI thread after the subscription status has been stored on the loader.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.ServiceApi;

final class AccountLoadTask
  extends AsyncTask<Object, Void, Object>
{
  final Accounts.AccountLoader owner;
  
  AccountLoadTask(Accounts.AccountLoader paramAccountLoader)
  {
    owner = paramAccountLoader;
  }
  
  @Override
  protected final Object doInBackground(Object... paramVarArgs)
  {
    // The return value is ignored; only the status fetched next is kept.
    ServiceApi.getUserProfile(owner.service, true);
    owner.status = ServiceApi.getSubscriptionStatus(owner.service);
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    owner.onLoadFinished();
  }
}
