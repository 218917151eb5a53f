// Stand-in for the app's servers (the XML delivery queue, the JSON online view, and the plain GETs of
// issue files, thumbnails, flags and resource zips). A small HTTP server on 127.0.0.1 on the JDK's
// com.sun.net.httpserver; every answer is computed from the request, the data files under
// stubs/server/data and what the app told it before (devices, accounts, orders, favourites, read
// articles, kept in memory).
//
//   java -cp <classes> server.StubServer [port] [data dir]      (default 8087, stubs/server/data)
//
// Addresses it answers on (all under http://127.0.0.1:<port>/):
//   deliveryqueue.ashx (or /)   POST, the <nd> XML requests (Delivery)
//   resources/<name>.zip        the offline resource zips named by get-base-urls (made from data/resources/<name>/)
//   thumbnail?cid=&date=&...    issue thumbnails (PNG made at run time)
//   images/flags/countries/<size>/<ISO>.png   country flags
//   issue/<issue-id>/manifest?..., issue/<issue-id>/<thumbnail|layout|pages|zooms>   issue files (IssueFiles)
//   ov/...                      the online view JSON endpoints (OnlineView)
//   audio/<issue-id>_<n>.wav    an article's read-aloud (a quiet tone as long as the text)
//   rss                         an RSS feed of the newest issues' articles
//   portal/..., help/...        small HTML pages
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static StubServer running;

    final int port;
    final String base;
    final Catalog catalog;
    final State state = new State();
    final Delivery delivery;
    final IssueFiles files;
    final OnlineView onlineView;
    final HotSpots hotSpots;
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port + "/";
        catalog = new Catalog(dataDir);
        delivery = new Delivery(this);
        files = new IssueFiles(this);
        onlineView = new OnlineView(this);
        hotSpots = new HotSpots(dataDir);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Starts the server on the given port (0 picks a free one) with the data under stubs/server/data. */
    public static synchronized StubServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static synchronized StubServer start(int port, File dataDir) throws IOException {
        stop();
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static synchronized StubServer current() {
        return running;
    }

    /** How often the issue's manifest (the start of a download of its files) was handed out. */
    public int manifestRequests(String issueId) {
        synchronized (state) {
            return state.manifestsHandedOut.getOrDefault(issueId, 0);
        }
    }

    public int getPort() {
        return port;
    }

    /** The delivery-queue address the app's debug_mode.server_mode setting takes. */
    public String getDeliveryUrl() {
        return base + "deliveryqueue.ashx";
    }

    static File defaultDataDir() {
        String dir = System.getProperty("stubserver.data");
        if (dir != null && dir.length() > 0) {
            return new File(dir);
        }
        return new File("stubs/server/data");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
        File dataDir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        StubServer server = start(port, dataDir);
        System.out.println("Stand-in server on " + server.base + " (data " + dataDir.getAbsolutePath() + ")");
        System.out.println("Delivery queue: " + server.getDeliveryUrl());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Reply reply;
            if (path.endsWith(".ashx") || ("POST".equals(exchange.getRequestMethod()) && "/".equals(path))) {
                // Requests that read or change the state run one at a time.
                synchronized (state) {
                    reply = Reply.xml(delivery.handle(new String(body, "UTF-8")));
                }
            } else if (path.startsWith("/resources/")) {
                reply = files.resourceZip(decode(path.substring("/resources/".length())));
            } else if (path.startsWith("/thumbnail")) {
                reply = files.thumbnail(query);
            } else if (path.startsWith("/images/flags/countries/")) {
                reply = files.flag(path.substring("/images/flags/countries/".length()));
            } else if (path.startsWith("/issue/")) {
                reply = files.issueFile(decode(path.substring("/issue/".length())), query);
            } else if (path.startsWith("/ov/")) {
                synchronized (state) {
                    reply = onlineView.handle(exchange.getRequestMethod(), decode(path.substring("/ov/".length())), query, new String(body, "UTF-8"));
                }
            } else if (path.startsWith("/audio/")) {
                reply = files.audio(decode(path.substring("/audio/".length())));
            } else if (path.equals("/rss")) {
                reply = new Reply(200, "application/rss+xml; charset=utf-8", utf8(catalog.rss(base)));
            } else if (path.startsWith("/portal/") || path.startsWith("/help")) {
                reply = Reply.html(catalog.page(decode(path)));
            } else {
                reply = Reply.notFound();
            }
            send(exchange, reply);
        } catch (IOException e) {
            // The app went away before the answer was written (or the server is stopping).
            log("  not answered: " + e);
            exchange.close();
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(exchange, new Reply(500, "text/plain", utf8(String.valueOf(t))));
            } catch (IOException e) {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body == null || reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    static void log(String line) {
        if (!"false".equals(System.getProperty("stubserver.log"))) {
            System.out.println("[stub-server] " + line);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** One HTTP answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply xml(String text) {
            return new Reply(200, "text/xml; charset=utf-8", utf8(text));
        }

        static Reply html(String text) {
            return text == null ? notFound() : new Reply(200, "text/html; charset=utf-8", utf8(text));
        }

        static Reply json(int status, String text) {
            return new Reply(status, "application/json; charset=utf-8", text == null ? null : utf8(text));
        }

        static Reply bytes(String contentType, byte[] body) {
            return body == null ? notFound() : new Reply(200, contentType, body);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain", utf8("not found"));
        }
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
