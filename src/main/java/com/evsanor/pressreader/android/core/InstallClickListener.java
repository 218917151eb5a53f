/*
 * Handles the Install button of the authorization dialog that is shown in a non-full version
 * without account support. It dismisses the dialog and opens the full-version link string as an
 * ACTION_VIEW intent; it reports no result and leaves busy as it is.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.R;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;

    InstallClickListener(IssueAccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.activity.isFinishing()) return;
        dialog.dismiss();
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(owner.activity.getString(R.string.install_fullversion_link)));
        owner.activity.startActivity(install);
    }
}
