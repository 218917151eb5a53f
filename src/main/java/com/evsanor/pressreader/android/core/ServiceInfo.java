/*
 * Plain data holder with a public URL and four package-private string fields.
 */
package com.evsanor.pressreader.android.core;

public final class ServiceInfo {

    public String url;
    String key;
    String secret;
    String token;
    String tokenSecret;
}
