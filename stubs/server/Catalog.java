// Part of the servers' stand-in (see StubServer): the catalogue read from the data files
// (catalog.xml, articles.xml, config.xml). Issue dates are counted back from today, so the
// newest issue of a daily title is always today's.
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class Catalog {
    final File dataDir;
    final List<Country> countries = new ArrayList<Country>();
    final Map<String, String> categories = new LinkedHashMap<String, String>();
    final Map<String, Title> titles = new LinkedHashMap<String, Title>();
    final Map<String, String> config = new LinkedHashMap<String, String>();

    static final class Country {
        String iso;
        String name;
        final List<String> regions = new ArrayList<String>();
    }

    static final class Title {
        String cid;
        String name;
        String country;
        String region;
        String language;
        String lang;
        String category;
        String type;
        boolean free;
        boolean featured;
        boolean listen;
        int every;
        int issues;
        String price;
        String color;
        /** Popularity, as get-titles' rate (the store's "most popular" order). */
        String rate;
        final List<Article> articles = new ArrayList<Article>();

        /** The dates of the title's issues, newest first: today, then every `every` days back. */
        List<Date> issueDates() {
            List<Date> dates = new ArrayList<Date>();
            Calendar cal = today();
            for (int i = 0; i < issues; i++) {
                dates.add(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -every);
            }
            return dates;
        }

        int pageCount() {
            int pages = 1;
            for (Article a : articles) {
                pages = Math.max(pages, a.page);
            }
            return pages;
        }
    }

    static final class Article {
        int page;
        String section;
        String title;
        final List<String> paragraphs = new ArrayList<String>();
    }

    Catalog(File dataDir) {
        this.dataDir = dataDir;
        Element root = read("catalog.xml");
        for (Element c : children(root, "country")) {
            Country country = new Country();
            country.iso = c.getAttribute("iso");
            country.name = c.getAttribute("name");
            for (Element r : children(c, "region")) {
                country.regions.add(r.getAttribute("name"));
            }
            countries.add(country);
        }
        for (Element c : children(root, "category")) {
            categories.put(c.getAttribute("name"), attr(c, "display-name", c.getAttribute("name")));
        }
        for (Element t : children(root, "title")) {
            Title title = new Title();
            title.cid = t.getAttribute("cid");
            title.name = t.getAttribute("name");
            title.country = t.getAttribute("country");
            title.region = attr(t, "region", null);
            title.language = t.getAttribute("language");
            title.lang = t.getAttribute("lang");
            title.category = t.getAttribute("category");
            title.type = attr(t, "type", "Newspaper");
            title.free = "1".equals(t.getAttribute("free"));
            title.featured = "1".equals(t.getAttribute("featured"));
            title.listen = "1".equals(t.getAttribute("listen"));
            title.every = Integer.parseInt(attr(t, "every", "1"));
            title.issues = Integer.parseInt(attr(t, "issues", "1"));
            title.price = attr(t, "price", null);
            title.color = attr(t, "color", "FFFFFF");
            title.rate = attr(t, "rate", "0");
            titles.put(title.cid, title);
        }
        for (Element a : children(read("articles.xml"), "article")) {
            Title title = titles.get(a.getAttribute("cid"));
            if (title == null) {
                continue;
            }
            Article article = new Article();
            article.page = Integer.parseInt(attr(a, "page", "1"));
            article.section = a.getAttribute("section");
            article.title = a.getAttribute("title");
            for (String p : a.getTextContent().trim().split("\\n\\s*\\n")) {
                if (p.trim().length() > 0) {
                    article.paragraphs.add(p.trim().replaceAll("\\s+", " "));
                }
            }
            title.articles.add(article);
        }
        for (Element s : children(read("config.xml"), "string")) {
            config.put(s.getAttribute("name"), s.getTextContent());
        }
    }

    boolean hasIssue(Title title, Date date) {
        String day = format("yyyyMMdd", date);
        for (Date d : title.issueDates()) {
            if (format("yyyyMMdd", d).equals(day)) {
                return true;
            }
        }
        return false;
    }

    static Calendar today() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The app reads an issue id as cid (4 characters) + yyyyMMdd + a version; here 0001. */
    static String issueId(Title title, Date date) {
        return title.cid + format("yyyyMMdd", date) + "0001";
    }

    /** The title and date an issue id names, or null. */
    Object[] parseIssueId(String issueId) {
        if (issueId == null || issueId.length() < 12) {
            return null;
        }
        Title title = titles.get(issueId.substring(0, 4));
        Date date = parseDate("yyyyMMdd", issueId.substring(4, 12));
        if (title == null || date == null || !hasIssue(title, date)) {
            return null;
        }
        return new Object[]{title, date};
    }

    Country country(String iso) {
        for (Country c : countries) {
            if (c.iso.equals(iso)) {
                return c;
            }
        }
        return null;
    }

    /** The small web pages under /portal/ and /help: the page names what was asked for. */
    String page(String path) {
        String name = path.replaceAll("^/+|/+$", "").replace('/', ' ');
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.escape(name) + "</title></head><body><h1>"
                + Xml.escape(name) + "</h1><p>" + titles.size() + " titles in " + countries.size() + " countries.</p></body></html>";
    }

    /** RSS 2.0 of every title's newest issue, one item per article. */
    String rss(String base) {
        Xml x = Xml.create().raw("<?xml version=\"1.0\" encoding=\"utf-8\"?>").open("rss", "version", "2.0").open("channel")
                .el("title", "Latest news").el("link", base + "portal/");
        for (Title t : titles.values()) {
            Date latest = t.issueDates().get(0);
            String issueId = issueId(t, latest);
            for (int i = 0; i < t.articles.size(); i++) {
                Article a = t.articles.get(i);
                x.open("item").el("title", a.title).el("creator", t.name).el("category", categories.get(t.category))
                        .el("country", country(t.country) == null ? t.country : country(t.country).name)
                        .el("pubDate", format("EEE, dd MMM yyyy HH:mm:ss Z", latest))
                        .el("description", a.paragraphs.isEmpty() ? "" : a.paragraphs.get(0))
                        .el("link", base + "portal/article/" + issueId + "_" + (i + 1))
                        .close("item");
            }
        }
        return x.close("channel").close("rss").toString();
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        return f.format(date);
    }

    static Date parseDate(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            return f.parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private Element read(String name) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new File(dataDir, name));
            return doc.getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + new File(dataDir, name).getAbsolutePath() + ": " + e, e);
        }
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        if (parent == null) {
            return list;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static String attr(Element e, String name, String fallback) {
        return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
    }
}
