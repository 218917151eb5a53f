package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryView;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Issue 2: the library lists the downloaded issue; deleting it removes it from the screen, the library and the disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void libraryListsTheDownloadedIssueAndDeletesIt() throws Exception {
        MyLibraryItem item = OrderHarness.downloadedIssue();
        assertTrue("not downloaded", item.isDownloaded());
        File dir = item.getIssueDir(false);
        MyLibrary library = (MyLibrary) StartHarness.open(PressReaderApplication.instance.getIntentFactory().myLibraryIntent());
        // The tile with its cover, as the user sees it before deleting (the cover's load reads the issue's files).
        StartHarness.idleUntil(() -> tiles(library.getWindow().getDecorView()).size() == 1
                && tiles(library.getWindow().getDecorView()).get(0).image != null, 20_000);
        StartHarness.show(library);
        List<MyLibraryView> tiles = tiles(library.getWindow().getDecorView());
        assertEquals(1, tiles.size());
        assertEquals(item.getIssueId(), tiles.get(0).getMyLibraryGroupItem().issue.getIssueId());

        // Edit mode, the issue selected by a long press, delete, confirm.
        library.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        tiles.get(0).performLongClick();
        Field editState = MyLibrary.class.getDeclaredField("editState");
        editState.setAccessible(true);
        ((MyLibraryActionHandler) editState.get(library)).actionMode.getMenu()
                .performIdentifierAction(R.id.my_library_edit_toolbar_delete, 0);
        ((AlertDialog) OrderHarness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idleUntil(() -> !dir.exists() && tiles(library.getWindow().getDecorView()).isEmpty()
                && PressReaderApplication.instance.getLibrary().findItem("mlgr", OrderHarness.today()) == null, 20_000);
        StartHarness.show(library);
        assertTrue("still listed", tiles(library.getWindow().getDecorView()).isEmpty());
        assertNull(PressReaderApplication.instance.getLibrary().findItem("mlgr", OrderHarness.today()));
        assertFalse(dir + " left", dir.exists());
    }

    /** The issue tiles shown. */
    static List<MyLibraryView> tiles(View view) {
        List<MyLibraryView> tiles = new ArrayList<>();
        if (view instanceof MyLibraryView && view.isShown()) tiles.add((MyLibraryView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles.addAll(tiles(((ViewGroup) view).getChildAt(i)));
        }
        return tiles;
    }
}
