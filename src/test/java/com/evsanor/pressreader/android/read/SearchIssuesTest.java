/*
 * Runs a search across two downloaded issues from the reader's search box, with the text view's
 * WebView replaced by a shadow that records every script the app evaluates. The test plays the web
 * page's side by calling the app's "jwindow" bridge with command URLs and then reads the recorded
 * TextViewAPI scripts to see the app's answers. It goes from the suggestion to the full-text
 * results, back and forth with the text view, then opens today's result in the open reader. There
 * a long press opens the article popup, whose reported bookmark and comment count must reach the
 * Article. Finally yesterday's result opens in a new reader. Steps must run in order because each
 * waits on state the one before it sets.
 */
package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.order.OrderHarness;
import com.evsanor.pressreader.android.search.SearchLayout;
import com.evsanor.pressreader.android.search.SearchListItem;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import server.StubServer;

/**
 * Searching the downloaded issues from the reader's search box: a typed word offers suggestions, the chosen one lists
 * the matching articles of both issues in the text view, and a result opens its article's page, in the open reader too.
 * There the reader's popup of the article, long-pressed, keeps the bookmark and comment count its page reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = {ShadowSaxXml.class, SearchIssuesTest.Page.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchIssuesTest {
    /** The text view's web page runs no script here: the scripts the app hands it are kept, the test answers as the page. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Every script any WebView was asked to evaluate, in order; a copy-on-write list lets the
         * loops and streams below iterate it while more scripts may still be added.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();
        /** The reader's article popups (WebPopupDialog), by the page they load. */
        static final List<WebView> popups = new CopyOnWriteArrayList<>();
        /**
         * Robolectric injects the WebView this shadow belongs to, so loadUrl can record that very
         * view.
         */
        @RealObject WebView web;

        @Implementation
        protected void loadUrl(String url) {
            // Any WebView that loads a URL containing "popups.html" counts as an article popup;
            // the test later takes the last one recorded.
            if (url.contains("popups.html")) popups.add(web);
            // Calling through keeps ShadowWebView's own record, which getLastLoadedUrl reads when
            // the test waits for the text view's page.
            super.loadUrl(url);
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling through keeps ShadowWebView's handling; no script is actually run.
            super.evaluateJavascript(script, callback);
        }
    }

    @After
    public void stopServer() {
        // The stub server is process-wide (StubServer.current()), so it is stopped after each
        // test.
        StubServer.stop();
    }

    @Test
    public void aWordFromTheSearchBoxFindsItsArticleInBothIssuesAndOpensIt() throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(OrderHarness.today());
        // Calendar rolls over month and year boundaries, so on the 1st of a month this gives the
        // last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, -1);
        MyLibraryItem today = ReadHarness.downloadedIssue();
        // A second downloaded issue of the same title lets the search find matches in two issues.
        MyLibraryItem yesterday = OrderHarness.downloadedIssue(day.getTime());
        for (MyLibraryItem item : Arrays.asList(today, yesterday)) {
            // RefreshItemsTask sets 0x400 once it has indexed the issue's articles.
            assertTrue("not indexed", StartHarness.idleUntil(() -> (item.getFlags() & 0x400) != 0, 30_000));
        }
        NewspaperView reader = ReadHarness.openReader(today);
        // A tap on the action bar's search item opens the search box.
        find(reader.getWindow().getDecorView(), ActionMenuItemView.class, v -> v.getItemData().getItemId() == R.id.menu_search).performClick();
        // The search box is added after the click, so the decor view is searched again until it
        // appears.
        assertTrue("no search box", StartHarness.idleUntil(() -> find(reader.getWindow().getDecorView(), SearchLayout.class, v -> true) != null, 10_000));
        SearchLayout box = find(reader.getWindow().getDecorView(), SearchLayout.class, v -> true);
        // "mark" is a prefix; the suggestions list is expected to offer the full word "market".
        box.searchText.setText("mark");
        assertTrue("no suggestion", StartHarness.idleUntil(() -> row(box, "market") >= 0, 30_000));
        StartHarness.show(reader);
        // The row is looked up again because the waiting lambda can't hand back the index it
        // found.
        int row = row(box, "market");
        // Simulates choosing the suggestion: the row view is built fresh from the adapter, the
        // parent is null, and the position also serves as the id.
        box.searchText.getOnItemClickListener().onItemClick(null, box.getSuggestionsAdapter().getView(row, null, null), row, row);

        WebView web = find(reader.findViewById(R.id.articleViewHTMLRoot), WebView.class, v -> true);
        // The text view's main page must have started loading before the page side can answer as
        // it.
        assertTrue("text view not loaded", StartHarness.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("ftvhtmlmain.html"), 10_000));
        // Tells the app that the text view's page is ready, as the page's own script would.
        page(web, "cmd=ready");
        // The page asks for the issue's contents once the app has them.
        ArticleHtmlController text = ((ArticleHtmlWebViewRoot) reader.findViewById(R.id.articleViewHTMLRoot)).getArticleController();
        assertTrue("no contents", StartHarness.idleUntil(() -> text.tocState.loaded, 10_000));
        page(web, "cmd=gettoc");
        // Choosing the suggestion makes the app ask the page to switch to its full-text results
        // view for the chosen word.
        assertTrue("results view not shown: " + Page.scripts,
                StartHarness.idleUntil(() -> Page.scripts.contains("TextViewAPI.showFtsView({\"query\":\"market\"})"), 10_000));
        // The page runs the query and then asks for the results, in the same order the real page
        // would.
        page(web, "cmd=ftsquery&searchText=market");
        page(web, "cmd=getftsresults");
        // ftsFinalize marks the end of the results the app has put.
        assertTrue("no results", StartHarness.idleUntil(() -> Page.scripts.contains("TextViewAPI.ftsFinalize(1)"), 10_000));
        // Both issues' matches count for the title, today's alone for the issue.
        assertTrue(Page.scripts.toString(), StartHarness.idleUntil(
                () -> Page.scripts.contains("TextViewAPI.ftsPutStatistics({totalCount:2, cidCount:2, midCount:1})"), 10_000));
        List<JSONObject> results = new ArrayList<>();
        for (String script : Page.scripts) {
            // Each ftsPut script carries one result as a JSON object; cutting the prefix and the
            // final ")" leaves it, so "TextViewAPI.ftsPut({...})" becomes "{...}".
            if (script.startsWith("TextViewAPI.ftsPut(")) {
                results.add(new JSONObject(script.substring("TextViewAPI.ftsPut(".length(), script.length() - 1)));
            }
        }
        HashSet<String> issues = new HashSet<>();
        for (JSONObject result : results) {
            assertEquals("Farmers market returns to the square", result.getString("Title"));
            issues.add(result.getJSONObject("Issue").getString("Id"));
        }
        // Each issue's id appears among the results, so one result comes from each issue.
        assertEquals(new HashSet<>(Arrays.asList(today.getIssueId(), yesterday.getIssueId())), issues);
        // Back, with the text view at its first level, closes it: the reader's page shows under the issue's title.
        View textView = reader.findViewById(R.id.articleViewHTMLRoot);
        // The text view is at its first level here, so back closes it instead of going up a level.
        reader.onBackPressed();
        assertTrue("text view still shown", StartHarness.idleUntil(() -> textView.getVisibility() != View.VISIBLE, 10_000));
        assertEquals(today.getTitle(), String.valueOf(reader.getTitle()));
        assertTrue(reader.findViewById(R.id.newspaper_view_single).isShown());
        // The suggestion shows the results again.
        box.searchText.getOnItemClickListener().onItemClick(null, box.getSuggestionsAdapter().getView(row, null, null), row, row);
        assertTrue("results not shown again", StartHarness.idleUntil(() -> textView.getVisibility() == View.VISIBLE, 10_000));

        // The page's tap on today's result: the open reader closes the text view and turns to the article's page.
        JSONObject open = results.get(0).getJSONObject("Issue").getString("Id").equals(today.getIssueId()) ? results.get(0) : results.get(1);
        // Today's result is on page 2, the page that the pageview command below asks for.
        assertEquals(2, open.getInt("Page"));
        // Today's issue is the one open, so the reader turns its own page instead of starting an
        // activity.
        page(web, "cmd=pageview&artid=" + open.getString("Id") + "&issueid=" + today.getIssueId() + "&page=2");
        assertTrue("open reader not at the article's page: " + ReadHarness.subtitle(reader), StartHarness.idleUntil(
                () -> ReadHarness.subtitle(reader).contains(ReadHarness.pageLabel(reader, 2)), 30_000));
        StartHarness.show(reader);

        // A long press on that article opens the reader's popup for it; the popup page's reports of a bookmark and a
        // comment count reach the article, and the text view (closed, kept) is told of the bookmark.
        WebView popup = Page.popups.get(Page.popups.size() - 1);
        // The popup's page is marked ready before the press, so the app can send it the
        // context-menu script as soon as the popup shows.
        page(popup, "cmd=ready");
        BaseRenderView pageView = reader.findViewById(R.id.newspaper_view_single);
        // The down and up events share t as their down time, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pageView.getWidth() / 2f, pageView.getHeight() / 2f, 0));
        // The finger stays down while idleUntil advances the looper clock in 100 ms steps, so the
        // long-press timeout passes before ACTION_UP is sent.
        assertTrue("no popup", StartHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WebPopupDialog && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pageView.getWidth() / 2f, pageView.getHeight() / 2f, 0));
        String id = open.getString("Id");
        // The app asks the popup's page for the article's context menu, naming the article by its
        // id.
        assertTrue(Page.scripts.stream().anyMatch(s -> s.startsWith("TextViewAPI.ShowContextMenu(") && s.contains(id)));
        Article article = today.layout.findArticle(id);
        // The bookmark id 77 is whatever the page reports; the app keeps it on the Article and
        // forwards it to the text view.
        page(popup, "cmd=bookmarked&action=added&bookmarkId=77&artid=" + id);
        assertTrue("bookmark not kept", StartHarness.idleUntil(() -> "77".equals(article.bookmarkId), 10_000));
        String told = "TextViewAPI.updateDynamicArtInfo({ bookmark:{artid:'" + id + "', bookmarkId:'77', action:'added'}})";
        assertTrue("text view not told: " + Page.scripts, StartHarness.idleUntil(() -> Page.scripts.contains(told), 10_000));
        // A "removed" report carries no bookmark id, and the Article's bookmarkId goes back to
        // null.
        page(popup, "cmd=bookmarked&action=removed&artid=" + id);
        assertTrue("bookmark not removed", StartHarness.idleUntil(() -> article.bookmarkId == null, 10_000));
        page(popup, "cmd=articleCommentsCountUpdate&artid=" + id + "&count=4");
        assertTrue("count not kept", StartHarness.idleUntil(() -> article.commentCount == 4, 10_000));
        // The waiting just above already let the count arrive, so the forwarded script is checked
        // without waiting again.
        assertTrue(Page.scripts.contains("TextViewAPI.updateDynamicArtInfo({ commentsCounts:[ { artId:'" + id + "', count:4 } ] })"));
        // modalReset comes from the popup's page and closes the popup dialog.
        page(popup, "cmd=modalReset");
        assertTrue("popup open", StartHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000));

        // The page's tap on yesterday's result: its issue opens in the reader at the article's page.
        JSONObject result = open == results.get(0) ? results.get(1) : results.get(0);
        // Yesterday's issue isn't the one open, so this pageview makes the reader start another
        // reader.
        page(web, "cmd=pageview&artid=" + result.getString("Id") + "&issueid=" + yesterday.getIssueId() + "&page=" + result.getInt("Page"));
        // The started intent is read straight after the call, with no idling in between.
        Activity next = StartHarness.open(shadowOf(reader).getNextStartedActivity());
        assertTrue(next.toString(), next instanceof NewspaperView);
        assertTrue("not at the article's page: " + ReadHarness.subtitle((NewspaperView) next), StartHarness.idleUntil(
                () -> ReadHarness.subtitle((NewspaperView) next).contains(ReadHarness.pageLabel((NewspaperView) next, 2)), 30_000));
        StartHarness.show(next);
        // The library's current item follows the issue the new reader opened.
        assertEquals(yesterday, PressReaderApplication.instance.getLibrary().currentItem);
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /** The page's call to the app (its jwindow.call). */
    private static void page(WebView web, String url) throws Exception {
        // "jwindow" is the name the app registered its JavaScript bridge under on this WebView.
        Object bridge = shadowOf(web).getJavascriptInterface("jwindow");
        Method call = bridge.getClass().getMethod("call", String.class);
        // setAccessible lets the public call method be invoked even when the bridge's class itself
        // is not public.
        call.setAccessible(true);
        call.invoke(bridge, url);
    }

    /** The row of the search box's drop-down list whose title is a text (-1 if none). */
    private static int row(SearchLayout box, String text) {
        CursorAdapter rows = box.getSuggestionsAdapter();
        // A missing adapter or an empty list leaves the loop at once, and -1 is returned.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Each row is built fresh from the cursor, so its title reflects the current
            // suggestions.
            View row = rows.getView(i, null, null);
            if (row instanceof SearchListItem && ((SearchListItem) row).titleView.getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The first view of a type under a view that a test accepts. */
    private static <T> T find(View view, Class<T> type, Predicate<T> test) {
        // Depth-first, parent before children: the view itself is tried first, then each child's
        // subtree in order, and null means none matched.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
