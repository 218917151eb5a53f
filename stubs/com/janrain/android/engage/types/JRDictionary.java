// Stand-in for com.janrain.android.engage.types.JRDictionary (Janrain Engage for Android): a
// string-keyed map with typed getters.
package com.janrain.android.engage.types;

import java.util.HashMap;

public class JRDictionary extends HashMap<String, Object> {
    public JRDictionary getAsDictionary(String key, boolean shouldCreateIfNotFound) {
        Object value = get(key);
        if (value instanceof JRDictionary) {
            return (JRDictionary) value;
        }
        if (shouldCreateIfNotFound) {
            JRDictionary created = new JRDictionary();
            put(key, created);
            return created;
        }
        return null;
    }

    public String getAsString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }
}
