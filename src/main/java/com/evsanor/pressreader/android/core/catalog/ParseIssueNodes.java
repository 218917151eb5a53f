/*
 * Turns the get-latest-issue-info response into Publications, one for each child of the cids
 * element that has a readable date. Each value read from the xml is compared with the field of a
 * freshly created Publication, any difference sets changed, and only changed entries are kept.
 * Missing or unparsable activation dates fall back to the current time. The list is emitted once
 * and the Observable completes; a null node emits an empty list. The result goes to the merge
 * selectors or ItemsSubscriber, which store the dates and notify listeners.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.server.XmlNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

final class ParseIssueNodes implements Observable.OnSubscribe<List<Publication>> {
    final ParseIssuesFunc parent;
    final XmlNode node;

    ParseIssueNodes(ParseIssuesFunc parseIssuesFunc, XmlNode xmlNode) {
        parent = parseIssuesFunc;
        node = xmlNode;
    }

    @Override
    public final void call(Subscriber<? super List<Publication>> subscriber) {
        List<Publication> latestItems = new ArrayList<>();
        // The issue date uses a date-only format, while the activation date also carries the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (node != null) {
            for (XmlNode innerNode : node.getChild("cids").children) {
                boolean changed = false;
                Publication publication = new Publication();
                publication.cid = innerNode.getAttribute("cid");
                try {
                    String val = innerNode.getAttribute("date");
                    // A child with a missing or empty date is skipped entirely, as is one whose
                    // date fails to parse.
                    if (TextUtils.isEmpty(val)) {
                        continue;
                    }
                    // The publication is new, so this compares against its initial issueDate; any
                    // difference marks it changed.
                    Date issueDateFromXml = simpleDateFormat.parse(val);
                    if (!issueDateFromXml.equals(publication.issueDate)) {
                        publication.issueDate = issueDateFromXml;
                        changed = true;
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    continue;
                }
                Date activationDateFromXml;
                try {
                    String val = innerNode.getAttribute("activated");
                    // An empty activated attribute, like an unparsable one below, uses the current
                    // time.
                    if (TextUtils.isEmpty(val)) {
                        activationDateFromXml = new Date();
                    } else {
                        activationDateFromXml = simpleDateFormat2.parse(val);
                    }
                } catch (ParseException e) {
                    activationDateFromXml = new Date();
                    e.printStackTrace();
                }
                if (!activationDateFromXml.equals(publication.activatedDate)) {
                    publication.activatedDate = activationDateFromXml;
                    changed = true;
                }

                int numberFromXml;
                // A non-numeric layout-version, sound-disabled or issue-version throws
                // NumberFormatException, which no catch here handles, so it leaves call.
                if (innerNode.getAttribute("layout-version") != null) {
                    numberFromXml = Integer.parseInt(innerNode.getAttribute("layout-version"));
                    if (publication.layoutVersion != numberFromXml) {
                        changed = true;
                    }
                    publication.layoutVersion = numberFromXml;
                }
                if (innerNode.getAttribute("sound-disabled") != null) {
                    numberFromXml = Integer.parseInt(innerNode.getAttribute("sound-disabled"));
                    if (publication.radioDisabled != numberFromXml) {
                        changed = true;
                    }
                    publication.radioDisabled = numberFromXml;
                }
                // expunge-id wins when both it and expunge-version are present.
                if (innerNode.getAttribute("expunge-id") != null) {
                    String val = innerNode.getAttribute("expunge-id");
                    if (!val.equals(publication.expungeVersion)) {
                        changed = true;
                    }

                    publication.expungeVersion = val;
                } else if (innerNode.getAttribute("expunge-version") != null) {
                    String val = innerNode.getAttribute("expunge-version");
                    if (!val.equals(publication.expungeVersion)) {
                        changed = true;
                    }

                    publication.expungeVersion = val;
                }
                if (innerNode.getAttribute("issue-version") != null) {
                    numberFromXml = Integer.parseInt(innerNode.getAttribute("issue-version"));
                    if (publication.issueVersion != numberFromXml) {
                        changed = true;
                    }
                    publication.issueVersion = numberFromXml;
                }
                if (changed) {
                    latestItems.add(publication);
                }
            }
            node.clear();
        }
        subscriber.onNext(latestItems);
        subscriber.onCompleted();
    }
}
