/*
 * Carries out one page command posted from the popup bridge, picking the branch by the action
 * name.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.search.SearchDatabase.SearchQuery;

import org.json.JSONException;
import org.json.JSONObject;

final class JsCommandDispatcher implements Runnable {
    final WebPopupDialog.JsBridge parent;
    final String action;
    final String payload;

    JsCommandDispatcher(WebPopupDialog.JsBridge jsBridge, String command, String payload) {
        this.parent = jsBridge;
        this.action = command;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Unknown action names fall through and do nothing.
        if ("startSearch".equals(action)) {
            try {
                // The payload updates the shared advSearch in place.
                parent.owner.advSearch.fromJson(new JSONObject(payload));
            } catch (JSONException e) {
                // A parse error is only printed; the listener still gets advSearch in whatever
                // state fromJson left it.
                e.printStackTrace();
            }
            parent.owner.listener.onAdvSearch(parent.owner.advSearch);
            // The search layout may be absent, so the query is copied to it only when it exists.
            if (parent.owner.searchLayout != null) {
                parent.owner.searchLayout.setQuery(parent.owner.advSearch.getQuery(), false);
            }
        } else if ("showUserProfileView".equals(action)) {
            try {
                SearchQuery query = new SearchQuery();
                // A fresh query is filled from the payload, so the shared advSearch is left
                // unchanged.
                query.fromJson(new JSONObject(payload));
                parent.owner.listener.onAdvSearchOpen(query);
            } catch (JSONException e) {
                // On a parse error the listener is not called.
                e.printStackTrace();
            }
        } else if ("showOpinionView".equals(action)) {
            try {
                JSONObject obj = new JSONObject(payload);
                // getString throws when "opinion" is missing, so nothing is opened in that case.
                parent.owner.listener.onShowUrl(obj.getString("opinion"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
