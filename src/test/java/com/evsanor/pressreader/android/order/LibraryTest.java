/*
 * Downloads three issues: mlgr through downloadedIssue, then hlnd and gdnm by pressing OK on their
 * order pages. It opens the library, waits for three tiles with loaded images, and records the
 * first two items and their issue directories plus the third, kept item. It then enters edit mode,
 * selects the two tiles, deletes them through the action-mode menu and confirms. The private
 * editState is reached by reflection. Finally it waits until the directories are gone, one tile
 * and one library item remain, and the nothing-found text is absent. tiles is a recursive
 * collector that DamagedIssueTest also uses.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.NewOrder;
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
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/**
 * The library lists the downloaded issues (three titles: the phone shows their filter list); deleting two removes
 * them from the screen, the library and the disk, and the one left is shown, not an empty filter list over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void libraryListsTheDownloadedIssuesAndDeletesTwo() throws Exception {
        // This first download also launches the app to the store, so the later order pages are
        // opened with the Intent overload, which does not launch again.
        OrderHarness.downloadedIssue();
        for (String cid : new String[] {"hlnd", "gdnm"}) {
            NewOrder order = OrderHarness.orderPage(PressReaderApplication.instance.getIntentFactory().createOrderIntent(cid));
            // OK places the order; each title then gets up to 60 s to appear in the library as
            // downloaded.
            order.okButton.performClick();
            assertTrue(cid + " not downloaded", StartHarness.idleUntil(() -> OrderHarness.item(order) != null
                    && OrderHarness.item(order).isDownloaded(), 60_000));
        }
        MyLibrary library = (MyLibrary) StartHarness.open(PressReaderApplication.instance.getIntentFactory().myLibraryIntent());
        // The tiles with their covers, as the user sees them before deleting (the cover's load reads the issue's files).
        StartHarness.idleUntil(() -> tiles(library.getWindow().getDecorView()).size() == 3
                && tiles(library.getWindow().getDecorView()).stream().allMatch(tile -> tile.image != null), 20_000);
        // Rendering comes after the wait, and the tiles are read again just below.
        StartHarness.show(library);
        List<MyLibraryView> tiles = tiles(library.getWindow().getDecorView());
        assertEquals(3, tiles.size());
        List<MyLibraryItem> deleted = new ArrayList<>();
        // The first two tiles in view order are deleted, and the third is expected to stay.
        for (int i = 0; i < 2; i++) deleted.add(tiles.get(i).getMyLibraryGroupItem().issue);
        MyLibraryItem kept = tiles.get(2).getMyLibraryGroupItem().issue;
        List<File> dirs = new ArrayList<>();
        // Directories are recorded now, while the items to delete still exist.
        for (MyLibraryItem item : deleted) dirs.add(item.getIssueDir(false));

        // Edit mode, the two selected (a long press, then a tap), delete, confirm.
        library.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        tiles.get(0).performLongClick();
        tiles.get(1).performClick();
        // editState is private, so it is read by reflection; renaming the field fails only at run
        // time with NoSuchFieldException.
        Field editState = MyLibrary.class.getDeclaredField("editState");
        editState.setAccessible(true);
        ((MyLibraryActionHandler) editState.get(library)).actionMode.getMenu()
                .performIdentifierAction(R.id.my_library_edit_toolbar_delete, 0);
        ((AlertDialog) OrderHarness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reading the string outside the wait means every check in the lambda compares the same
        // text.
        String nothingFound = library.getString(R.string.local_store_nothing_found);
        // Disk, screen and library must all agree within 20 s; the asserts below then check each
        // one separately for a clearer message.
        StartHarness.idleUntil(() -> dirs.stream().noneMatch(File::exists) && tiles(library.getWindow().getDecorView()).size() == 1
                && PressReaderApplication.instance.getLibrary().getItems().size() == 1
                && !StartHarness.texts(library.getWindow().getDecorView()).contains(nothingFound), 20_000);
        StartHarness.show(library);
        // The whole items list must equal a list holding only the kept item.
        assertEquals(Arrays.asList(kept), PressReaderApplication.instance.getLibrary().getItems());
        tiles = tiles(library.getWindow().getDecorView());
        assertEquals("tiles shown", 1, tiles.size());
        // The remaining tile is matched to the kept item by issue id.
        assertEquals(kept.getIssueId(), tiles.get(0).getMyLibraryGroupItem().issue.getIssueId());
        assertFalse("an empty list shown over the tile", StartHarness.texts(library.getWindow().getDecorView()).contains(nothingFound));
        for (File dir : dirs) assertFalse(dir + " left", dir.exists());
    }

    /** The issue tiles shown. */
    static List<MyLibraryView> tiles(View view) {
        List<MyLibraryView> tiles = new ArrayList<>();
        // isShown also checks ancestors, so tiles inside a hidden container are visited but never
        // added.
        if (view instanceof MyLibraryView && view.isShown()) tiles.add((MyLibraryView) view);
        // A null view or a view that is not a group ends the recursion with the list built so far.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles.addAll(tiles(((ViewGroup) view).getChildAt(i)));
        }
        return tiles;
    }
}
