/*
 * When the view is clicked, opens the stored address with an ACTION_VIEW intent started through
 * the given Authorization.
 */
package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the configured password-recovery page in an external viewer.
 */
final class RecoveryClickListener implements View.OnClickListener {
    final Authorization authorization;
    final String url;

    RecoveryClickListener(Authorization authorization, String url) {
        this.authorization = authorization;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Uri.parse does no checking of the address; if no app can view it, startActivity throws
        // ActivityNotFoundException.
        this.authorization.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }
}
