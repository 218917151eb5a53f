/*
 * Maps each response node to an Observable that parses it with ParseIssueNodes. Parsing runs on
 * the thread that delivers the node, which in fetchItems is the computation scheduler.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class ParseIssuesFunc implements Func1<XmlNode, Observable<List<Publication>>> {
    final CatalogManager manager;

    ParseIssuesFunc(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final Observable<List<Publication>> call(XmlNode xmlNode) {
        return Observable.create(new ParseIssueNodes(this, xmlNode));
    }
}
