/*
 * Plain holder for a named group of newspaper cids in one service; cids starts as an empty list.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroup {
    public long serviceId;
    public int minItems;
    public String name;
    public List<String> cids = new ArrayList<>();
}
