// Part of the servers' stand-in (see StubServer): the online view's SponsorshipManager endpoints. Hot spots (places
// that offer free reading) come from data/hotspots.xml and are found by the bounds or the pattern the app sends,
// with their distance to the user's location (myLat/myLng) in metres; each spot is a cluster of one location.
// SetHotzoneStatus keeps a device's hot zone setting, which get-hotspot-status reports (see Delivery).
package server;

import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads all spots once from the XML file (none when the file is missing, and any parse error stops
 * construction), and handle then answers every request from that fixed list. SetHotzoneStatus only
 * adds or removes the device in an in-memory set that isOff reads, so the setting lasts only as
 * long as this object. Any other endpoint filters by pattern (and by bounds for
 * SearchHotZoneClusters), sorts by distance when both coordinates parse, trims to rowCount and
 * writes the spots as JSON.
 */
final class HotSpots {
    static final class Spot {
        String id;
        String title;
        String address;
        String phone;
        String url;
        String description;
        double lat;
        double lng;
        boolean restricted;
    }

    private final List<Spot> spots = new ArrayList<Spot>();
    /** Devices whose user turned hot zones off. */
    private final Set<State.Device> off = new HashSet<State.Device>();

    HotSpots(File dataDir) {
        File file = new File(dataDir, "hotspots.xml");
        if (!file.exists()) {
            return;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            for (Element e : Catalog.children(root, "spot")) {
                Spot s = new Spot();
                s.id = e.getAttribute("id");
                s.title = e.getAttribute("title");
                s.address = Catalog.attr(e, "address", null);
                s.phone = Catalog.attr(e, "phone", null);
                s.url = Catalog.attr(e, "url", null);
                s.description = e.getTextContent().trim().length() > 0 ? e.getTextContent().trim() : null;
                s.lat = Double.parseDouble(e.getAttribute("lat"));
                s.lng = Double.parseDouble(e.getAttribute("lng"));
                s.restricted = Boolean.parseBoolean(e.getAttribute("restricted"));
                spots.add(s);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath() + ": " + e, e);
        }
    }

    boolean isOff(State.Device d) {
        return off.contains(d);
    }

    StubServer.Reply handle(State.Device d, String endpoint, Map<String, String> query, String body) {
        if ("SponsorshipManager/SetHotzoneStatus".equals(endpoint)) {
            // The body is {enabled:true} or {enabled:false}.
            if (String.valueOf(body).replace(" ", "").contains("enabled:false")) {
                off.add(d);
            } else {
                off.remove(d);
            }
            return StubServer.Reply.json(200, "{\"Status\":\"success\"}");
        }
        Double myLat = number(query.get("myLat"));
        Double myLng = number(query.get("myLng"));
        List<Spot> found = new ArrayList<Spot>();
        for (Spot s : spots) {
            if (matches(s, query.get("pattern")) && (!"SponsorshipManager/SearchHotZoneClusters".equals(endpoint) || inBounds(s, query))) {
                found.add(s);
            }
        }
        if (myLat != null && myLng != null) {
            Collections.sort(found, new Comparator<Spot>() {
                @Override
                public int compare(Spot a, Spot b) {
                    return Long.compare(distance(a, myLat, myLng), distance(b, myLat, myLng));
                }
            });
        }
        Double rowCount = number(query.get("rowCount"));
        while (rowCount != null && found.size() > rowCount) {
            found.remove(found.size() - 1);
        }
        StringBuilder list = new StringBuilder("[");
        double north = -90, south = 90, east = -180, west = 180;
        for (Spot s : found) {
            list.append(list.length() > 1 ? "," : "").append(json(s, myLat, myLng));
            north = Math.max(north, s.lat);
            south = Math.min(south, s.lat);
            east = Math.max(east, s.lng);
            west = Math.min(west, s.lng);
        }
        list.append("]");
        if ("SponsorshipManager/SearchHotZoneClustersWithBounds".equals(endpoint)) {
            // No spot found: zero bounds, which the app reads as none.
            boolean none = found.isEmpty();
            return StubServer.Reply.json(200, "{\"NELat\":" + (none ? 0 : north) + ",\"NELng\":" + (none ? 0 : east)
                    + ",\"SWLat\":" + (none ? 0 : south) + ",\"SWLng\":" + (none ? 0 : west) + ",\"Locations\":" + list + "}");
        }
        return StubServer.Reply.json(200, list.toString());
    }

    private static boolean matches(Spot s, String pattern) {
        if (pattern == null || pattern.trim().isEmpty()) {
            return true;
        }
        String p = pattern.trim().toLowerCase(Locale.ROOT);
        return s.title.toLowerCase(Locale.ROOT).contains(p) || (s.address != null && s.address.toLowerCase(Locale.ROOT).contains(p));
    }

    /** Inside the bounds the app sends (northEast/southWest), also across the antimeridian. */
    private static boolean inBounds(Spot s, Map<String, String> query) {
        Double n = number(query.get("northEastLat")), e = number(query.get("northEastLng"));
        Double so = number(query.get("southWestLat")), w = number(query.get("southWestLng"));
        if (n == null || e == null || so == null || w == null || s.lat > n || s.lat < so) {
            return false;
        }
        return Opinions.inLongitudes(s.lng, w, e);
    }

    /** The great-circle distance in metres. */
    static long distance(Spot s, double lat, double lng) {
        double dLat = Math.toRadians(s.lat - lat), dLng = Math.toRadians(s.lng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static String json(Spot s, Double myLat, Double myLng) {
        return "{\"Id\":" + OnlineView.q(s.id) + ",\"Title\":" + OnlineView.q(s.title) + ",\"Lat\":" + s.lat + ",\"Lng\":" + s.lng
                + ",\"Address\":" + OnlineView.q(s.address) + ",\"Description\":" + OnlineView.q(s.description)
                + ",\"Distance\":" + (myLat == null || myLng == null ? "null" : Long.toString(distance(s, myLat, myLng)))
                + ",\"Phone\":" + OnlineView.q(s.phone) + ",\"Url\":" + OnlineView.q(s.url)
                + ",\"Enable\":true,\"Restricted\":" + s.restricted + ",\"LocationsTotal\":1}";
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
