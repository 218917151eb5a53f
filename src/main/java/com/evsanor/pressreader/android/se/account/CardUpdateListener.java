/*
 * Handles the Update button of the card-update alert: starts the screen built by
 * ActivityIntents.createIntent(1) with an empty subscription_plan_id extra, launched from the
 * SubscriptionDialog's activity, which it reaches through the runnable.
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.evsanor.pressreader.android.se.ActivityIntents;
import com.evsanor.pressreader.android.se.GApp;

final class CardUpdateListener implements DialogInterface.OnClickListener
{

    final CardUpdateDialogRunnable runnable;

    CardUpdateListener( CardUpdateDialogRunnable runnable )
    {
        this.runnable = runnable;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int paramInt)
    {
        GApp.instance.getIntentFactory();

        Intent intent = ActivityIntents.createIntent( 1 );
        intent.putExtra( "subscription_plan_id", "" );
        runnable.owner.activity.startActivity( intent );
    }
}
