// Stand-in for com.gigya.socialize.GSResponse (Gigya Socialize SDK): the answer to an API call,
// its error code and message and the returned data.
package com.gigya.socialize;

public class GSResponse {
    private final String method;
    private final GSObject data;
    private final int errorCode;
    private final String errorMessage;

    public GSResponse(String method, GSObject data, int errorCode, String errorMessage) {
        this.method = method;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getInt(String key, int defaultValue) {
        if ("errorCode".equals(key)) {
            return errorCode;
        }
        Object value = data.map.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public GSObject getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
