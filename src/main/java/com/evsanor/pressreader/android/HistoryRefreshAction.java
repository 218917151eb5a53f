/*
 * Rx action that reloads the activity's items each time it is called; the emitted value is
 * ignored.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class HistoryRefreshAction implements Action1 {
    final OpinionTrendsActivity activity;

    HistoryRefreshAction(OpinionTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        OpinionTrendsActivity.reloadItems(this.activity);
    }
}
