// Stand-in for com.gigya.socialize.GSObject (Gigya Socialize SDK): a string-keyed dictionary that
// prints itself as JSON.
package com.gigya.socialize;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GSObject {
    final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        map.put(key, value);
    }



    /** The value kept under key, or null when there is none (the app falls back to the next key). */
    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public String toJsonString() {
        return new JSONObject(map).toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
