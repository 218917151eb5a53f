/*
 * Function for an Rx chain that takes the share link as its input. It hands that link to
 * ShareManager.share, together with the stored activity, target and article.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.sharing.targets.ShareTarget;

import rx.functions.Func1;

final class ShareAction
        implements
        Func1 {
    final Activity activity;
    final Service service;
    final ShareTarget target;
    final Article issue;

    ShareAction(final Activity activity, final Service service, final ShareTarget target, final Article issue) {
        this.activity = activity;
        this.service = service;
        this.target = target;
        this.issue = issue;
    }

    @Override
    public final Object call(final Object object) {
        // The input must be a String; anything else fails the cast with a ClassCastException.
        return this.shareLink((String) object);
    }

    private Void shareLink(final String link) {
        ShareManager.share(this.activity, this.target, this.issue, link);
        return null;
    }
}
