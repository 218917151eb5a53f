// Part of the servers' stand-in (see StubServer): the opinion trends endpoints of the online view
// (OnlineView hands them on). Opinions and their leaders are read from data/opinions.xml:
//   opinions/Opinions            the opinions of the asked region and filter, sorted and paged (sort, offset, count)
//   opinions/Leaders             the leaders of those opinions, each with its topics, paged (offset, count)
//   opinions/OpinionsOfflineMap  one circle per place with opinions (OpinionsOnlineMap: the same, with a filter)
// The region is northEastLat/northEastLng/southWestLat/southWestLng; opinionsFilter matches the
// title, trendsFilter the topic.
package server;

import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads leaders and opinions once from opinions.xml in the data directory, turning each opinion's
 * days attribute into a date that many days before Catalog.today(), then answers every request
 * from that in-memory list. handle first narrows the list with select: the region box is checked
 * only when northEastLat is given, the title filter is a case-insensitive substring and the topic
 * filter a case-insensitive match. It then either sorts and pages the opinions, groups them into
 * leaders with their distinct topics and pages those, or groups them by exact coordinates into
 * circles whose radius is 20000 times the square root of the count (four opinions give 40000).
 * Missing or unparsable query numbers count as 0.
 */
final class Opinions {
    static final class Opinion {
        long id;
        String title;
        String topic;
        String leader;
        double lat;
        double lng;
        Date date;
        int votes;
        int followers;
        int trend;
    }

    private final String base;
    private final Map<String, String> leaders = new LinkedHashMap<String, String>();
    private final List<Opinion> opinions = new ArrayList<Opinion>();

    Opinions(File dataDir, String base) {
        this.base = base;
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "opinions.xml")).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read opinions.xml: " + e, e);
        }
        for (Element l : Catalog.children(root, "leader")) {
            leaders.put(l.getAttribute("account"), l.getAttribute("name"));
        }
        for (Element o : Catalog.children(root, "opinion")) {
            Opinion op = new Opinion();
            op.id = Long.parseLong(o.getAttribute("id"));
            op.title = o.getAttribute("title");
            op.topic = o.getAttribute("topic");
            op.leader = o.getAttribute("leader");
            op.lat = Double.parseDouble(o.getAttribute("lat"));
            op.lng = Double.parseDouble(o.getAttribute("lng"));
            Calendar cal = Catalog.today();
            cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(Catalog.attr(o, "days", "0")));
            op.date = cal.getTime();
            op.votes = Integer.parseInt(Catalog.attr(o, "votes", "0"));
            op.followers = Integer.parseInt(Catalog.attr(o, "followers", "0"));
            op.trend = Integer.parseInt(Catalog.attr(o, "trend", "0"));
            opinions.add(op);
        }
    }

    /** The answer to opinions/<name>. */
    StubServer.Reply handle(String name, Map<String, String> query) {
        List<Opinion> found = select(query);
        StringBuilder b = new StringBuilder("[");
        if ("Opinions".equalsIgnoreCase(name)) {
            sort(found, query.get("sort"));
            for (Opinion o : page(found, query)) {
                b.append(b.length() > 1 ? "," : "").append("{\"Id\":").append(o.id).append(",\"Title\":").append(OnlineView.q(o.title))
                        .append(",\"Topic\":").append(OnlineView.q(o.topic)).append(",\"Author\":").append(OnlineView.q(leaders.get(o.leader)))
                        .append(",\"Date\":").append(OnlineView.q(Catalog.format("yyyy-MM-dd", o.date)))
                        .append(",\"Votes\":").append(o.votes).append(",\"Followers\":").append(o.followers).append(",\"Trend\":").append(o.trend)
                        .append(",\"IsFollowed\":false,\"Url\":").append(OnlineView.q(base + "portal/opinion/" + o.id)).append("}");
            }
        } else if ("Leaders".equalsIgnoreCase(name)) {
            Map<String, Set<String>> topics = new LinkedHashMap<String, Set<String>>();
            for (Opinion o : found) {
                if (!topics.containsKey(o.leader)) {
                    topics.put(o.leader, new LinkedHashSet<String>());
                }
                topics.get(o.leader).add(o.topic);
            }
            for (String account : page(new ArrayList<String>(topics.keySet()), query)) {
                b.append(b.length() > 1 ? "," : "").append("{\"EnAccountNumber\":").append(OnlineView.q(account))
                        .append(",\"Name\":").append(OnlineView.q(leaders.get(account))).append(",\"Topics\":[");
                int i = 0;
                for (String topic : topics.get(account)) {
                    b.append(i++ > 0 ? "," : "").append(OnlineView.q(topic));
                }
                b.append("]}");
            }
        } else {
            // The map: a circle per place, its area growing with the opinions there.
            Map<String, List<Opinion>> places = new LinkedHashMap<String, List<Opinion>>();
            for (Opinion o : found) {
                String key = o.lat + "," + o.lng;
                if (!places.containsKey(key)) {
                    places.put(key, new ArrayList<Opinion>());
                }
                places.get(key).add(o);
            }
            for (List<Opinion> at : places.values()) {
                b.append(b.length() > 1 ? "," : "").append("{\"Center\":{\"Lat\":").append(at.get(0).lat).append(",\"Lng\":").append(at.get(0).lng)
                        .append("},\"Radius\":").append(Math.round(20000 * Math.sqrt(at.size()))).append(",\"Count\":").append(at.size()).append("}");
            }
        }
        return StubServer.Reply.json(200, b.append("]").toString());
    }

    /** The opinions in the region and filter of the query. */
    private List<Opinion> select(Map<String, String> query) {
        String text = query.get("opinionsFilter");
        String topic = query.get("trendsFilter");
        List<Opinion> found = new ArrayList<Opinion>();
        for (Opinion o : opinions) {
            if (query.containsKey("northEastLat") && !(o.lat <= number(query.get("northEastLat")) && o.lat >= number(query.get("southWestLat"))
                    && inLongitudes(o.lng, number(query.get("southWestLng")), number(query.get("northEastLng"))))) {
                continue;
            }
            if (text != null && !o.title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (topic != null && !o.topic.equalsIgnoreCase(topic)) {
                continue;
            }
            found.add(o);
        }
        return found;
    }

    /** West to east; a region across the date line has its west edge east of its east edge. */
    static boolean inLongitudes(double lng, double west, double east) {
        return west <= east ? lng >= west && lng <= east : lng >= west || lng <= east;
    }

    private static void sort(List<Opinion> list, final String mode) {
        Collections.sort(list, new Comparator<Opinion>() {
            @Override
            public int compare(Opinion a, Opinion b) {
                if ("Rate".equals(mode)) {
                    return b.votes - a.votes;
                } else if ("TopGrowing".equals(mode)) {
                    return b.trend - a.trend;
                }
                return b.date.compareTo(a.date);
            }
        });
    }

    private static <T> List<T> page(List<T> list, Map<String, String> query) {
        int offset = (int) Math.max(0, Math.min(list.size(), number(query.get("offset"))));
        int count = query.containsKey("count") ? (int) Math.max(0, number(query.get("count"))) : list.size();
        return list.subList(offset, Math.min(list.size(), offset + count));
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
