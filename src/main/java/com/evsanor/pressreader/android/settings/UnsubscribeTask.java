/*
 * Deletes one subscription's order off the main thread. It then closes the progress dialog and, if
 * the deletion succeeded and the activity is still alive, drops the subscription's row from the
 * adapter.
 */
package com.evsanor.pressreader.android.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.Subscription;

final class UnsubscribeTask extends AsyncTask<Void, Void, Boolean> {
    // constructor
    UnsubscribeTask(UnsubscribeCallback parent, ProgressDialog progressDialog) {
        this.parent = parent;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        // The result decides whether the row is removed.
        return this.parent.listener.subscription.deleteOrder(false, true);
    }

    @Override
    protected final void onPostExecute(Boolean deleted) {
        // Dismissing can fail once the activity is gone, so any exception here is swallowed and
        // the row update still runs.
        try {
            if (this.progressDialog.isShowing() && !this.parent.listener.fragment.getActivity().isFinishing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        if (!(this.parent.listener.fragment.getActivity() == null || this.parent.listener.fragment.getActivity().isFinishing() || !deleted)) {
            SubscriptionsFragment.SubscriptionAdapter subscriptionAdapter = (SubscriptionsFragment.SubscriptionAdapter) this.parent.listener.fragment.recyclerView.getCurrentList().getAdapter();
            Subscription subscription = this.parent.listener.subscription;
            // The row is found by equality in case the list changed since it was bound; -1 means
            // it is already gone.
            int indexOf = subscriptionAdapter.subscriptions.indexOf(subscription);
            if (indexOf >= 0) {
                subscriptionAdapter.subscriptions.remove(indexOf);
                // Notifying only the removed index lets the RecyclerView drop that single row.
                subscriptionAdapter.notifyItemRemoved(indexOf);
            }
        }
    }

    // parent
    final UnsubscribeCallback parent;
    final ProgressDialog progressDialog;
}
