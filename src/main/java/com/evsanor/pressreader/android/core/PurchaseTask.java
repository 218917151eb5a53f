/*
 * Runs one issue purchase in the background and reports it on the UI thread. onPreExecute shows a
 * progress dialog; the background step calls the handler's processPurchase; and onPostExecute
 * clears busy, closes the progress dialog, shows an error on failure and passes the outcome to the
 * result listener. The error text, the exception and the card-rejected flag are written on the
 * worker thread and read afterwards in onPostExecute.
 */
package com.evsanor.pressreader.android.core;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.registration.NotValidCCException;

final class PurchaseTask extends AsyncTask<Void, Void, Boolean> {
    private final ValueHolder<String> pendingToken;
    private Throwable error;
    private boolean cardRejected;
    private ProgressDialog progressDialog;
    final IssueAccessHandler owner;

    PurchaseTask(IssueAccessHandler owner) {
        this.owner = owner;
        // Starts with the generic cannot-process text, which is what a false result without an
        // exception shows unless processPurchase changes it.
        pendingToken = new ValueHolder<>(PressReaderApplication.instance.getString(R.string.error_cannot_process_purchase));
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return performPurchase();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        owner.busy = false;
        // Dismissing can throw IllegalArgumentException when the dialog's window is no longer
        // attached; it is ignored so that the error and the result are still delivered.
        try {
            if (owner.activity != null && !owner.activity.isFinishing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {

        }
        if (!result && owner.activity != null && !owner.activity.isFinishing()) {
            owner.showPurchaseError(error, pendingToken.value, cardRejected);
        }
        if (owner.resultListener != null && owner.activity != null && !owner.activity.isFinishing()) {
            owner.resultListener.onResult(result);
        }
    }

    @Override
    protected final void onPreExecute() {
        PressReaderApplication.instance.getDialogHelper();
        progressDialog = DialogHelper.showProgress(owner.activity,
                PressReaderApplication.instance.getText(R.string.dlg_processing));
        progressDialog.show();
    }

    /**
     * Success also clears ServiceApi's response cache. A NotValidCCException marks the card as
     * rejected, and any other throwable is kept as the error, which makes showPurchaseError show
     * the retry message.
     */
    private Boolean performPurchase() {
        try {
            if (owner.processPurchase(pendingToken)) {
                ServiceApi.clearResponseCache();
                return true;
            }

        } catch (NotValidCCException e) {
            cardRejected = true;
            error = e;
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }
        return false;
    }
}
