/*
 * Lookup table from SortMode ordinal to a case number: Date maps to 1, Rate to 2, TopGrowing to 3,
 * and any other mode to 0.
 */
package com.evsanor.pressreader.android;

// Maps sort mode ordinals to switch case indices
final class SortModeSwitchMap {

    static final int[] SORT_MODE = new int[OpinionTrendsActivity.SortMode.values().length];

    static {
        // Each entry is guarded, so a constant missing from SortMode at run time leaves its slot
        // at 0 instead of failing class setup.
        try {
            SORT_MODE[OpinionTrendsActivity.SortMode.Date.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SORT_MODE[OpinionTrendsActivity.SortMode.Rate.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SORT_MODE[OpinionTrendsActivity.SortMode.TopGrowing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

}
