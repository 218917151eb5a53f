/*
 * Names the sections a local store screen can show, and maps numeric string ids 0 to 9, in
 * declaration order, onto them.
 */
package com.evsanor.pressreader.android.localstore;

import java.util.ArrayList;
import java.util.List;

public enum LocalStoreSection {
    FEATURED,
    FILTER_BUTTONS,
    FAVORITES,
    FREE_MAGAZINES,
    FREE_NEWSPAPERS,
    RECENTLY,
    LINKED_SERVICE,
    DOWNLOADED,
    ALL_PUBLICATIONS,
    PURCHASE_ADVICE;

    /**
     * Keeps input order and duplicates and drops ids outside 0 to 9, e.g. {"0", "5", "12"} gives
     * [FEATURED, RECENTLY].
     */
    public static List<LocalStoreSection> parseSections(String[] typeIds) {
        List<LocalStoreSection> result = new ArrayList<>(typeIds.length);
        for (String id : typeIds) {
            LocalStoreSection section = parseSection(id);
            if (section != null) {
                result.add(section);
            }
        }
        return result;
    }

    public static LocalStoreSection parseSection(String id) {
        // Integer.valueOf throws NumberFormatException for null, blank or non-numeric ids,
        // including ones with spaces such as " 3", so a single bad id aborts parseSections.
        switch (Integer.valueOf(id).intValue()) {
            case 0:
                return FEATURED;
            case 1:
                return FILTER_BUTTONS;
            case 2:
                return FAVORITES;
            case 3:
                return FREE_MAGAZINES;
            case 4:
                return FREE_NEWSPAPERS;
            case 5:
                return RECENTLY;
            case 6:
                return LINKED_SERVICE;
            case 7:
                return DOWNLOADED;
            case 8:
                return ALL_PUBLICATIONS;
            case 9:
                return PURCHASE_ADVICE;
            // Unknown numbers give null, which parseSections skips.
            default:
                return null;
        }
    }
}
