/*
 * Drives the flow that decides how the user gets access to an issue, and which dialog to show on
 * the way. startAccessCheck sets busy, shows progress and runs ServiceSelectTask, which picks a
 * service when none is selected, fetches its subscription status and hands it to
 * handleAccountStatus on the UI thread. That method branches to a retry dialog, a credits
 * confirmation, an inactive-subscription notice or refreshAccount. confirmPurchase either asks for
 * confirmation and then runs PurchaseTask through purchaseIssue, or passes to authorizeIssue,
 * which opens payment options or offers sign-in, sign-up or install. The listener classes share
 * this handler's selection, busy flag and resultListener, and most dialogs give their listeners
 * one fresh ValueHolder flag so that only the first action counts.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.iap.PurchaseEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IssueAccessHandler {
    /**
     * Starts with an empty selection, which selectIssue or the service selection fills in later.
     */
    public IssueAccessHandler(Activity activity) {
        this.activity = activity;
        this.selection = new IssueSelection();
    }

    /**
     * Keeps the caller's selection object itself, so changes this handler makes to its fields are
     * seen by the caller too.
     */
    public IssueAccessHandler(Activity activity, IssueSelection selection) {
        this.activity = activity;
        this.selection = selection;
    }

    /**
     * Receives the outcome of a flow: the purchase result from PurchaseTask, true from
     * ResultOkListener and ResultCancelListener, and false from the cancel, dismiss, sign-in and
     * sign-up paths.
     */
    public interface ResultCallback {
        void onResult(boolean updated);
    }

    /**
     * Gets the issues response when the user picks sign-in or sign-up on the authorization dialog,
     * after resultListener has already been told false.
     */
    public interface AccessCallback {
        void onSignIn(GetIssuesResponse getIssuesResponse);
        void onSignUp(GetIssuesResponse getIssuesResponse);
    }

    /**
     * Has an empty body in this class; because it is not final, a subclass can supply behaviour.
     */
    public void startSubscription() {
    }

    public final void setBillingListener(PurchaseEntry listener) {
        billingListener = listener;
    }

    /**
     * Characters 0 to 3 of the id become issueCode, and characters 4 to 11 are parsed as yyyyMMdd;
     * anything from index 12 on is ignored. An id shorter than 12 characters fails in substring
     * with StringIndexOutOfBoundsException, and only an unparseable date becomes
     * IllegalArgumentException. SimpleDateFormat is lenient by default, so an out-of-range day
     * rolls over into the next month.
     */
    public final void selectIssue(String issueId, Service service) {
        String issueCode = issueId.substring(0, 4);
        Date d;
        try {
            d = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(
                    issueId.substring(4, 12));
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Invalid issue format");
        }
        // The fields are written only after the date parses, so a bad id leaves the previous code,
        // date and service in place.
        selection.issueCode = issueCode;
        selection.issueDate = new FilterState(d);
        selection.service = service;
    }

    public final void setAccessCallback(AccessCallback callback) {
        accessCallback = callback;
    }

    /**
     * While busy is set, a second check is ignored until a listener or task clears busy; a
     * finishing activity also makes the call do nothing. issue may be null, in which case
     * ServiceSelectTask keeps the current selection.
     */
    public final void startAccessCheck(Publication issue) {
        if (busy || activity.isFinishing()) return;
        busy = true;
        PressReaderApplication.instance.getDialogHelper();
        ProgressDialog progressDialog = DialogHelper.showProgress(activity, PressReaderApplication.instance.getText(R.string.dlg_processing));
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        new ServiceSelectTask(this, issue, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ServiceSelectTask calls this on the UI thread with the fetched status. The branch order
     * matters: a missing status or service gets the retry dialog; a paid issue on a subscribed
     * account gets the credits confirmation when its conditions hold; otherwise the flow goes to
     * refreshAccount or to the inactive-subscription notice.
     */
    protected final void handleAccountStatus(final AccessInfo accessStatus, final HotzoneController.HotzoneStatus hotzoneStatus) {
        final ValueHolder<Boolean> confirmed;

        // A missing selection or service, or an issue that findPublication does not find, counts
        // as not free.
        boolean isFree = false;
        if (selection != null && selection.service != null) {
            Publication issue = PressReaderApplication.instance.getNewspaperDao().findPublication(selection.service.id, selection.issueCode);
            isFree = issue != null && issue.free;
        }

        // One flag serves whichever dialog is shown below, so that dialog's buttons act only once
        // between them.
        confirmed = new ValueHolder<>(false);

        // A null status means the fetch gave nothing. Retry clears busy and restarts the check
        // with no issue, reusing the current selection; Cancel clears busy and reports false.
        if (accessStatus == null || selection.service == null) {
            if (!activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(R.string.error_contacting_server)
                        .setPositiveButton(R.string.btn_retry, new RetryClickListener3(this, confirmed))
                        .setNegativeButton(R.string.btn_cancel, new RetryCancelListener(this, confirmed))
                        .show();
            }
            // busy is left set here; the retry dialog's buttons clear it.
            return;
        }

        // Asks before a credit is used only when all of these hold: the issue is paid, credits
        // remain, the account is subscribed, hasActiveEntry() is false, the hotzone is not active,
        // and the config asks for confirmation. For example, pages = 3 with everything else met
        // shows the dialog, while pages = 0 falls through to the next branch.
        if (!isFree && accessStatus.pages > 0 && accessStatus.isSubscribed && !accessStatus.hasActiveEntry()
                && hotzoneStatus != HotzoneController.HotzoneStatus.Active && PressReaderApplication.instance.getConfig().confirmCreditUse)
        {
            // Builds a plan line and a credit line separated by a blank line, with each label and
            // value split by two tabs; the credit value is the remaining_credits_format string
            // filled with pages.
            String text = PressReaderApplication.instance.getString(R.string.subscription_plan) + "\t\t" + PressReaderApplication.instance.getString(R.string.trial_subscription) + '\n'
                    + '\n'
                    + PressReaderApplication.instance.getString(R.string.remaining_credits) + "\t\t"
                    + PressReaderApplication.instance.getString(R.string.remaining_credits_format, accessStatus.pages);

            // Show the user their remaining credits and let them confirm accessing the issue
            if (!activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle(PressReaderApplication.instance.getString(R.string.account_status))
                        .setMessage(text)
                        .setCancelable(true)
                        .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_confirm), new ConfirmRetryListener(this, confirmed))
                        .setNegativeButton(PressReaderApplication.instance.getString(R.string.btn_cancel), new NegativeClickListener(this, confirmed))
                        .show();
            }
        } else if (isFree || !hasValidAccount(accessStatus) || accessStatus.isSubscribed) {
            // Free issues, accounts whose issues count is exactly 1, and subscribed accounts that
            // skipped the confirmation all go straight to refreshAccount, with busy still set.
            refreshAccount();
        } else {
            // What remains is a paid issue on a valid account that is not subscribed; the user
            // only gets an OK, which clears busy and reports false.
            showInactiveSubscriptionDialog(confirmed, accessStatus);
        }
    }

    /**
     * Treats only issues == 1 as not valid; any other count, including 0 or a negative one, counts
     * as valid. The method is public and not final, so a subclass can change the rule.
     */
    public boolean hasValidAccount(AccessInfo status) {
        return status.issues != 1;
    }

    /**
     * On the first tap, OkClickListener2 dismisses the dialog, clears busy and reports false.
     */
    public void showInactiveSubscriptionDialog(ValueHolder<Boolean> confirmed, final AccessInfo accessStatus) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(PressReaderApplication.instance.getString(R.string.account_status))
                    .setMessage(PressReaderApplication.instance.getString(R.string.dlg_inactive_subscription))
                    .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_ok), new OkClickListener2(this, confirmed))
                    .show();
        }
    }

    /**
     * Shows message with a single OK button, which dismisses the dialog and reports false to the
     * result listener.
     */
    public void showError(String message, boolean rejected) {
        new AlertDialog.Builder(activity)
                .setTitle(PressReaderApplication.instance.getString(R.string.error_dialog_title))
                .setMessage(message)
                .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_ok), new DismissOkListener(this))
                .show();
    }

    /**
     * Runs IssueOrderTask with a new processing progress dialog handed to it; busy is not changed
     * here.
     */
    protected final void refreshAccount() {
        PressReaderApplication.instance.getDialogHelper();
        ProgressDialog progressDialog = DialogHelper.showProgress(activity, PressReaderApplication.instance.getText(R.string.dlg_processing));
        new IssueOrderTask(this, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For a selected service whose isPaid() is false, asks the user to confirm text, and Confirm
     * then runs purchaseIssue. Otherwise, including when no service is selected, the response goes
     * to authorizeIssue.
     */
    final void confirmPurchase(String text, GetIssuesResponse getIssuesResponse) {
        if (selection.service != null && !selection.service.isPaid()) {
            ValueHolder<Boolean> confirmed = new ValueHolder<>(false);
            if (!activity.isFinishing()) {
                // Not cancelable, so the dialog ends only through one of its two buttons.
                new AlertDialog.Builder(activity)
                        .setTitle(PressReaderApplication.instance.getString(R.string.confirmation))
                        .setMessage(text)
                        .setCancelable(false)
                        .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_confirm), new ConfirmClickListener(this, confirmed))
                        .setNegativeButton(PressReaderApplication.instance.getString(R.string.btn_cancel), new CancelClickListener4(this, confirmed))
                        .show();
            }
        } else {
            authorizeIssue(getIssuesResponse);
        }
    }

    /**
     * When the config needs no authorization, clears busy, reports false and opens payment options
     * for the response. Otherwise it shows an account-status dialog that names the user, with
     * buttons chosen by the config.
     */
    final void authorizeIssue(GetIssuesResponse getIssuesResponse) {
        if (activity == null || activity.isFinishing()) return;

        PressReaderApplication app = PressReaderApplication.instance;
        if (!app.getConfig().requiresAuthorization()) {
            // busy is cleared on this path because it shows no dialog that could clear it later.
            busy = false;
            if (resultListener != null) {
                resultListener.onResult(false);
            }
            // No authorization prompt: open the payment options directly
            Activity current = activity;
            app.getIntentFactory();
            current.startActivity(IntentFactory.paymentOptionsIntent(getIssuesResponse));
            return;
        }

        ValueHolder<Boolean> confirmed = new ValueHolder<>(false);

        String userName = PressReaderApplication.instance.getConfig().getUserName();
        // The user name is filled into the authorization_text format string.
        String text = app.getString(R.string.authorization_text, userName);
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.ALL);

        // Newlines become br tags because Html.fromHtml collapses plain line breaks. Cancelling
        // goes through CancelListener2, which shares the buttons' flag, so a cancel and a tap
        // cannot both act.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(app.getString(R.string.account_status))
                .setMessage(Html.fromHtml(spannable.toString().replace("\n", "<br>")))
                .setCancelable(true)
                .setOnCancelListener(new CancelListener2(this, confirmed));

        // Picks the buttons: Sign in, plus Sign up unless it is hidden, when accounts can be
        // added; Install and Cancel in a version that is not the full one; otherwise Cancel alone.
        if (app.getConfig().canAddAccount()) {
            builder.setPositiveButton(R.string.sing_in, new SignInClickListener(this, confirmed, getIssuesResponse));
            if (!app.getConfig().isSignUpHidden()) {
                builder.setNegativeButton(R.string.sign_up, new SignUpClickListener(this, confirmed, getIssuesResponse));
            }
        } else if (!app.getConfig().fullVersion) {
            // The Install listener gets no flag and neither reports a result nor clears busy.
            builder.setPositiveButton(R.string.install_fullversion, new InstallClickListener(this))
                    .setNegativeButton(R.string.btn_cancel, new CancelClickListener3(this, confirmed));
        } else {
            builder.setNegativeButton(R.string.btn_cancel, new DismissCancelListener(this, confirmed));
        }

        if (!activity.isFinishing()) {
            // The message view is looked up after show(), once the dialog's views exist, and given
            // LinkMovementMethod so that anchor links in the HTML message respond to taps.
            Dialog dlg = builder.show();
            TextView msg = (TextView) dlg.findViewById(android.R.id.message);
            msg.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Always false in this class; it is public and not final.
     */
    public boolean canSubscribe() {
        return false;
    }

    /**
     * PurchaseTask shows its own progress dialog and clears busy when it finishes.
     */
    public final void purchaseIssue() {
        new PurchaseTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on PurchaseTask's background thread, and needs issueDate to be set, as selectIssue
     * does. holder starts as the generic cannot-process message, and PurchaseTask shows its value
     * if this returns false without throwing.
     */
    public boolean processPurchase(ValueHolder<String> holder) {
        return ServiceApi.isIssuePurchasableSilently(selection.issueCode, selection.issueDate.date, selection.serviceChecked, holder, selection.service);
    }

    /**
     * With no exception, shows the error text; with an exception, shows the generic retry message
     * instead. A null button listener means OK only closes the dialog.
     */
    public void showPurchaseError(Throwable e, String error, boolean rejected) {
        if (e == null) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(error)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.error_contacting_server_retry)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        }
    }

    /**
     * Hosts every dialog and intent; most paths check isFinishing() before they show UI.
     */
    public Activity activity;
    /**
     * Set by startAccessCheck to block a second check. It is cleared by NegativeClickListener,
     * OkClickListener2, RetryCancelListener, RetryClickListener3, authorizeIssue's direct path and
     * PurchaseTask.
     */
    public boolean busy;
    /**
     * Optional; every caller checks it for null before use.
     */
    public ResultCallback resultListener;
    protected PurchaseEntry billingListener;
    /**
     * Final, yet its fields are changed in place by selectIssue and selectPreferredService.
     */
    public final IssueSelection selection;
    /**
     * Read by the sign-in and sign-up listeners after they have reported false.
     */
    protected AccessCallback accessCallback;

    /**
     * Holds the mutable state of the current request: selectPreferredService fills service and
     * status together, and selectIssue fills code, date and service.
     */
    public static final class IssueSelection {
        public AccessInfo status;
        public Service service;
        public FilterState issueDate;
        public String issueCode;
        public boolean accessChecked;
        public boolean serviceChecked;
    }

    // Picks the requested service if usable; otherwise the stored preference,
    // a service with enough credits, the default service or any usable one.
    public static void selectPreferredService(Publication publication, Service preferService, List<Service> availableServices, SparseArray<AccessInfo> accessStatuses, IssueSelection selection) {
        // Ends up as the last usable service that was neither the stored preference, nor a
        // default, nor the first one with enough credits.
        Service preferred = null;

        PressReaderApplication.instance.getNewspaperDao();
        // An empty list leaves selection untouched.
        List<Service> services = NewspaperDao.getServicesForCid(publication.cid);
        if (!services.isEmpty()) {
            // In the first pass, the requested service wins only if it is this same object
            // (compared with ==), cached and enabled, and returns a status.
            for (Service service : services) {
                if (service == preferService && PressReaderApplication.instance.getServiceManager().isCached(service) && service.enabled) {
                    AccessInfo info = ServiceApi.getSubscriptionStatus(service);
                    // With no status, the loop keeps going, but no other object can match
                    // preferService.
                    if (info == null) continue;
                    availableServices.add(service);
                    accessStatuses.append((int) service.id, info);

                    selection.service = service;
                    selection.status = info;
                    break;
                }
            }

            // The second pass is reached when the requested service was absent or unusable.
            if (selection.service == null) {
                // The stored preference is per issue code, so a code of ABCD reads the key
                // Order-PreferService-ABCD. The default is -1, and only positive ids count.
                long od_PreferService = PressReaderApplication.instance.getSettings().getPreferences().getLong("Order-PreferService-" + selection.issueCode, -1);
                Service defaultService = null;
                for (Service service : services) {
                    AccessInfo info;
                    // Short-circuit evaluation means the status is fetched only for cached,
                    // enabled services, and a null status skips the service.
                    if (!PressReaderApplication.instance.getServiceManager().isCached(service) || !service.enabled || (info = ServiceApi.getSubscriptionStatus(service)) == null)
                        continue;

                    availableServices.add(service);
                    // accessStatuses is keyed by the service id cast to int, and availableServices
                    // keeps list order.
                    accessStatuses.append((int) service.id, info);

                    // Order matters here. The stored preference beats everything and can overwrite
                    // an earlier credit match; a default service is only remembered, and the last
                    // one wins; the first other service with at least minCredits pages is taken;
                    // the rest become preferred. For example, with minCredits 1 and no stored
                    // preference, A (default, 0 pages), B (5 pages) and C (0 pages) give B.
                    if (od_PreferService > 0 && od_PreferService == service.id) {
                        selection.service = service;
                        selection.status = info;
                    } else if (service.isDefault()) {
                        defaultService = service;
                    } else if (info.pages >= PressReaderApplication.instance.getConfig().minCredits && selection.service == null) {
                        selection.service = service;
                        selection.status = info;
                    } else {
                        preferred = service;
                    }
                }

                // The fallbacks, in order, are: the default service, if the hotzone is active or
                // it has at least minCredits pages; then preferred; then the first usable service.
                // With only A (default, 0 pages) and C (0 pages), minCredits 1 and an inactive
                // hotzone, C is chosen. If nothing was usable, service stays null.
                if (selection.service == null) {
                    if (defaultService != null &&
                            (PressReaderApplication.instance.getHotzoneController().status == HotzoneController.HotzoneStatus.Active ||
                            accessStatuses.get((int) defaultService.id).pages >=
                                    PressReaderApplication.instance.getConfig().minCredits))
                    {
                        selection.service = defaultService;
                        selection.status = accessStatuses.get((int) defaultService.id);
                    } else if (preferred != null) {
                        selection.service = preferred;
                        selection.status = accessStatuses.get((int) preferred.id);
                    } else if (availableServices.size() > 0) {
                        selection.service = availableServices.get(0);
                        selection.status = accessStatuses.get((int) availableServices.get(0).id);
                    }
                }
            }
        }
    }

}
