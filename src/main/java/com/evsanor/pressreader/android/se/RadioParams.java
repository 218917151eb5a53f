/*
 * Builds a string map of parameters for a Radio: a fixed name entry, the cid, the issue date as
 * yyyy-MM-dd, and the title from the intent's issue_title extra. Every key except name comes from
 * a string resource.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

final class RadioParams extends HashMap<String, String> {

    final Radio radio;

    RadioParams(Radio radio) {
        super();
        this.radio = radio;
        put("name", "radio");
        put(radio.getString(R.string.cid), radio.cid);
        put(radio.getString(R.string.issuedate), new SimpleDateFormat("yyyy-MM-dd").format(radio.issueDate));
        put(radio.getString(R.string.titleid), radio.getIntent().getStringExtra("issue_title"));
    }

}
