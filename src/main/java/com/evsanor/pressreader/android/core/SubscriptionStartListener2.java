/*
 * SAX start listener that builds one Subscription from each subscription element's attributes,
 * tags it with the service key, and appends it to the shared list.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import java.util.List;

import org.xml.sax.Attributes;

final class SubscriptionStartListener2 implements StartElementListener {

    final Service service;
    final List subscriptions;

    SubscriptionStartListener2(Service service, List list) {
        this.service = service;
        this.subscriptions = list;
    }

    @Override
    public final void start(Attributes attributes) {
        Subscription item = new Subscription();
        // A missing or non-numeric item-id makes Long.parseLong throw NumberFormatException during
        // parsing.
        item.id = Long.parseLong(attributes.getValue("item-id"));
        item.serviceName = this.service.key;
        item.cid = attributes.getValue("cid");
        item.title = attributes.getValue("title");
        item.country = attributes.getValue("country");
        item.language = attributes.getValue("language");
        this.subscriptions.add(item);
    }
}
