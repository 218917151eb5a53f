package com.evsanor.pressreader.android.order;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Date;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = com.evsanor.pressreader.android.start.ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadProbeTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void probe() throws Exception {
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        Service service = ServiceRepository.getDefaultService();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0); today.set(Calendar.MINUTE, 0); today.set(Calendar.SECOND, 0); today.set(Calendar.MILLISECOND, 0);
        Date date = today.getTime();
        System.out.println("GETISSUES " + ServiceApi.getIssues("mlgr", date, false, service, null));
        PressReaderApplication.instance.getLibrary().syncMessages(service);
        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem("mlgr", date);
        System.out.println("ITEM " + item + " flags " + (item == null ? -1 : item.getFlags()));
        PressReaderApplication.instance.getContentResolver().notifyChange(com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog.catalogUri, null);
        boolean ok = StartHarness.idleUntil(() -> item.isDownloaded(), 30_000);
        System.out.println("DOWNLOADED " + ok + " flags " + item.getFlags() + " dir " + item.getIssueDir(false) + " " + java.util.Arrays.toString(item.getIssueDir(false).list()));
        MyLibraryItem again = PressReaderApplication.instance.getLibrary().findItem("mlgr", date);
        MyLibraryItem byId = PressReaderApplication.instance.getLibrary().getItem((int) item.getDownloadId());
        System.out.println("AGAIN " + (again == item) + " " + again.getFlags() + " byId " + (byId == item) + " " + byId.getFlags());
        for (java.io.File f : item.getIssueDir(false).listFiles()) System.out.println("FILE " + f + " " + f.length());
        System.out.println("CRASHES " + StartHarness.crashes);
    }
}
