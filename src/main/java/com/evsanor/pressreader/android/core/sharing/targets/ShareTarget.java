/*
 * Names the supported share destinations and maps text names to them without regard to case.
 */
package com.evsanor.pressreader.android.core.sharing.targets;

/**
 * Where a share goes; the pages name it after "share." in their commands.
 */
public enum ShareTarget {
    Facebook,
    Twitter,
    Email,
    Instapaper,
    Evernote,
    OneNote,
    Digg,
    Delicious,
    LiveJournal,
    WordPress;

    /**
     * The target whose name matches, ignoring case, or null.
     */
    public static ShareTarget tryParse(String name) {
        // Linear scan; "facebook" gives Facebook, while null or an unknown name gives null.
        for (ShareTarget target : values()) {
            if (target.name().equalsIgnoreCase(name))
                return target;
        }
        return null;
    }
}
