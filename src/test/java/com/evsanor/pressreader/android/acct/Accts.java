package com.evsanor.pressreader.android.acct;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.StubServer;

/** Helpers of the account tests. */
final class Accts {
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
