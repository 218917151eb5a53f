package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.ArticleView;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reading as text: a tap on an article of the page opens the text view with that article's text from the issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTextTest {
    @Test
    public void tapOnAnArticleShowsItsText() throws Exception {
        NewspaperView reader = ReadHarness.openReader(ReadHarness.downloadedIssue());
        View page = reader.findViewById(R.id.newspaper_view_single);
        // The first article of page 1 (stubs/server/data/articles.xml) fills the upper half of the page: the first tap
        // zooms to it (smart zoom, on by default), the second opens it.
        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() * 0.35f);
        StartHarness.idleUntil(() -> false, 1_000);
        ReadHarness.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        Activity text = StartHarness.open(shadowOf(reader).getNextStartedActivity());
        assertTrue(text.toString(), text instanceof ArticleView);
        String body = "The city council voted on Tuesday to build a second bridge";
        StartHarness.idleUntil(() -> StartHarness.texts(text.getWindow().getDecorView()).toString().contains(body), 10_000);
        StartHarness.show(text);
        String shown = StartHarness.texts(text.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("City council approves new bridge") && shown.contains(body));
    }
}
