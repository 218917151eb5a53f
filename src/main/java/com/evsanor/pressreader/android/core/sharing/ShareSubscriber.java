/*
 * Receives the result of a share-link request. On success it closes the progress dialog, resets
 * ShareManager and passes the link to the callback. On error it closes the dialog, resets
 * ShareManager and shows an OK dialog whose text is chosen from the error message.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.app.Activity;
import android.app.ProgressDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import rx.Subscriber;
import rx.functions.Func1;

final class ShareSubscriber
        extends Subscriber {
    final ProgressDialog dialog;
    final Activity activity;
    final Func1 callback;

    ShareSubscriber(final ProgressDialog dialog, final Activity activity, final Func1 callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onNext(final Object object) {
        final String shareLink = (String) object;
        this.dialog.dismiss();
        // The reset comes before the callback, so any work the callback starts begins after
        // ShareManager is reset.
        ShareManager.reset();
        this.callback.call(shareLink);
    }

    @Override
    public final void onCompleted() {
        // Completion resets ShareManager again but does not touch the dialog.
        ShareManager.reset();
    }

    @Override
    public final void onError(final Throwable t) {
        this.dialog.dismiss();
        ShareManager.reset();
        final String message = t.getMessage();
        // Known server messages map to specific strings. For example, "IssueBuyingRequired" picks
        // the inactive subscription text, while a null or unknown message falls through to the
        // generic bookmark error.
        String str;
        if ("BookmarkLimitPerIssueExceeded".equals(message)) {
            str = PressReaderApplication.instance.getResources().getString(R.string.error_bookmark_limit_per_issue_exceeded);
        } else if ("BookmarkLimitExceeded".equals(message)) {
            str = PressReaderApplication.instance.getResources().getString(R.string.error_bookmark_limit_exceeded);
        } else if ("SubscriptionNotValid".equals(message) || "IssueBuyingRequired".equals(message) || "SubscriptionRequired".equals(message)){
            str = PressReaderApplication.instance.getResources().getString(R.string.dlg_inactive_subscription);
        } else str = PressReaderApplication.instance.getResources().getString(R.string.error_create_bookmark);
        PressReaderApplication.instance.getDialogHelper().buildOkDialog(this.activity,
                this.activity.getString(R.string.error_dialog_title),
                str).show();
    }
}
