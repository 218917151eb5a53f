/*
 * Queries newspaper_radio for the rows that match a service id and the issue's cache key, passing
 * null for the column list and the ordering; the caller must close the returned Cursor.
 */
package com.evsanor.pressreader.android.core.tables;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;

public final class RadioQueries extends CatalogDbBase {

	public static Cursor queryIssueRadio(long serviceId, Issue issue) {
		return query(
				"newspaper_radio",
				null,
				"SERVICE_ID=? AND ISSUE_ID=?",
				new String[] { String.valueOf(serviceId), issue.cacheKey },
				null);
	}
}
