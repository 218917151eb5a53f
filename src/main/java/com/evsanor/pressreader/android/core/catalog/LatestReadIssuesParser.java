/*
 * When subscribed, reads a JSON array of recently read issues into ReadIssue objects tagged with
 * the mapper's service id. It then replaces that service's stored recent orders with the list,
 * emits true and completes. When the JSON is null or not an array, nothing is stored, but true is
 * still emitted. An item that fails while its fields are being read is skipped, and the remaining
 * items are still processed.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.catalog.database.RecentOrdersStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

final class LatestReadIssuesParser implements Observable.OnSubscribe {
    final JsonElement json;
    final LatestReadIssuesMapper mapper;

    LatestReadIssuesParser(final LatestReadIssuesMapper mapper, final JsonElement json) {
        this.mapper = mapper;
        this.json = json;
    }

    @Override
    public final void call(final Object observer) { 
        Subscriber subscriber = (Subscriber) observer;
        if (json != null && json.isJsonArray()) {
            // Dashes are removed from d before parsing, so a dashed date becomes the eight digits
            // this pattern expects.
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            final JsonArray history = json.getAsJsonArray();
            if (history != null) {
                final List<ReadIssue> items = new ArrayList<ReadIssue>(history.size());

                for (int i = 0; i < history.size(); i++) {
                    final JsonObject item = history.get(i).getAsJsonObject();
                    final ReadIssue issue = new ReadIssue();
                    
                    // The try covers only the field reads; the object conversion on the line above
                    // lies outside it.
                    try {
                        issue.catalogId = item.getAsJsonPrimitive("cid").getAsString();
                        // A JSON null leaves the field at its default. An absent key makes get
                        // return null, so this call throws and the item is skipped.
                        if (!item.get("w").isJsonNull()) {
                            issue.previewWidth = item.getAsJsonPrimitive("w").getAsInt();
                        }
                        if (!item.get("h").isJsonNull()) {
                            issue.previewHeight = item.getAsJsonPrimitive("h").getAsInt();
                        }
                        if (!item.get("d").isJsonNull()) {
                            issue.issueDate = format.parse(item.getAsJsonPrimitive("d").getAsString().replace("-", ""));
                        }                        
                        issue.serviceId = mapper.service.id;
                       
                    } catch (Throwable e) {                       
                        e.printStackTrace();
                        // A skipped item is never added, so the list holds only items whose fields
                        // were all read.
                        continue;
                    }
                    items.add(issue);
                }

                // Called even when every item was skipped, in which case the list passed in is
                // empty.
                RecentOrdersStore.replaceRecentOrders(items, mapper.service.id);
            }
       }
        // Emits true whether or not anything was parsed or stored.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
