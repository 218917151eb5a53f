package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reading page by page (issue 9): the library's reader opens a downloaded issue at page 1; a swipe turns the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPagesTest {
    @Test
    public void opensFirstPageAndASwipeTurnsThePage() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        NewspaperView view = ReadHarness.openReader(item);
        String subtitle = ReadHarness.subtitle(view);
        assertTrue(subtitle, subtitle.contains(ReadHarness.pageLabel(view, 1)));

        ReadHarness.swipeLeft(view.findViewById(R.id.newspaper_view_single));
        StartHarness.idleUntil(() -> ReadHarness.subtitle(view).contains(ReadHarness.pageLabel(view, 2)), 10_000);
        StartHarness.show(view);
        subtitle = ReadHarness.subtitle(view);
        assertTrue(subtitle, subtitle.contains(ReadHarness.pageLabel(view, 2)));
        assertEquals("the page the library keeps", 2, item.getCurrentPage());
    }
}
