/*
 * Routes clicks from a support popup menu to the account loader, calling takePhoto for the photo
 * item and pickFromGallery for the gallery item.
 */
package com.evsanor.pressreader.android;

import android.view.MenuItem;

final class AccountsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final Accounts.AccountLoader accounts;

    AccountsMenuListener(Accounts.AccountLoader accountLoader) {
        this.accounts = accountLoader;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_photo) {
            this.accounts.takePhoto();
        } else if (menuItem.getItemId() == R.id.menu_gallery) {
            this.accounts.pickFromGallery();
        }
        // Returns true for every item, so ids other than these two are consumed without any
        // action.
        return true;
    }
}
