/*
 * Builds dialogs and posts a notification. Progress dialogs fall back to an unshown instance when
 * showing fails. showNotification posts a notification that reopens the main screen for a given
 * URI.
 */
package com.evsanor.pressreader.android.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class DialogHelper {



    /**
     * Returns the dialog created but not shown; its OK button only dismisses it.
     */
    public final android.support.v7.app.AlertDialog buildOkDialog(Context context, String title, String message) {
        return new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, new DismissClickListener2(this))
                .create();

    }


    public static ProgressDialog showProgress(Context context, CharSequence message) {
        // Uses an empty title, indeterminate progress, and cannot be cancelled by the user.
        return showProgressDialog(context, "", message, true, false);
    }

    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean isIndeterminate, boolean isCancelable) {
        ProgressDialog progressDialog;
        try {
            // ProgressDialog.show can throw when the context can no longer host a window. Every
            // Throwable is caught, so callers always get a non-null dialog, which in that case was
            // never shown.
            progressDialog = ProgressDialog.show(context, title, message, isIndeterminate, isCancelable, null);
        }
        catch (Throwable e) {
            e.printStackTrace();
            progressDialog = new ProgressDialog(PressReaderApplication.instance);
        }
        return progressDialog;
    }

    public static android.support.v7.app.AlertDialog.Builder createThemedBuilder(Context context) {
        final int themeId = R.style.Theme_Pressreader_Light;
        // Wraps the context so the builder uses the light app theme whatever the caller's own
        // theme is.
        return new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, themeId));
    }

    public static void showNotification(Context context, Uri uri, String title, String text) {
        PressReaderApplication.instance.getIntentFactory();
        Intent intent = IntentFactory.createMainIntent();
        // CLEAR_TOP brings an existing main activity forward instead of stacking a new one; the
        // URI and ACTION_VIEW say what to open.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        final android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context.getApplicationContext());
        // The NotificationCompat setters return the same builder, so builder.build() below
        // includes every setting made through configured.
        final android.support.v4.app.NotificationCompat.Builder configured = builder.setContentTitle(title).setSmallIcon(R.drawable.launchicon);
        // Auto-cancel, so tapping removes the notification.
        configured.setAutoCancel(true);
        configured.setContentText(text).setContentIntent(pendingIntent);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, each call replaces the previous notification from this method
        // instead of adding another.
        notificationManager.notify(11031982, builder.build());
    }


}
