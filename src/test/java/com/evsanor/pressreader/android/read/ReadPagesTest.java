/*
 * Walks once through the page reader on a downloaded issue and checks each gesture by what the
 * action bar, page slider and subtitle show. Taps in the left margin toggle the bars without
 * hitting an article. A swipe and a slider thumbnail turn the page, which is checked through the
 * subtitle's page label and the library item's current page. Taps at the centre then fall on page
 * 3's dropped article, a double tap zooms, and the actions popup's Listen row must start a Radio
 * screen for the same issue.
 */
package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.Radio;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.pageslider.PageSliderPagesRow;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Reading page by page: the library's reader opens a downloaded issue at page 1; taps beside the articles show and
 * hide the bars and the page slider; a swipe and the slider's thumbnails turn the page; a double tap zooms; the
 * reader's Listen item starts the radio for the issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPagesTest {
    @Test
    public void tapsSwipesSliderZoomAndListen() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        NewspaperView view = ReadHarness.openReader(item);
        BaseRenderView page = view.findViewById(R.id.newspaper_view_single);
        PageSliderView slider = view.findViewById(R.id.pageSlider);
        // The bars shown at the start hide on their own.
        assertTrue(StartHarness.idleUntil(() -> !view.getSupportActionBar().isShowing(), 10_000));

        // Beside the articles (the page's left margin, stubs/server/IssueFiles.articleRect): bars and slider show...
        ReadHarness.tap(page, page.getWidth() * 0.02f, page.getHeight() / 2f);
        assertTrue(StartHarness.idleUntil(() -> barsAndSlider(view, slider, true), 10_000));
        // ... and a second tap hides them before their own hide after 3 s.
        long shown = SystemClock.uptimeMillis();
        ReadHarness.tap(page, page.getWidth() * 0.02f, page.getHeight() / 2f);
        assertTrue(StartHarness.idleUntil(() -> barsAndSlider(view, slider, false), 10_000));
        // A gap under 3000 ms shows the tap hid the bars, not their own timer.
        assertTrue(SystemClock.uptimeMillis() - shown < 3000);

        ReadHarness.swipeLeft(page);
        // swipeLeft must bring the reader to page 2.
        StartHarness.idleUntil(() -> ReadHarness.subtitle(view).contains(ReadHarness.pageLabel(view, 2)), 10_000);
        StartHarness.show(view);
        assertTrue(ReadHarness.subtitle(view), ReadHarness.subtitle(view).contains(ReadHarness.pageLabel(view, 2)));
        // The library item keeps the page turned to, which is 2.
        assertEquals("the page the library keeps", 2, item.getCurrentPage());

        // The slider's thumbnail of page 3.
        PageSliderPagesRow[] thumb = new PageSliderPagesRow[1];
        // The search repeats until a visible row for page 3 has been laid out.
        StartHarness.idleUntil(() -> (thumb[0] = thumbnail(slider, 3)) != null, 10_000);
        thumb[0].performClick();
        StartHarness.idleUntil(() -> ReadHarness.subtitle(view).contains(ReadHarness.pageLabel(view, 3)), 10_000);
        assertTrue(ReadHarness.subtitle(view), ReadHarness.subtitle(view).contains(ReadHarness.pageLabel(view, 3)));

        // Page 3's only article is no longer than min_article_length: the app drops it, a tap on it shows the bars.
        StartHarness.idleUntil(() -> !view.getSupportActionBar().isShowing(), 10_000);
        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue(StartHarness.idleUntil(() -> view.getSupportActionBar().isShowing(), 10_000));

        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        // Advancing the main looper's clock by 100 ms between the two taps keeps them apart while
        // still forming one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue("double tap zooms", StartHarness.idleUntil(page::isZoomed, 10_000));

        // Opens the actions popup; its rows are found under the latest popup window's content
        // view.
        shadowOf(view).clickMenuItem(R.id.menu_actions);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Repeated until the Listen row exists and has been clicked.
        assertTrue(StartHarness.idleUntil(() -> click(menu, view.getString(R.string.btn_listen)), 10_000));
        // The next started activity is the one the Listen row started.
        Intent radio = shadowOf(view).getNextStartedActivity();
        assertTrue(radio.toString(), Radio.class.isAssignableFrom(Class.forName(radio.getComponent().getClassName())));
        assertEquals(item.getCid(), radio.getStringExtra("issue_cid"));
        assertEquals(item.getDateCode(), radio.getStringExtra("issue_date"));
    }

    private static boolean barsAndSlider(NewspaperView view, PageSliderView slider, boolean shown) {
        // Both must match, because the bars and the slider show and hide together.
        return view.getSupportActionBar().isShowing() == shown && PageSliderView.isViewVisible(slider) == shown;
    }

    private static PageSliderPagesRow thumbnail(View v, int pageNumber) {
        // Only a visible row bound to a page with that number counts.
        if (v instanceof PageSliderPagesRow && ((PageSliderPagesRow) v).page != null
                && ((PageSliderPagesRow) v).page.pageNumber == pageNumber && v.getVisibility() == View.VISIBLE) {
            return (PageSliderPagesRow) v;
        }
        // Depth-first over the children; for a view that is not a group, the loop condition ends
        // the search at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PageSliderPagesRow found = thumbnail(((ViewGroup) v).getChildAt(i), pageNumber);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the menu row that shows a text. */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // Climbs from the text view to the nearest ancestor with a click listener and returns
            // that view's performClick result.
            for (View row = v; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.hasOnClickListeners()) return row.performClick();
            }
        }
        // Returns true as soon as any child's subtree has been clicked.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
