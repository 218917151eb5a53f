// Part of the servers' stand-in (see StubServer): the online view's JSON REST endpoints under
// /ov/ (the "online-view" URL of get-base-urls). The app first swaps a get-auth-ticket ticket for a
// token at auth/?ticket=..&lng=.. ({"Token","ExpiresIn"}), then calls <endpoint>/?accessToken=..
// (JsonWebService, ReadingMapUploader). Errors are {"Message": ...}.
package server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OnlineView {
    private static final Pattern ISSUE_ID = Pattern.compile("\"issueId\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern ARTICLE_ID = Pattern.compile("\"id\"\\s*:\\s*\"?([A-Za-z0-9_\\-]+)\"?");

    private final StubServer server;
    private final Catalog catalog;
    private final State state;
    private final Opinions opinions;

    OnlineView(StubServer server) {
        this.server = server;
        this.catalog = server.catalog;
        this.state = server.state;
        this.opinions = new Opinions(catalog.dataDir, server.base);
    }

    StubServer.Reply handle(String method, String path, Map<String, String> query, String body) {
        String endpoint = path.replaceAll("/+$", "");
        if ("auth".equals(endpoint)) {
            State.Device d;
            synchronized (state) {
                d = state.tickets.get(query.get("ticket"));
            }
            if (d == null) {
                return error(401, "Invalid ticket");
            }
            String token = UUID.randomUUID().toString();
            synchronized (state) {
                state.tokens.put(token, d);
            }
            return StubServer.Reply.json(200, "{\"Token\":" + q(token) + ",\"ExpiresIn\":3600}");
        }
        State.Device d;
        synchronized (state) {
            d = state.tokens.get(query.get("accessToken"));
        }
        if (d == null) {
            return error(401, "Invalid access token");
        }
        if (endpoint.startsWith("SponsorshipManager/")) {
            return server.hotSpots.handle(d, endpoint, query, body);
        }
        if ("ReadArticles/Add".equals(endpoint)) {
            Matcher m = ISSUE_ID.matcher(body);
            while (m.find()) {
                if (catalog.parseIssueId(m.group(1)) != null) {
                    d.readIssues.add(m.group(1));
                }
            }
            Matcher a = ARTICLE_ID.matcher(body);
            while (a.find()) {
                d.readArticles.add(a.group(1));
            }
            return new StubServer.Reply(204, "application/json", null);
        } else if ("user/getlatestreadissues".equals(endpoint)) {
            StringBuilder b = new StringBuilder("[");
            List<String> read = new ArrayList<String>(d.readIssues);
            for (int i = read.size() - 1; i >= 0; i--) {
                Object[] issue = catalog.parseIssueId(read.get(i));
                if (issue == null) {
                    continue;
                }
                b.append(b.length() > 1 ? "," : "").append("{\"cid\":").append(q(((Catalog.Title) issue[0]).cid))
                        .append(",\"d\":").append(q(Catalog.format("yyyy-MM-dd", (Date) issue[1])))
                        .append(",\"w\":").append(IssueFiles.PAGE_WIDTH).append(",\"h\":").append(IssueFiles.PAGE_HEIGHT).append("}");
            }
            return StubServer.Reply.json(200, b.append("]").toString());
        } else if ("pagesmetadata".equals(endpoint)) {
            return pagesMetadata(d, query);
        } else if ("preload".equals(endpoint)) {
            StringBuilder b = new StringBuilder("{\"Titles\":[");
            int i = 0;
            for (Catalog.Title t : catalog.titles.values()) {
                b.append(i++ > 0 ? "," : "").append("{\"Cid\":").append(q(t.cid)).append(",\"Title\":").append(q(t.name))
                        .append(",\"IsFavorite\":").append(d.favourites.contains(t.cid)).append("}");
            }
            b.append("],\"User\":{\"UserName\":").append(q(d.account == null ? d.deviceUsername : d.account.userName))
                    .append(",\"IsSignedIn\":").append(d.account != null).append("}}");
            return StubServer.Reply.json(200, b.toString());
        } else if ("TopNewsFeed/GetFeed".equals(endpoint)) {
            return StubServer.Reply.json(200, feed(number(query.get("maxItems"), 80)));
        } else if ("articles/GetArticleInfo".equals(endpoint)) {
            String id = query.get("articleId") != null ? query.get("articleId") : query.get("id");
            String found = articleJson(id);
            return found == null ? error(404, "No such article") : StubServer.Reply.json(200, found);
        } else if (endpoint.matches("(?i)opinions/(Opinions|Leaders|OpinionsOfflineMap|OpinionsOnlineMap)")) {
            return opinions.handle(endpoint.substring("opinions/".length()), query);
        } else if ("fts/GetHistory".equals(endpoint) || "fts/RemoveHistory".equals(endpoint)
                || endpoint.startsWith("Opinions/")) {
            // No search history or opinion history is in the data.
            return StubServer.Reply.json(200, "[]");
        } else if ("bookmarks".equals(endpoint)) {
            // A bookmark of an article ({IssueId, ArticleId, Page}): only of an issue the device has; Data = its id.
            String issueId = field(body, "IssueId");
            if (issueId == null || !d.orderedIssues.contains(issueId)) {
                return StubServer.Reply.json(200, "{\"Status\":\"error\",\"Data\":{\"StatusText\":\"IssueBuyingRequired\"}}");
            }
            String id = Long.toString(state.ids.incrementAndGet());
            synchronized (state) {
                d.bookmarks.put(id, issueId + "/" + field(body, "ArticleId"));
            }
            return StubServer.Reply.json(200, "{\"Status\":\"success\",\"Data\":" + q(id) + "}");
        } else if (endpoint.matches("bookmarks/[^/]+/url")) {
            String id = endpoint.split("/")[1];
            synchronized (state) {
                if (!d.bookmarks.containsKey(id)) {
                    return error(404, "No such bookmark");
                }
            }
            return StubServer.Reply.json(200, "{\"url\":" + q(server.base + "portal/bookmark/" + id) + "}");
        } else if ("auth/RecoverPassword".equals(endpoint)) {
            return StubServer.Reply.json(200, "{\"Status\":0,\"StatusText\":\"OK\"}");
        }
        return error(404, "Unknown endpoint " + endpoint);
    }

    /** A string or number member of a flat JSON body. */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : null;
    }

    private StubServer.Reply pagesMetadata(State.Device d, Map<String, String> query) {
        Object[] issue = catalog.parseIssueId(query.get("issue"));
        if (issue == null) {
            return error(404, "No such issue");
        }
        Catalog.Title t = (Catalog.Title) issue[0];
        String issueId = query.get("issue");
        List<Integer> pages = new ArrayList<Integer>();
        for (String p : String.valueOf(query.get("pagenumbers")).split(",")) {
            int n = number(p, -1);
            if (n > 0) {
                pages.add(n);
            }
        }
        StringBuilder b = new StringBuilder("[");
        for (int p = 1; p <= t.pageCount(); p++) {
            if (!pages.isEmpty() && !pages.contains(p)) {
                continue;
            }
            b.append(b.length() > 1 ? "," : "").append("{\"PageNumber\":").append(p).append(",\"Articles\":[");
            int n = 0;
            int onPage = 0;
            for (Catalog.Article a : t.articles) {
                n++;
                if (a.page != p) {
                    continue;
                }
                String key = issueId + "_" + n;
                int[] votes = votes(key);
                b.append(onPage++ > 0 ? "," : "").append("{\"RegionId\":").append(q("r" + n)).append(",\"ArticleId\":").append(q(key))
                        .append(",\"Comments\":0,\"LikeIt\":").append(votes[0]).append(",\"HateIt\":").append(votes[1])
                        .append(",\"BookmarkId\":null}");
            }
            b.append("]}");
        }
        return StubServer.Reply.json(200, b.append("]").toString());
    }

    private int[] votes(String articleKey) {
        int[] result = new int[2];
        synchronized (state) {
            for (State.Device other : state.devicesByActivation.values()) {
                Integer v = other.votes.get(articleKey);
                if (v != null && v > 0) {
                    result[0]++;
                } else if (v != null && v < 0) {
                    result[1]++;
                }
            }
        }
        return result;
    }

    /** The articles of every title's newest issue, newest titles first. */
    private String feed(int max) {
        StringBuilder b = new StringBuilder("{\"Items\":[");
        int count = 0;
        for (Catalog.Title t : catalog.titles.values()) {
            Date latest = t.issueDates().get(0);
            String issueId = Catalog.issueId(t, latest);
            int n = 0;
            for (Catalog.Article a : t.articles) {
                n++;
                if (count >= max) {
                    break;
                }
                b.append(count++ > 0 ? "," : "").append(article(t, latest, issueId, n, a));
            }
        }
        return b.append("]}").toString();
    }

    private String articleJson(String key) {
        if (key == null || key.indexOf('_') < 0) {
            return null;
        }
        String issueId = key.substring(0, key.lastIndexOf('_'));
        Object[] issue = catalog.parseIssueId(issueId);
        int n = number(key.substring(key.lastIndexOf('_') + 1), -1);
        if (issue == null || n < 1 || n > ((Catalog.Title) issue[0]).articles.size()) {
            return null;
        }
        Catalog.Title t = (Catalog.Title) issue[0];
        return article(t, (Date) issue[1], issueId, n, t.articles.get(n - 1));
    }

    private static String article(Catalog.Title t, Date date, String issueId, int n, Catalog.Article a) {
        StringBuilder text = new StringBuilder();
        for (String p : a.paragraphs) {
            text.append(text.length() > 0 ? "\n" : "").append(p);
        }
        return "{\"Id\":" + q(issueId + "_" + n) + ",\"Title\":" + q(a.title) + ",\"Text\":" + q(text.toString())
                + ",\"Section\":" + q(a.section) + ",\"Page\":" + a.page
                + ",\"Issue\":{\"Id\":" + q(issueId) + ",\"Title\":" + q(t.name) + ",\"Cid\":" + q(t.cid)
                + ",\"Date\":" + q(Catalog.format("yyyy-MM-dd", date)) + "},\"Language\":" + q(t.lang) + "}";
    }

    private static StubServer.Reply error(int status, String message) {
        return StubServer.Reply.json(status, "{\"Message\":" + q(message) + "}");
    }

    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
