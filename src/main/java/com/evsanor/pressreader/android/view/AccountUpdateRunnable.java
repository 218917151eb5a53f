/*
 * Runs on the main thread and copies a loaded profile into the drawer's profile header, or resets
 * the header to the default account when no profile came back.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evsanor.pressreader.android.core.ServiceInfo;

final class AccountUpdateRunnable implements Runnable {

    final AccountLoadTask task;
    final ServiceInfo account;
    
    AccountUpdateRunnable(AccountLoadTask task_, ServiceInfo account_) {
        task = task_;
        account = account_;
    }
    
    @Override
    public final void run() {
        Activity activity = ((Activity)task.drawer.getContext());
        // Skipped when the hosting activity is gone or finishing, so a closing screen's views are
        // not touched.
        if (activity != null && !activity.isFinishing()) {
            if (account != null) {
                task.drawer.profileHeader.setTitle(task.service.getDisplayName());
                task.drawer.profileHeader.setAccount(task.service.name);
                task.drawer.profileHeader.setAvatar(task.service.image);
            } else if (!task.drawer.getDefaultAccountName().equals(task.drawer.profileHeader.title.getText())) {
                task.drawer.profileHeader.setTitle(task.drawer.getDefaultAccountName());
                task.drawer.profileHeader.setAccount(null);
                task.drawer.profileHeader.setAvatar((Bitmap)null);
            }
        }
    }
    
}
