// Part of the servers' stand-in (see StubServer): the files the app GETs, all made at run time
// from the data: the offline resource zips (from data/resources/<name>/), issue thumbnails and
// country flags (PNG), and an issue's files in the formats the app's readers take:
//   manifest  <issue><right-to-left/><layout-version/><thumbnail|layout|pages|zooms><url/>...</issue>
//             (read by LibraryItemDownloader from the library message's licence URL)
//   layout    a zip with layout.xml (<issue ID title language date version><page number name section
//             rect zoom_scales><article AID(a UUID) region-id article-key><title><text/><rect/></title>
//             <text file=".."/><rect/></article></page></issue>, read by pagedata.Issue) and one
//             text entry per article (Article.readText)
//   pages     a zip with p<n>.png (PageBitmaps) and the zoom tiles p<n>_l<left>_t<top>_r<right>_b<bottom>.png
//             (PageCellManager: 200 or, with low-resolution tiles, 128 page units a side, drawn at twice
//             that), unencrypted (no "manifest" entry)
//   zooms     a zip with p<n>_bg.jpg
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds each response in memory on every request, with nothing cached: thumbnails, flags, page
 * pictures, zoom tiles, resource zips and the layout zip are redrawn or re-read each time. A fixed
 * page grid of PAGE_WIDTH by PAGE_HEIGHT units ties together the article rectangles written to
 * layout.xml, the drawn pages and the tile names. Only the manifest consults shared state, reading
 * the device and counting hand-outs under the lock on server.state. audio relies on audioLength's
 * key parsing, so a key that names no article gives -1 and then a not-found reply.
 */
final class IssueFiles {
    static final int PAGE_WIDTH = 600;
    static final int PAGE_HEIGHT = 840;

    private final StubServer server;
    private final Catalog catalog;

