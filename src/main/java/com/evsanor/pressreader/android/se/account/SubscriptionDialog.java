/*
 * Adapts the shared IssueAccessHandler flow to this app's settings, which it reads from GApp's
 * config cast to AppSettings. It decides whether subscribing is possible and whether a plan counts
 * as valid, checks purchases through ServiceApi, and shows the dialogs for each step: a subscribe
 * prompt, an inactive-subscription prompt, and a card-info dialog. For card-related failures that
 * dialog replaces the base error display. The button and cancel handlers in this package read its
 * activity, selection, busy and resultListener fields to close dialogs and report results.
 */
package com.evsanor.pressreader.android.se.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.view.URLSpanNoUnderline;

import java.text.SimpleDateFormat;

public final class SubscriptionDialog extends IssueAccessHandler {

    public SubscriptionDialog(Activity activity) {
        super(activity);
    }

    public SubscriptionDialog(Activity activity, IssueSelection selection) {
        super(activity, selection);
    }

    /**
     * Casts the config on every call, so a config that is not an AppSettings throws
     * ClassCastException here.
     */
    static AppSettings getSettings() {
        return (AppSettings) GApp.instance.getConfig();
    }

    /**
     * Subscribing is offered only when the settings support bundles.
     */
    @Override
    public final boolean canSubscribe() {
      return getSettings().bundlesSupported;
    }

    /**
     * busy is cleared and false reported before the prompt appears, so for the caller the attempt
     * ends as not granted whichever button is pressed; Subscribe then opens the bundle screen
     * through OpenNewspaperListener.
     */
    @Override
    public final void startSubscription() {
        busy = false;
        if (resultListener != null)
            resultListener.onResult(false);

        new AlertDialog.Builder(activity)
                .setMessage(GApp.instance.getString(R.string.dlg_smart_not_in_subscription))
                .setTitle(GApp.instance.getString(R.string.account_status))
                .setCancelable(true)
                .setOnCancelListener(new DismissOnCancelListener(this))
                .setNegativeButton(GApp.instance.getString(R.string.btn_cancel),  new DismissListener(this))
                .setPositiveButton(GApp.instance.getString(R.string.btn_subscribe), new OpenNewspaperListener(this))
                .show();
    }

    /**
     * Passes the selected issue code, date, service and its checked flag to ServiceApi, along with
     * errorCode, and returns its answer.
     */
    @Override
    public final boolean processPurchase(final ValueHolder<String> errorCode) {
        return ServiceApi.isIssuePurchasable(selection.issueCode, selection.issueDate.date, selection.serviceChecked, errorCode, selection.service);
    }

    /**
     * Card errors go to the card-info dialog, and e and purchaseErrorString are not used on that
     * path; all other errors use the base display.
     */
    @Override
    public final void showPurchaseError(Throwable e, String purchaseErrorString, boolean dueCcError) {
        if (dueCcError){
            showCardInfoDialog();
        }else{
            super.showPurchaseError(e, purchaseErrorString, dueCcError);
        }
    }

    /**
     * True only when the plan is not a single-issue plan, bundles are unsupported and the selected
     * service is not paid; for example, issues of 5 with bundles off and a free service gives
     * true, while issues of 1 always gives false.
     */
    @Override
    public final boolean hasValidAccount(AccessInfo plan) {
        return plan.issues!=1 && !getSettings().bundlesSupported && !selection.service.isPaid();
    }

    /**
     * With expiredRedirect on and the subscription inactive, it offers Renew or Cancel. Otherwise,
     * unless the activity is finishing, it shows an OK-only notice. All three buttons share
     * redirectionCounted.
     */
    @Override
    public final void showInactiveSubscriptionDialog(final ValueHolder<Boolean> redirectionCounted, final AccessInfo plan){
        if (getSettings().expiredRedirect &&  !getSettings().isSubscriptionActive()){
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.error_inactive_subscription))
                    .setMessage(activity.getString(R.string.dlg_inactive_subscription_renew))
                    .setPositiveButton(activity.getString(R.string.renew), new RenewSubscriptionListener(this, redirectionCounted, plan))
                    .setNegativeButton(activity.getString(R.string.btn_cancel), new InactiveSubscriptionCancelListener(this, redirectionCounted))
                    .show();
        }else if (!activity.isFinishing()){
            new AlertDialog.Builder(activity)
                    .setTitle(GApp.instance.getString(R.string.error_inactive_subscription))
                    .setMessage(GApp.instance.getString(R.string.dlg_inactive_subscription))
                    .setPositiveButton(GApp.instance.getString(R.string.btn_ok), new InactiveSubscriptionOkListener(this, redirectionCounted))
                    .show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy.MM.dd" );

    /**
     * With subscription updates enabled, it posts the Update/Cancel dialog to the UI thread;
     * otherwise it shows an OK dialog whose HTML message has its link underlines stripped.
     */
    private void showCardInfoDialog() {
        if ( getSettings().updateSubscriptionEnabled )
        {
            activity.runOnUiThread( new CardUpdateDialogRunnable( this ) );
        }
        else
        {
            // show() returns the dialog, and its built-in message TextView is looked up so the
            // links can be made clickable; the cast relies on Html.fromHtml returning a Spannable.
            TextView txtTree = ( TextView ) new AlertDialog.Builder(activity)
                    .setTitle(PressReaderApplication.instance.getString(R.string.error_dialog_title))
                    .setMessage( URLSpanNoUnderline
                            .stripUnderlines((Spannable) Html.fromHtml(GApp.instance.getString(R.string.dlg_no_valid_cc_info_no_update))))
                    .setPositiveButton(PressReaderApplication.instance.getString(R.string.btn_ok), new CardDialogDismissListener(this))
                    .show().findViewById(android.R.id.message);
            // Without LinkMovementMethod, links in the message would be drawn but would not
            // respond to taps.
            txtTree.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Uses the same routing as showPurchaseError: card-related errors open the card-info dialog,
     * and any other error goes to the base class.
     */
    @Override
    public final void showError(String error, boolean ccRelated) {
        if (ccRelated)
            showCardInfoDialog();
        else
            super.showError(error, ccRelated);
    }


}
