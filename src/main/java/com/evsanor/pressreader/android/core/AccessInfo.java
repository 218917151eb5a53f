/*
 * Holds a user's account details and reports whether any of its cached entries still counts as
 * active.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.catalog.CachedFile;

import java.util.Date;
import java.util.List;

public final class AccessInfo {

    public String name;
    public String email;
    public Date expiry;
    public boolean trial;
    public boolean isSubscribed;
    public int issues;
    public int pages;
    List<CachedFile> entries;

    /**
     * Returns true at the first entry that is enabled and whose size field is greater than the
     * current time in milliseconds; a null or empty list gives false.
     */
    public final boolean hasActiveEntry() {
        if (this.entries != null) {
            for (CachedFile file : this.entries) {
                if (file.enabled && file.size > System.currentTimeMillis()) {
                    return true;
                }
            }
        }
        return false;
    }
}