    IssueFiles(StubServer server) {
        this.server = server;
        this.catalog = server.catalog;
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private File resourcesDir() {
        return new File(catalog.dataDir, "resources");
    }

    List<String> resourceNames() {
        List<String> names = new ArrayList<String>();
        File[] dirs = resourcesDir().listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File d : dirs) {
                // help-center is served as pages (see StubServer), the others as zips.
                if (d.isDirectory() && !"help-center".equals(d.getName())) {
                    names.add(d.getName());
                }
            }
        }
        return names;
    }

    /** Changes when the folder's files change: 1.<number of bytes in the folder>. */
    String resourceVersion(String name) {
        return "1." + size(new File(resourcesDir(), name));
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] list = f.listFiles();
        if (list != null) {
            for (File c : list) {
                total += size(c);
            }
        }
        return total;
    }

    StubServer.Reply resourceZip(String fileName) throws IOException {
        String name = fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
        File dir = new File(resourcesDir(), name);
        if (name.contains("..") || !dir.isDirectory()) {
            return StubServer.Reply.notFound();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, dir, "");
        zip.close();
        return StubServer.Reply.bytes("application/zip", bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                zip.write(StubServer.readAll(new FileInputStream(f)));
                zip.closeEntry();
            }
        }
    }

    /** thumbnail?cid=..&date=yyyyMMdd&page=1&width=..&height=.. : the cover of that issue. */
    StubServer.Reply thumbnail(Map<String, String> query) throws IOException {
        Catalog.Title t = catalog.titles.get(query.get("cid"));
        Date date = Catalog.parseDate("yyyyMMdd", query.get("date"));
        if (t == null || date == null || !catalog.hasIssue(t, date)) {
            return StubServer.Reply.notFound();
        }
        int width = number(query.get("width"), 150);
        int height = number(query.get("height"), width * PAGE_HEIGHT / PAGE_WIDTH);
        int page = number(query.get("page"), 1);
        return StubServer.Reply.bytes("image/png", image(pageImage(t, date, page, width, height), "png"));
    }

    /** flags/countries/<size>/<ISO>.png */
    StubServer.Reply flag(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 2 || !parts[1].endsWith(".png")) {
            return StubServer.Reply.notFound();
        }
        Catalog.Country c = catalog.country(parts[1].substring(0, parts[1].length() - 4));
        if (c == null) {
            return StubServer.Reply.notFound();
        }
        int size = number(parts[0], 32);
        BufferedImage img = new BufferedImage(size, size * 2 / 3, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(c.iso, 0));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(colour(c.iso, 1));
        g.fillRect(img.getWidth() / 3, 0, img.getWidth() / 3, img.getHeight());
        text(g, c.iso, 2, img.getHeight() - 3, Math.max(6, size / 4), Color.BLACK);
        g.dispose();
        return StubServer.Reply.bytes("image/png", image(img, "png"));
    }

    /** issue/<issue-id>/<manifest|thumbnail|layout|pages|zooms> */
    StubServer.Reply issueFile(String path, Map<String, String> query) throws IOException {
        String[] parts = path.split("/");
        Object[] issue = parts.length == 2 ? catalog.parseIssueId(parts[0]) : null;
        if (issue == null) {
            return StubServer.Reply.notFound();
        }
        Catalog.Title t = (Catalog.Title) issue[0];
        Date date = (Date) issue[1];
        String issueId = parts[0];
        String what = parts[1];
        if ("manifest".equals(what)) {
            // Only a device the issue was delivered to gets the manifest.
            State.Device d;
            synchronized (server.state) {
                d = server.state.devicesByActivation.get(query.get("device"));
            }
            if (d == null || !d.orderedIssues.contains(issueId)) {
                return new StubServer.Reply(403, "text/plain", StubServer.utf8("not ordered"));
            }
            synchronized (server.state) {
                server.state.manifestsHandedOut.merge(issueId, 1, Integer::sum);
            }
            String url = server.base + "issue/" + issueId + "/";
            return StubServer.Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + Xml.create().open("issue")
                    .el("right-to-left", "false").el("layout-version", "1")
                    .open("thumbnail").el("url", url + "thumbnail").close("thumbnail")
                    .open("layout").el("url", url + "layout").close("layout")
                    .open("pages").el("url", url + "pages").close("pages")
                    .open("zooms").el("url", url + "zooms").close("zooms")
                    .close("issue"));
        } else if ("thumbnail".equals(what)) {
            return StubServer.Reply.bytes("image/png", image(pageImage(t, date, 1, 200, 280), "png"));
        } else if ("layout".equals(what)) {
            return StubServer.Reply.bytes("application/zip", layoutZip(t, date, issueId));
        } else if ("pages".equals(what) || "zooms".equals(what)) {
            boolean zoom = "zooms".equals(what);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int p = 1; p <= t.pageCount(); p++) {
                zip.putNextEntry(new ZipEntry(zoom ? "p" + p + "_bg.jpg" : "p" + p + ".png"));
                int scale = zoom ? 2 : 1;
                zip.write(image(pageImage(t, date, p, PAGE_WIDTH * scale, PAGE_HEIGHT * scale), zoom ? "jpg" : "png"));
                zip.closeEntry();
                if (!zoom) {
                    BufferedImage big = pageImage(t, date, p, PAGE_WIDTH * 2, PAGE_HEIGHT * 2);
                    for (int side : new int[]{200, 128}) {
                        for (int top = 0; top < PAGE_HEIGHT; top += side) {
                            for (int left = 0; left < PAGE_WIDTH; left += side) {
                                int right = Math.min(left + side, PAGE_WIDTH), bottom = Math.min(top + side, PAGE_HEIGHT);
                                zip.putNextEntry(new ZipEntry("p" + p + "_l" + left + "_t" + top + "_r" + right + "_b" + bottom + ".png"));
                                zip.write(image(big.getSubimage(left * 2, top * 2, (right - left) * 2, (bottom - top) * 2), "png"));
                                zip.closeEntry();
                            }
                        }
                    }
                }
            }
            zip.close();
            return StubServer.Reply.bytes("application/zip", bytes.toByteArray());
        }
        return StubServer.Reply.notFound();
    }

    private byte[] layoutZip(Catalog.Title t, Date date, String issueId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        Xml x = Xml.create().raw("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .open("issue", "ID", issueId, "title", t.name, "language", t.lang, "date", Catalog.format("dd/MM/yyyy", date), "version", "1");
        List<String[]> texts = new ArrayList<String[]>();
        for (int p = 1; p <= t.pageCount(); p++) {
            List<Catalog.Article> onPage = articlesOn(t, p);
            String section = onPage.isEmpty() ? "" : onPage.get(0).section;
            x.open("page", "number", p, "name", String.valueOf(p), "section", section,
                    "rect", "0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT, "zoom_scales", "100,200");
            for (int i = 0; i < onPage.size(); i++) {
                Catalog.Article a = onPage.get(i);
                // Articles are numbered in data order, as pagesmetadata and the article ids name them.
                int n = t.articles.indexOf(a) + 1;
                int[] r = articleRect(i, onPage.size());
                String entry = "a" + n + ".txt";
                x.open("article", "AID", UUID.nameUUIDFromBytes(StubServer.utf8(issueId + "-" + n)), "region-id", "r" + n, "article-key", issueId + "_" + n, "article-rate", "0")
                        .open("title").el("text", a.title).el("rect", r[0] + " " + r[1] + " " + r[2] + " 40").close("title")
                        .empty("text", "file", entry)
                        .el("rect", r[0] + " " + r[1] + " " + r[2] + " " + r[3])
                        .close("article");
                StringBuilder body = new StringBuilder();
                for (int k = 0; k < a.paragraphs.size(); k++) {
                    body.append(k == 0 ? Catalog.format("d MMMM yyyy", date) + " - " : "").append(a.paragraphs.get(k)).append("\n");
                }
                texts.add(new String[]{entry, body.toString()});
            }
            x.close("page");
        }
        x.close("issue");
        zip.putNextEntry(new ZipEntry("layout.xml"));
        zip.write(StubServer.utf8(x.toString()));
        zip.closeEntry();
        for (String[] e : texts) {
            zip.putNextEntry(new ZipEntry(e[0]));
            zip.write(StubServer.utf8(e[1]));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static List<Catalog.Article> articlesOn(Catalog.Title t, int page) {
        List<Catalog.Article> list = new ArrayList<Catalog.Article>();
        for (Catalog.Article a : t.articles) {
            if (a.page == page) {
                list.add(a);
            }
        }
        return list;
    }

    /** Where an article stands on its page. */
    static int[] articleRect(Catalog.Article a, Catalog.Title t) {
        List<Catalog.Article> onPage = articlesOn(t, a.page);
        return articleRect(onPage.indexOf(a), onPage.size());
    }

    /**
     * The seconds an article's read-aloud takes (about 15 characters a second), or -1 when the key
     * (<issue-id>_<article number>) names no article.
     */
    int audioLength(String key) {
        int cut = key == null ? -1 : key.lastIndexOf('_');
        Object[] issue = cut < 0 ? null : catalog.parseIssueId(key.substring(0, cut));
        int n = issue == null ? -1 : number(key.substring(cut + 1), -1);
        if (issue == null || n < 1 || n > ((Catalog.Title) issue[0]).articles.size()) {
            return -1;
        }
        int chars = 0;
        for (String p : ((Catalog.Title) issue[0]).articles.get(n - 1).paragraphs) {
            chars += p.length();
        }
        return Math.max(1, chars / 15);
    }

    /** audio/<issue-id>_<n>.wav: a quiet tone as long as the article's read-aloud (8 kHz, 8 bit, mono). */
    StubServer.Reply audio(String name) {
        String key = name.endsWith(".wav") ? name.substring(0, name.length() - 4) : name;
        int seconds = audioLength(key);
        if (seconds < 0) {
            return StubServer.Reply.notFound();
        }
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        out.write(1); out.write(0);          // PCM
        out.write(1); out.write(0);          // mono
        writeInt(out, rate);
        writeInt(out, rate);                 // bytes per second
        out.write(1); out.write(0);          // block align
        out.write(8); out.write(0);          // bits per sample
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (8 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return StubServer.Reply.bytes("audio/wav", out.toByteArray());
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    /** Articles stacked down the page below the masthead: x, y, width, height in page units. */
    private static int[] articleRect(int index, int count) {
        int top = 120;
        int h = (PAGE_HEIGHT - top - 20) / Math.max(1, count);
        return new int[]{30, top + index * h, PAGE_WIDTH - 60, h - 10};
    }

    /** A page drawn from the data: the masthead, the date and the page's articles. */
    private BufferedImage pageImage(Catalog.Title t, Date date, int page, int width, int height) {
        BufferedImage img = new BufferedImage(Math.max(8, width), Math.max(8, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        double s = img.getWidth() / (double) PAGE_WIDTH;
        g.setColor(new Color(Integer.parseInt(t.color, 16)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(colour(t.cid, 0));
        g.fillRect(0, 0, img.getWidth(), (int) (90 * s));
        text(g, t.name, (int) (20 * s), (int) (60 * s), (int) (40 * s), Color.WHITE);
        text(g, Catalog.format("d MMMM yyyy", date) + "  -  " + page, (int) (20 * s), (int) (110 * s), (int) (16 * s), Color.DARK_GRAY);
        List<Catalog.Article> onPage = articlesOn(t, page);
        for (int i = 0; i < onPage.size(); i++) {
            int[] r = articleRect(i, onPage.size());
            text(g, onPage.get(i).title, (int) (r[0] * s), (int) ((r[1] + 30) * s), (int) (22 * s), Color.BLACK);
            g.setColor(Color.LIGHT_GRAY);
            for (int y = r[1] + 50; y < r[1] + r[3] - 10; y += 16) {
                g.fillRect((int) (r[0] * s), (int) (y * s), (int) (r[2] * s), Math.max(1, (int) (6 * s)));
            }
        }
        g.dispose();
        return img;
    }

    /** Text where the JDK has fonts; without fonts the picture keeps its shapes only. */
    private static void text(Graphics2D g, String text, int x, int y, int size, Color color) {
        try {
            g.setColor(color);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(4, size)));
            g.drawString(text, x, y);
        } catch (Throwable ignored) {
            // no fonts in this JDK
        }
    }

    private static Color colour(String key, int variant) {
        int h = key.hashCode() * (variant + 7);
        return new Color(40 + (h & 0x7f), 40 + ((h >> 8) & 0x7f), 40 + ((h >> 16) & 0x7f));
    }

    private static byte[] image(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
