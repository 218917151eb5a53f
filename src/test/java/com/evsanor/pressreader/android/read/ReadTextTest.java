package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewParent;

import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;

import com.evsanor.pressreader.android.ArticleView;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.article.ArticleLayout;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reading as text: a tap on an article of the page opens the text view with that article's text from the issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTextTest {
    @Test
    public void tapOnAnArticleShowsItsText() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        NewspaperView reader = ReadHarness.openReader(item);
        BaseRenderView page = reader.findViewById(R.id.newspaper_view_single);
        // The first article of page 1 (stubs/server/data/articles.xml; IssueFiles.articleRect: 540 x 340 page units)
        // fills the upper half of the page: the first tap zooms to it (smart zoom, on by default), its width to the
        // view's and its top to the view's top; the second, at its middle, opens it.
        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() * 0.35f);
        assertTrue("zoomed", StartHarness.idleUntil(() -> page.isZoomed() && !page.zoomAnimating, 10_000));
        ReadHarness.tap(page, page.getWidth() / 2f, page.getWidth() * 170f / 540);
        Intent[] next = new Intent[1];
        StartHarness.idleUntil(() -> (next[0] = shadowOf(reader).getNextStartedActivity()) != null, 10_000);
        Class<? extends ArticleView> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(ArticleView.class);
        ActivityController<? extends ArticleView> opened = Robolectric.buildActivity(screen, next[0]).setup();
        Activity text = opened.get();
        assertEquals("the article tapped", item.getIssueId() + "_1", ((ArticleView) text).article.getArticleId());
        String body = "The city council voted on Tuesday to build a second bridge";
        StartHarness.idleUntil(() -> StartHarness.texts(text.getWindow().getDecorView()).toString().contains(body), 10_000);
        StartHarness.show(text);
        String shown = StartHarness.texts(text.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("City council approves new bridge") && shown.contains(body));
        // The article's layout holds its scroll view and status-bar scrim, no empty copy of the article over them.
        ViewParent layout = text.findViewById(R.id.title).getParent();
        while (!(layout instanceof ArticleLayout)) {
            layout = layout.getParent();
        }
        assertEquals(2, ((ArticleLayout) layout).getChildCount());
        // Closing the text view stops the server that hands its images to the layout: its port takes no more calls.
        URL images = new URL(((ArticleLayout) layout).articleKey);
        opened.pause().stop().destroy();
        try (Socket call = new Socket(images.getHost(), images.getPort())) {
            fail("the image server of the closed text view still answers at " + images);
        } catch (ConnectException expected) {
        }
    }
}
