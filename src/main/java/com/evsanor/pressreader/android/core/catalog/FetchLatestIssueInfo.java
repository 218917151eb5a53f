/*
 * Sends one get-latest-issue-info request naming every publication in the list and emits the
 * response root for ParseIssuesFunc. For example, cids a and b produce the extra xml
 * "<cid>a</cid><cid>b</cid>".
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class FetchLatestIssueInfo implements Observable.OnSubscribe<XmlNode> {
    final CatalogManager manager;
    final List list;

    FetchLatestIssueInfo(CatalogManager catalogManager, List list) {
        manager = catalogManager;
        this.list = list;
    }

    @Override
    public final void call(Subscriber<? super XmlNode> subscriber) {
        HttpRequestHelper helper = new HttpRequestHelper("get-latest-issue-info", false, true);
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty extraXml, so the request names no cids.
        for (Publication item : (List<Publication>) list) {
            sb.append("<cid>").append(item.cid).append("</cid>");
        }
        helper.extraXml = sb.toString();

        new ArrayList<>();
        try {
            helper.execute(manager.service);
            // ParseIssueNodes emits an empty list when this node is null.
            subscriber.onNext(helper.responseNode);
        } catch (Exception e) {
            e.printStackTrace();
            // After onError, onCompleted still runs below. Whether that completion takes effect depends on
            // how Subscriber handles termination.
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }
}
