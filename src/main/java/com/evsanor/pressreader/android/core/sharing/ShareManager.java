/*
 * Article sharing is a reactive chain: the bookmark request, a flatMap into the bookmark's link,
 * then delivery on the main thread to a subscriber that holds the progress dialog and the share
 * action. The subscription kept in pending works as a one-at-a-time guard, and share and reset
 * both lock on the class, so the check and the assignment cannot interleave. The plain-text and
 * e-mail variants open the system chooser at once.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.bookmarks.BookmarkUrlFetcher;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.sharing.targets.ShareTarget;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shares articles and page data. An article is shared through a link: a bookmark is created for
 * it (POST bookmarks {IssueId, ArticleId, Page}), its URL is fetched, and the link goes out through
 * the system share sheet. Only one article share runs at a time.
 */
public final class ShareManager {
    /**
     * Non-null while an article share is in flight; reset clears it.
     */
    static Subscription pending;

    public ShareManager() {
    }

    public static void share(Activity activity, Service service, ShareTarget target, Article article, Issue issue, int page) {
        // A null issue sends a null IssueId instead of skipping the share.
        share(activity, service, target, article, issue != null ? issue.id : null, page);
    }

    public static synchronized void share(Activity activity, Service service, ShareTarget target, Article article, String issueId, int page) {
        // A request made while another is pending, or one with a null article, is dropped without
        // any feedback.
        if (pending != null || article == null)
            return;
        JsonObject body = new JsonObject();
        body.addProperty("IssueId", issueId);
        body.addProperty("ArticleId", article.getId());
        body.addProperty("Page", page);
        JsonWebService request = new JsonWebService("bookmarks");
        request.jsonBody = body;
        // Indeterminate dialog with an empty title; it goes to the subscriber, which is left to
        // close it.
        ProgressDialog dialog = ProgressDialog.show(activity, "", activity.getString(R.string.dlg_processing), true);
        pending = request.toObservable(service)
                .flatMap(new BookmarkUrlFetcher(article, service))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareSubscriber(dialog, activity, new ShareAction(activity, service, target, article)));
    }

    /**
     * Shares text the page supplies as it is.
     */
    public static void share(Activity activity, Service service, ShareTarget target, String data) {
        // The data text becomes the shared link, and with no article there is no subject.
        share(activity, target, null, data);
    }

    /**
     * Opens the share sheet with the link; the article's title, if any, is the subject.
     */
    public static void share(Activity activity, ShareTarget target, Article article, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (article != null && article.title != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, article.title.text);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens an e-mail with the page's "Subject" and "Body".
     */
    public static void shareByEmail(Activity activity, JSONObject data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type asks the chooser for apps that handle mail messages.
        intent.setType("message/rfc822");
        // optString gives an empty string when a key is missing.
        intent.putExtra(Intent.EXTRA_SUBJECT, data.optString("Subject"));
        intent.putExtra(Intent.EXTRA_TEXT, data.optString("Body"));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Clears the guard so the next share can start; it does not unsubscribe anything.
     */
    static synchronized void reset() {
        pending = null;
    }
}
