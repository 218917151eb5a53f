/*
 * Opens each screen through the intent the app builds and checks that its key view is attached to
 * a window. A downloaded issue is made current first, because several intents are built from it.
 * Failures are collected instead of thrown, so one broken screen does not hide the others. The
 * test then fails once with the whole list, and finally checks StartHarness.crashes.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.order.OrderHarness;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** Each of the thirteen screens opens through the intent the app uses and shows its own view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    @Test
    public void eachScreenOpensAndShowsItsView() throws Exception {
        MyLibraryItem issue = OrderHarness.downloadedIssue();
        issue.selectAsCurrent();
        // Crashes recorded during start-up and download are cleared, so only crashes from opening
        // the screens count.
        StartHarness.crashes.clear(); // the start and download are other jobs' tests
        IntentFactory f = PressReaderApplication.instance.getIntentFactory();
        // LinkedHashMap keeps the listed order. Intent does not override equals, so each key is
        // its own entry.
        Map<Intent, Integer> screens = new LinkedHashMap<>();
        screens.put(f.settingsIntent(), R.id.settings_content);
        screens.put(f.myLibraryIntent(), R.id.flipper);
        screens.put(f.createIssueIntent(issue.getTitle(), issue.getCid(), issue.getDateCode(), issue.getSourceUrl(), false), R.id.radio_issue);
        screens.put(f.accountsIntent(), R.id.accounts_title);
        screens.put(f.articleIntent(null), R.id.pager);
        screens.put(f.createAccountIntent(), R.id.fragment_container);
        screens.put(IntentFactory.newsfeedIntent(ArticleHtmlController.ViewMode.TopNews), R.id.articleViewHTMLRoot);
        screens.put(IntentFactory.opinionTrendsIntent(), R.id.ot_toggle);
        screens.put(IntentFactory.paymentOptionsIntent(null), R.id.payment_choose_plan);
        screens.put(IntentFactory.paymentConfirmationIntent(null, null, ServiceRepository.getDefaultService()), R.id.summary_total_amount);
        screens.put(new Intent(PressReaderApplication.instance, com.evsanor.pressreader.android.SubscriptionPlans.class), R.id.subscription_plans_list);
        // Builds the help page URL from the server's delivery URL by replacing deliveryqueue.ashx
        // with help.
        screens.put(IntentFactory.webViewerIntent(StubServer.current().getDeliveryUrl().replace("deliveryqueue.ashx", "help")), R.id.webview);
        screens.put(new Intent(PressReaderApplication.instance, com.evsanor.pressreader.android.ArticleImageGallery.class)
                .putStringArrayListExtra("resource_ids", new ArrayList<>(Arrays.asList("a1"))), R.id.article_gallery);
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Intent, Integer> e : screens.entrySet()) {
            // The short class name labels each failure.
            String name = e.getKey().getComponent().getShortClassName();
            try {
                Activity a = StartHarness.open(e.getKey());
                // Stops waiting early if the screen finishes on its own. A finished screen is then
                // reported as a failure.
                StartHarness.idleUntil(() -> a.isFinishing() || a.findViewById(e.getValue()) != null && a.findViewById(e.getValue()).isAttachedToWindow(), 30_000);
                StartHarness.show(a);
                View v = a.findViewById(e.getValue());
                if (v == null || !v.isAttachedToWindow() || a.isFinishing()) failed.add(name + ": its view isn't shown");
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(name + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
