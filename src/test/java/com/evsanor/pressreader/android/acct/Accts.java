package com.evsanor.pressreader.android.acct;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.StartHarness;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import server.StubServer;

/** Helpers of the account tests. */
final class Accts {
    /** The app with the services it binds created as the system would (Robolectric's real-binding mode). */
    public static class App extends StartHarness.App {
        @Override
        public void onCreate() {
            System.setProperty("robolectric.bindRealServices", "true");
            super.onCreate();
        }
    }

    /** Starts the app to the catalogue, gets today's issue of the free daily title and lets the app download it. */
    static MyLibraryItem downloadedIssue() throws Exception {
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        Service service = ServiceRepository.getDefaultService();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        Date date = today.getTime();
        ServiceApi.getIssues("mlgr", date, false, service, null);
        PressReaderApplication.instance.getLibrary().syncMessages(service);
        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem("mlgr", date);
        item.queueDownload(true);
        StartHarness.idleUntil(item::isDownloaded, 60_000);
        return item;
    }

    /** Makes an account on the servers' stand-in, as the sign-up screen's register-account request does. */
    static String createAccount(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.current().getDeliveryUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<nd version='1.0'><client-info/><request id='0' type='register-account'><authentication><user-name>" + user
                    + "</user-name><password>" + password + "</password></authentication></request></nd>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
