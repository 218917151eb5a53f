/*
 * Downloads today's mlgr issue through OrderHarness, then writes bytes that are not a zip to the
 * item's pages location. It opens the library and taps the only tile. It expects the
 * missing-or-corrupted-files dialog and no activity started, then presses the neutral button. The
 * item must then be gone from the library and its issue directory from disk.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** A downloaded issue whose pages were damaged on disk isn't opened: the library says so and offers Delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DamagedIssueTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void damagedIssueOffersDeleteInsteadOfOpening() throws Exception {
        MyLibraryItem item = OrderHarness.downloadedIssue();
        // The directory is taken while the item still exists, so it can be checked after deletion.
        File dir = item.getIssueDir(false);
        // try-with-resources closes the stream before the library opens, so the bytes are on disk
        // when the tile is tapped.
        try (FileOutputStream out = new FileOutputStream(item.getPagesDir())) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        MyLibrary library = (MyLibrary) StartHarness.open(PressReaderApplication.instance.getIntentFactory().myLibraryIntent());
        StartHarness.idleUntil(() -> !LibraryTest.tiles(library.getWindow().getDecorView()).isEmpty(), 20_000);
        // Only one issue was downloaded, so the first tile is that issue.
        LibraryTest.tiles(library.getWindow().getDecorView()).get(0).performClick();
        // shownDialog skips progress dialogs, so this waits for the error dialog itself.
        StartHarness.idleUntil(() -> OrderHarness.shownDialog() != null, 10_000);
        StartHarness.show(library);
        AlertDialog dialog = (AlertDialog) OrderHarness.shownDialog();
        assertTrue(StartHarness.texts(dialog.getWindow().getDecorView()).contains(library.getString(R.string.error_missing_or_corrupted_files)));
        // getNextStartedActivity returns null when the library has started nothing since it
        // opened.
        assertNull("the reader was opened", org.robolectric.Shadows.shadowOf(library).getNextStartedActivity());
        // The neutral button is the dialog's Delete choice.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StartHarness.idleUntil(() -> !dir.exists(), 20_000);
        // findItem uses the same title and date as OrderHarness.downloadedIssue.
        assertNull(PressReaderApplication.instance.getLibrary().findItem("mlgr", OrderHarness.today()));
        assertFalse(dir + " left", dir.exists());
    }
}
