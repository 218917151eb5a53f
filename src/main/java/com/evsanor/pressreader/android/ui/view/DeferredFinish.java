/*
 * Runs after registration, with the flag chosen by the caller. When the flag is set and a bundle
 * is pending, it shows that bundle; with no bundle pending, it shows the account-created dialog.
 * When the flag is clear, it finishes the activity.
 */
package com.evsanor.pressreader.android.ui.view;

import android.app.Activity;

final class DeferredFinish implements Runnable {
    final Activity activity;
    final boolean finishOnRun;
    final RegistrationFragment owner;

    DeferredFinish(RegistrationFragment registrationFragment, boolean z, Activity activity) {
        this.owner = registrationFragment;
        this.finishOnRun = z;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.finishOnRun) {
            RegistrationFragment fragment;
            if (this.owner.bundleView == null || this.owner.selectedBundle == null) {
                // The dialog receives StartHomeActivity, which opens the main screen and finishes
                // this activity.
                this.owner.showAccountCreatedDialog(new StartHomeActivity(this));
                return;
            } else {
                fragment = this.owner;
                fragment.bundleView.showBundle(fragment.selectedBundle, fragment.bundleItems, true);
                fragment = this.owner;
                // The pending bundle and items are cleared after being shown, so a later run takes
                // the dialog path.
                fragment.selectedBundle = null;
                fragment.bundleItems = null;
                return;
            }
        }
        this.activity.finish();
    }
}
