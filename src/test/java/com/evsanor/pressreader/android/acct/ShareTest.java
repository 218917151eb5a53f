/*
 * Shares articles through ShareManager from an open news feed. It first fetches today's mlgr
 * issues, so the device has that issue, and builds the issue id from the title code, the yyyyMMdd
 * date and "0001". It checks that the chooser wraps an ACTION_SEND whose text ends with the
 * article's bookmark link. It then shares from hrbt, whose issue was never fetched, expects the
 * inactive-subscription dialog, and checks that a later share still opens the sheet.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.sharing.ShareManager;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;


/** Sharing an article: the app bookmarks it on the server (core/bookmarks) and hands the bookmark's link to Android. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    @Test
    public void sharingAnArticleBookmarksItAndOpensTheShareSheet() throws Exception {
        Activity feed = StartHarness.open(IntentFactory.newsfeedIntent(ArticleHtmlController.ViewMode.TopNews));
        StartHarness.idleUntil(() -> ServiceRepository.getDefaultService() != null, 30_000);
        Service service = ServiceRepository.getDefaultService();
        Calendar today = Calendar.getInstance();
        ServiceApi.getIssues("mlgr", today.getTime(), false, service, null);
        // Locale.US keeps the eight date digits independent of the device locale.
        String issueId = "mlgr" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(today.getTime()) + "0001";

        Article article = article(issueId + "_1");
        ShareManager.share(feed, service, null, article, issueId, 1);
        Intent send = sharedIntent(feed);
        assertNotNull("no share sheet", send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // bookmarkId is read after the share, so share has to fill it on the article it was given.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/portal/bookmark/" + article.bookmarkId));

        // An issue the device doesn't have: the server refuses the bookmark, the app says why, and a later share still runs.
        ShareManager.share(feed, service, null, article("hrbt_1"), "hrbt" + issueId.substring(4), 1);
        // Waits specifically for a support AlertDialog, the type of dialog the refusal shows.
        StartHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 30_000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHarness.texts(dialog.getWindow().getDecorView()).contains(feed.getString(R.string.dlg_inactive_subscription)));
        dialog.dismiss();
        ShareManager.share(feed, service, null, article(issueId + "_2"), issueId, 1);
        assertNotNull("no share after a refusal", sharedIntent(feed));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /**
     * Only the id is set, which is all the shares here are given to identify the article.
     */
    private static Article article(String id) {
        Article article = new Article();
        article.id = id;
        return article;
    }

    /** The ACTION_SEND intent of the share sheet the screen opens. */
    private static Intent sharedIntent(Activity activity) throws InterruptedException {
        // peekNextStartedActivity waits without consuming. getNextStartedActivity then takes the
        // chooser, so a later call sees only starts made after it.
        StartHarness.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30_000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT. The result is null when
        // nothing started within the timeout.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
