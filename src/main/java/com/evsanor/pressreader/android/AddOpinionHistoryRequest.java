/*
 * Background task that records a search query in the user's opinion history by posting it to
 * Opinions/AddOpinionHistory on the default service; the response is ignored.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class AddOpinionHistoryRequest extends TaskExecutor.Task {
    final OpinionTrendsActivity activity;
    final String query;

    AddOpinionHistoryRequest(OpinionTrendsActivity activity, String key, String query) {
        super(key);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        JsonWebService addOpinion = new JsonWebService("Opinions/AddOpinionHistory");
        // Escape the pattern so quotes in the query cannot break the request body
        String pattern = this.query == null ? null : this.query.replace("\\", "\\\\").replace("'", "\\'");
        // Example: O'Neil is sent as {pattern: 'O\'Neil'}. Backslashes are doubled before quotes
        // are escaped, so the added backslashes are not doubled again. A null query prints as
        // null.
        addOpinion.stringBody = String.format("{pattern: '%s'}", new Object[]{pattern});
        addOpinion.execute(ServiceRepository.getDefaultService());
    }
}
