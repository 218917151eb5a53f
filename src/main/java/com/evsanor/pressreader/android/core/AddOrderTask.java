/*
 * Runs a subscription order off the main thread. It first deletes any existing order for the CID
 * on the given service. When asked to subscribe, it then posts a create-order2 request and resyncs
 * subscriptions from the server. The background step returns null on success or an error message,
 * and onPostExecute passes that to the listener on the UI thread.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class AddOrderTask extends AsyncTask {

    final String cid;
    final Service service;
    final boolean deleteIncludeSupplements;
    final boolean deleteKeepParent;
    final boolean subscribe;
    final boolean includeSupplements;
    final Subscription.SubscriptionListener listener;

    AddOrderTask(String cid, Service service, boolean deleteIncludeSupplements, boolean deleteKeepParent, boolean subscribe, boolean includeSupplements, Subscription.SubscriptionListener listener) {
        this.cid = cid;
        this.service = service;
        this.deleteIncludeSupplements = deleteIncludeSupplements;
        this.deleteKeepParent = deleteKeepParent;
        this.subscribe = subscribe;
        this.includeSupplements = includeSupplements;
        this.listener = listener;
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return addOrder();
    }

    @Override
    protected final void onPostExecute(Object message) {
        // A null result means every step passed; any non-null string is treated as the error to
        // report.
        final String result = (String) message;
        if (result == null) {
            listener.onSuccess();
        } else {
            listener.onError(result);
        }
    }

    private String addOrder() {
        // Taken before the delete so the final notifyChanges compares against the state before
        // this task changed anything.
        final List<Subscription> old = Subscription.getAll();

        final Subscription item = Subscription.findByCid(cid, service);
        // The boolean from deleteOrder is ignored, so a failed delete does not stop the new order.
        if (item != null) {
            item.deleteOrder(deleteIncludeSupplements, deleteKeepParent);
        }
        if (subscribe) {
            try {
                final String cid = this.cid;
                final boolean includeSupplements = this.includeSupplements;

                final Service service = this.service;
                try {
                    final Calendar calendar = Calendar.getInstance();
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    final ValueHolder statusHolder = new ValueHolder();
                    String body = "<activation-id>" + service.iconUrl + "</activation-id>";
                    body += "<CID>" + cid + "</CID>";
                    body += "<subscribe-only>1</subscribe-only>";
                    // The order runs for one year: the start date is today in MM/dd/yyyy form and
                    // the end date is the same calendar day a year later. Both use the US locale
                    // so the digits are always ASCII.
                    body += "<start-date>" + dateFormat.format(calendar.getTime()) + "</start-date>";
                    calendar.add(Calendar.YEAR, 1);
                    body += "<end-date>" + dateFormat.format(calendar.getTime()) + "</end-date>";
                    body += String.format(Locale.US, "<include-supplements>%s</include-supplements>", includeSupplements ? "1" : "0");
                    body += "<print-copies>0</print-copies>";
                    body += "<schedule-Mon>1</schedule-Mon>"
                            + "<schedule-Tue>1</schedule-Tue>"
                            + "<schedule-Wed>1</schedule-Wed>"
                            + "<schedule-Thu>1</schedule-Thu>"
                            + "<schedule-Fri>1</schedule-Fri>"
                            + "<schedule-Sat>1</schedule-Sat>"
                            + "<schedule-Sun>1</schedule-Sun>";
                    HttpRequestHelper request = new HttpRequestHelper("create-order2");
                    // While execute parses the reply, this listener copies the text of the
                    // response's status element into statusHolder.
                    request.responseElement.getChild("status").setEndTextElementListener(new OrderStatusListener(statusHolder));
                    request.extraXml = body;
                    request.execute(service);
                    // Only the exact text AddOrder OK counts as success; any other stored status
                    // becomes a ResponseException.
                    if (!"AddOrder OK".equals(statusHolder.value)) {
                        throw new HttpRequestHelper.ResponseException(-1, "Failed");
                    }
                }
                catch (HttpRequestHelper.ResponseException e) {
                    // Rethrown so the outer handler can return its message; other exceptions are
                    // logged and their message is returned.
                    throw e;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // On this path, and on the ResponseException path, the method returns before
                    // syncFromServer and notifyChanges, so no change notification follows the
                    // delete done above.
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }
                Subscription.syncFromServer();
            }
            catch (HttpRequestHelper.ResponseException e) {
                return e.getMessage();
            }
        }
        Subscription.notifyChanges(old, Subscription.getAll());
        return null;
    }
}
