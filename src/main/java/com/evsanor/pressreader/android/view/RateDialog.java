/*
 * Holds the activity the rate prompt uses; openStorePage builds a view intent for the app's own
 * package name.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The prompt asking the user to rate the app; its buttons are RateClickListener,
 * RateLaterClickListener and RateNeverClickListener.
 */
public final class RateDialog {
    public final Activity context;

    public RateDialog(Activity context) {
        this.context = context;
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    final void openStorePage() {
        String packageName = context.getPackageName();
        try {
            // The store's app scheme is tried first; with no app to handle it, startActivity
            // throws ActivityNotFoundException and the same page is opened as a web address
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
