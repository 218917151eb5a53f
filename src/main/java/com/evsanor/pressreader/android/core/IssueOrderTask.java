/*
 * Runs the issue-order request off the UI thread and turns the server's reply into the next step
 * of the order flow. The background step calls ServiceApi.getIssues with the selection held by the
 * shared IssueAccessHandler. On result "0" it clears the response cache and syncs library
 * messages; on any other result it adds the publication title to the reply. onPostExecute
 * dismisses the progress dialog and branches on the result code to subscribe, confirm or buy, open
 * payment options, show a server alert, or show an error. The handler's busy flag decides whether
 * that final error dialog appears.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.settings.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

final class IssueOrderTask extends AsyncTask<Object, Void, GetIssuesResponse> {
    /**
     * Dismissed at the start of onPostExecute unless the activity is finishing.
     */
    final ProgressDialog progressDialog;
    /**
     * Shared with the alert listeners built below; it supplies the selection, activity, billing
     * and result listeners, and it receives busy and the follow-up calls.
     */
    final IssueAccessHandler orderHelper;

    /**
     * Set on the background thread when getIssues throws a ResponseException, in which case the
     * result is null; it is read in onPostExecute.
     */
    public HttpRequestHelper.ResponseException lastException;

    IssueOrderTask(IssueAccessHandler orderhelper, ProgressDialog dialog) {
        orderHelper = orderhelper;
        progressDialog = dialog;
    }

    @Override
    protected final GetIssuesResponse doInBackground(Object... params) {
        return fetchIssue();
    }

    /**
     * Returns null on any failure; only a ResponseException is kept, and other exceptions are just
     * printed.
     */
    private GetIssuesResponse fetchIssue() {
        GetIssuesResponse response2 = null;
        try {
            GetIssuesResponse response = ServiceApi.getIssues(orderHelper.selection.issueCode, orderHelper.selection.issueDate.date,
                    orderHelper.selection.serviceChecked, orderHelper.selection.service, orderHelper.billingListener);

            // Only result "0" clears the cache and syncs messages; every other code gets an
            // issue-title entry added to the reply instead.
            if ("0".equals(response.values.get("result"))) {
                ServiceApi.clearResponseCache();
                // The ordered issue now waits as a message: the library fetches it, adds the item
                // (OrderSaveRunnable looks it up) and its download starts.
                PressReaderApplication.instance.getLibrary().syncMessages(orderHelper.selection.service);
            } else {
                Publication pub = PressReaderApplication.instance.getNewspaperDao().findPublication(
                        orderHelper.selection.service.id, orderHelper.selection.issueCode);
                // An unknown publication puts an empty title, never null, into the reply.
                response.values.put("issue-title", pub != null ? pub.title : "");
            }

            response2 = response;
        } catch (HttpRequestHelper.ResponseException resexc) {
            lastException = resexc;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response2;
    }

    /**
     * Runs on the UI thread. Each branch either hands off to the handler or another screen and
     * returns, or sets message and paymentError and falls through to the single error dialog at
     * the end.
     */
    @Override
    protected final void onPostExecute(GetIssuesResponse result) {
        try {
            if (!orderHelper.activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a finishing activity nothing is shown or started, and busy is left untouched.
        if (!orderHelper.activity.isFinishing()) {
            HttpRequestHelper.ResponseException exception = lastException;
            HashMap map = result != null ? result.values : null;
            Service service = orderHelper.selection.service;
            // Generic text that branches below replace where they have a more specific message.
            String message = PressReaderApplication.instance.getString(R.string.error_ordering_issue);
            AppConfig appConfig = PressReaderApplication.instance.getConfig();
            // Passed to showError; only request-access-result 102 sets it true.
            boolean paymentError;
            // No reply but a stored ResponseException: the exception's message is shown.
            if (map == null && exception != null) {
                message = exception.getMessage();
                orderHelper.busy = false;
                paymentError = false;
            } else if (map != null && map.get("result") != null) {
                // Result "10" on a paid service: with purchase confirmation on, it subscribes if
                // possible or else asks to confirm the formatted price; with it off, it opens
                // payment options. A free or null service buys the issue directly.
                if (((String) map.get("result")).equals("10")) {
                    if (service != null && !service.isFree()) {
                        if (appConfig.isPurchaseConfirmationEnabled()) {
                            if (orderHelper.canSubscribe()) {
                                orderHelper.startSubscription();
                                return;
                            }
                            orderHelper.confirmPurchase(String.format(PressReaderApplication.instance.getString(R.string.dlg_confirm_issue_purchase),
                                    map.get("price-formatted")), result);
                            return;
                        }
                        // The service is non-null here, so extraData gets its short name for the
                        // payment options intent.
                        result.extraData = orderHelper.selection.service != null ? orderHelper.selection.service.shortName : "";
                        if (orderHelper.resultListener != null) {
                            orderHelper.resultListener.onResult(false);
                        }
                        orderHelper.busy = false;
                        Activity activity = orderHelper.activity;
                        PressReaderApplication.instance.getIntentFactory();
                        activity.startActivity(IntentFactory.paymentOptionsIntent(result));
                        return;
                    }
                    orderHelper.purchaseIssue();
                    return;
                }
                // Result "3": subscribe if possible, else open payment options when the reply has
                // a price, else show the generic message.
                if (((String) map.get("result")).equals("3")) {
                    if (orderHelper.canSubscribe()) {
                        orderHelper.startSubscription();
                        return;
                    }
                    if (map.get("price") != null) {
                        orderHelper.busy = false;
                        if (orderHelper.resultListener != null) {
                            orderHelper.resultListener.onResult(false);
                        }
                        Activity activity = orderHelper.activity;
                        PressReaderApplication.instance.getIntentFactory();
                        activity.startActivity(IntentFactory.paymentOptionsIntent(result));
                        return;
                    }
                    orderHelper.busy = false;
                    paymentError = false;
                } else if (!((String) map.get("result")).equals("7")) {
                    // show the first pending server alert, if any
                    Iterator iterator = new LinkedList<>(HttpRequestHelper.getCommands()).iterator();
                    // Any result other than "10", "3" and "7": the first queued Alert command is
                    // shown and removed. Iterating a copy lets the original list change inside the
                    // loop without a ConcurrentModificationException.
                    boolean alertShown = false;
                    while (iterator.hasNext()) {
                        HttpRequestHelper.Command notification = (HttpRequestHelper.Command) iterator.next();
                        if (notification.type != HttpRequestHelper.Command.Type.Alert) {
                            continue;
                        }
                        // The alert is still removed from the queue if the activity finished
                        // meanwhile and nothing was displayed.
                        if (!orderHelper.activity.isFinishing()) {
                            new AlertDialog.Builder(orderHelper.activity).setMessage(notification.data).setCancelable(true)
                                    .setOnCancelListener(new ResultCancelListener(orderHelper))
                                    .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_ok),
                                            new ResultOkListener(orderHelper))
                                    .show();
                        }
                        HttpRequestHelper.getCommands().remove(notification);
                        alertShown = true;
                        break;
                    }
                    // Without an alert the listener hears true; with one, the dialog's listeners,
                    // built with the handler, take over.
                    if (!alertShown && orderHelper.resultListener != null) {
                        orderHelper.resultListener.onResult(true);
                    }
                    // busy is not cleared here, so the error dialog below appears only if busy was
                    // already false.
                    paymentError = false;
                } else {
                    // Result "7": a free service buys the issue at once; otherwise
                    // request-access-result chooses the message.
                    if (orderHelper.selection.service.isFree()) {
                        orderHelper.purchaseIssue();
                        return;
                    }
                    String accessResult = (String) map.get("request-access-result");
                    // A missing access code is logged; a SubscriptionNotValid description starts a
                    // subscription when allowed, and otherwise the generic message is shown.
                    if (accessResult == null) {
                        AppLogger.instance.logError("OrderHelper", "Unable to get request-access-result for "
                                + orderHelper.selection.issueCode + " " + orderHelper.selection.issueDate, null);
                        orderHelper.busy = false;
                        String description = (String) map.get("result-description");
                        if (orderHelper.canSubscribe() && "SubscriptionNotValid".equals(description)) {
                            orderHelper.startSubscription();
                            return;
                        }
                        paymentError = false;
                    } else if (accessResult.equals("102")) {
                        message = PressReaderApplication.instance.getString(R.string.error_request_access_result_102);
                        orderHelper.busy = false;
                        paymentError = true;
                    } else {
                        // 202 without subscription rights drops to the logging branch and shows
                        // the server's full description.
                        if (accessResult.equals("202") && orderHelper.canSubscribe()) {
                            orderHelper.startSubscription();
                            return;
                        }
                        if (accessResult.equals("103")) {
                            // 103 with a price asks to confirm an archived purchase; without a
                            // price the generic message is shown.
                            if (map.get("price") != null) {
                                String priceFormatted = (String) map.get("price-formatted");
                                // Prefers the server's formatted price; otherwise the raw price is
                                // formatted to two decimals, so "4.5" becomes "4.50", with the
                                // default locale's decimal separator.
                                String price = priceFormatted == null
                                        ? String.format("%.2f", Float.valueOf(Float.parseFloat((String) map.get("price"))))
                                        : priceFormatted;
                                orderHelper.confirmPurchase(String.format(PressReaderApplication.instance.getString(R.string.dlg_confirm_archived_issue_purchase),
                                        price), result);
                                return;
                            }
                            orderHelper.busy = false;
                            paymentError = false;
                        } else {
                            AppLogger.instance.logError("OrderHelper", "Request-access-result " + accessResult + " when retrieving "
                                    + orderHelper.selection.issueCode + " " + orderHelper.selection.issueDate, null);
                            orderHelper.busy = false;
                            // Used for codes without a dedicated string; it falls back to the
                            // generic message when the key is absent.
                            String fullDescription = map.containsKey("result-full-description")
                                    ? (String) map.get("result-full-description") : message;
                            // Codes 401, 410, 411, 420, 450 and 451 map to localized strings; any
                            // other code shows fullDescription.
                            if (accessResult.equals("401")) {
                                message = PressReaderApplication.instance.getString(R.string.error_request_access_result_401);
                                paymentError = false;
                            } else if (accessResult.equals("410")) {
                                message = PressReaderApplication.instance.getString(R.string.error_request_access_result_410);
                                paymentError = false;
                            } else if (accessResult.equals("411")) {
                                message = PressReaderApplication.instance.getString(R.string.error_request_access_result_411);
                                paymentError = false;
                            } else if (accessResult.equals("420")) {
                                message = PressReaderApplication.instance.getString(R.string.error_request_access_result_420);
                                paymentError = false;
                            } else if (accessResult.equals("450")) {
                                message = PressReaderApplication.instance.getString(R.string.error_request_access_result_450);
                                paymentError = false;
                            } else {
                                message = accessResult.equals("451")
                                        ? PressReaderApplication.instance.getString(R.string.error_request_access_result_451)
                                        : fullDescription;
                                paymentError = false;
                            }
                        }
                    }
                }
            } else {
                // Reached when there is neither a reply nor a stored exception, or when the reply
                // has no result value.
                AppLogger.instance.logError("OrderHelper", "Unable to retrieve issue "
                        + orderHelper.selection.issueCode + " " + orderHelper.selection.issueDate, null);
                orderHelper.busy = false;
                paymentError = false;
            }
            // Paths that kept busy set, such as a shown alert, end here without an error dialog.
            if (!orderHelper.busy && !orderHelper.activity.isFinishing()) {
                orderHelper.showError(message, paymentError);
            }
        }
    }

}
