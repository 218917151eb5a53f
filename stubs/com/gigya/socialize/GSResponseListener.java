// Stand-in for com.gigya.socialize.GSResponseListener (Gigya Socialize SDK).
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
