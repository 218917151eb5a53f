/*
 * Mutable holder for a date, a count and a name; the Publication constructor copies issueDate,
 * position and description.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

public final class FilterState {
    public Date date;
    public int count;
    public String name;

    public FilterState() {
    }

    public FilterState(Date date) {
        this.date = date;
    }

    public FilterState(Publication publication) {
        this.date = publication.issueDate;
        this.count = publication.position;
        this.name = publication.description;
    }
}
