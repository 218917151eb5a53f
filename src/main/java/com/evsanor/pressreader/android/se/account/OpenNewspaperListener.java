package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.se.BundleActivity;
import com.evsanor.pressreader.android.se.GApp;

/**
 * Opens the bundle screen for the denied issue, choosing the regional parent first, then the
 * parent, then the publication itself; without a denied issue, for every bundle.
 */
final class OpenNewspaperListener implements DialogInterface.OnClickListener
{

    final SubscriptionDialog owner;

    OpenNewspaperListener(SubscriptionDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // A plan change (PaymentConfirmation) denies no issue: the bundle screen then lists every bundle.
        if ( owner.selection.issueCode == null )
        {
            owner.activity.startActivity( new Intent( GApp.instance.getApplicationContext(), BundleActivity.class ) );
            return;
        }
        // Assumes the catalog knows the issue code; a null publication would throw here.
        Publication publication = GApp.instance.getNewspaperDao().findPublication((Long) null, owner.selection.issueCode );
        String cid = publication.cid;
        if ( publication.regionalParentCid != null )
        {
            cid = publication.regionalParentCid;
        }
        else if ( publication.hasParent() )
        {
            cid = publication.parentCid;
        }
        Intent intent = new Intent( GApp.instance.getApplicationContext(), BundleActivity.class );
        intent.putExtra( "extra_selected_issue_date", owner.selection.issueDate.date.getTime() );
        intent.putExtra( "extra_selected_newspaper_cid", cid );
        owner.activity.startActivity( intent );
    }
}
