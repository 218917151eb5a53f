/*
 * Two public listener slots, null until assigned; the two interfaces have the same method but are
 * distinct types, one for each role.
 */
package com.evsanor.pressreader.android.view.search;

/**
 * Holds the listeners that receive the search box's submitted queries and its typed text.
 */
public final class SearchCallbacks {
    public SearchResultListener resultListener;
    public SearchSuggestionListener suggestionListener;

    public interface SearchResultListener {
        void onQuery(String query);
    }

    public interface SearchSuggestionListener {
        void onQuery(String query);
    }
}
