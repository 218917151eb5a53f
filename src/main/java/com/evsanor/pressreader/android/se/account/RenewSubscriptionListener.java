/*
 * Handles Renew on the expired-subscription prompt. It marks the redirect as counted, closes the
 * dialog and reports false unless the activity is finishing, and then sends the user on to renew:
 * to a configured web page in a browser, or else to the in-app screen built by
 * ActivityIntents.createIntent(2).
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.se.ActivityIntents;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.GApp;

final class RenewSubscriptionListener implements DialogInterface.OnClickListener
{
    final SubscriptionDialog owner;
    final ValueHolder<Boolean> redirectionCounted;
    final AccessInfo plan;

    RenewSubscriptionListener( SubscriptionDialog owner, ValueHolder<Boolean> redirectionCounted, AccessInfo plan )
    {
        this.owner = owner;
        this.redirectionCounted = redirectionCounted;
        this.plan = plan;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int i )
    {
        // Set without checking it first, so a Cancel click that arrives afterwards finds the flag
        // set and does nothing.
        redirectionCounted.value = true;
        if ( !owner.activity.isFinishing() )
        {
            dialogInterface.dismiss();
            owner.busy = false;

            if ( owner.resultListener != null )
            {
                owner.resultListener.onResult( false );
            }
        }


        // The redirect is started whether or not the activity was finishing.
        AppSettings s = SubscriptionDialog.getSettings();
        String url = s.webUpdateSubscriptionUrl.trim();

        // With external registration on, registerUrl replaces the update URL and is used without
        // trimming.
        if ( s.externalRegistration )
        {
            url = s.registerUrl;
        }

        // A URL that trims to empty, for example a setting of only spaces, falls back to the
        // in-app screen, which gets plan.email as its plan id extra.
        if ( !url.equals( "" ) )
        {

            owner.activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );

        }
        else
        {
            GApp.instance.getIntentFactory();
            Intent intent = ActivityIntents.createIntent( 2 );
            intent.putExtra( "subscription_plan_id", plan.email );
            owner.activity.startActivity( intent );
        }
    }
}
