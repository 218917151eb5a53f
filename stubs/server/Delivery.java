// Part of the servers' stand-in (see StubServer): the XML delivery queue. The app posts
// <nd version='1.0'><client-info>...</client-info><request id='0' type='T'>body</request></nd>
// (HttpRequestHelper); the body holds <service-name>, <authentication> (user-name,
// activation-number, client-number, ...) and the request's own elements. The answer is
// <nd><response>...</response></nd>, with <error-code>/<error-message> in the response on a
// refusal, and library messages (get-messages) as <message> children of <nd>.
package server;

import org.w3c.dom.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Delivery {
    private final StubServer server;
    private final Catalog catalog;
    private final State state;
    private final Offers offers;

    Delivery(StubServer server) {
        this.server = server;
        this.catalog = server.catalog;
        this.state = server.state;
        this.offers = new Offers(new File(catalog.dataDir, "offers.xml"));
    }

    /** One parsed request. */
    static final class Request {
        String type;
        Element body;
        Element clientInfo;
        String serviceName;
        String activationNumber;
        String userName;
        State.Device device;

        String text(String tag) {
            return Xml.text(body, tag);
        }

        String defaultServiceName() {
            String name = Xml.text(clientInfo, "default-service-name");
            return name == null || name.length() == 0 ? "News Reader" : name;
        }
    }

    /** A refusal: goes out as error-code and error-message. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    String handle(String text) {
        Request rq = new Request();
        try {
            Element nd = Xml.parse(text);
            rq.clientInfo = Xml.child(nd, "client-info");
            rq.body = Xml.child(nd, "request");
            rq.type = rq.body == null ? null : rq.body.getAttribute("type");
        } catch (Exception e) {
            return error(1, "Malformed request: " + e.getMessage());
        }
        Element auth = Xml.child(rq.body, "authentication");
        rq.serviceName = rq.text("service-name");
        rq.activationNumber = Xml.text(auth, "activation-number");
        rq.userName = Xml.text(auth, "user-name");
        rq.device = state.device(rq.activationNumber, rq.serviceName, rq.userName);
        StubServer.log("  request " + rq.type + (rq.device != null ? " (device " + rq.device.activationNumber + ")" : ""));
        try {
            return answer(rq);
        } catch (Refusal r) {
            return error(r.code, r.getMessage());
        }
    }

    private static String error(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response>" + Xml.create().el("error-code", code).el("error-message", message) + "</response></nd>";
    }

    private static String response(Xml content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><nd><response>" + content + "</response></nd>";
    }

    private String answer(Request rq) throws Refusal {
        String type = rq.type == null ? "" : rq.type;
        Xml x = Xml.create();
        if (Offers.TYPES.contains(type)) {
            offers.answer(rq, x);
            return response(x);
        }
        if ("get-hotspot-status".equals(type)) {
            // The device's hot zone setting (SponsorshipManager/SetHotzoneStatus): 4 turned off by the user, 0 in none.
            return response(x.empty("account-status", "sponsorship", server.hotSpots.isOff(rq.device) ? 4 : 0));
        }
        if ("ping".equals(type)) {
            return response(x);
        } else if ("get-config".equals(type)) {
            for (Map.Entry<String, String> e : catalog.config.entrySet()) {
                x.open("string", "name", e.getKey()).raw(Xml.escape(e.getValue().replace("{base}", server.base))).close("string");
            }
        } else if ("get-base-urls".equals(type)) {
            baseUrls(x);
        } else if ("register-device".equals(type)) {
            Element auth = Xml.child(rq.body, "authentication");
            String serviceName = rq.serviceName != null ? rq.serviceName : rq.defaultServiceName();
            State.Device d = state.register(serviceName, Xml.text(auth, "user-name"), Xml.text(auth, "client-number"), rq.text("client-name"));
            registration(x, serviceName, d);
        } else if ("universal-register".equals(type) || "register-by-key".equals(type)) {
            universalRegister(rq, x);
        } else if ("register-account".equals(type)) {
            registerAccount(rq, x);
        } else if ("unregister".equals(type)) {
            if (rq.device != null) {
                rq.device.account = null;
            }
        } else if ("get-service-info".equals(type)) {
            x.el("servicename", rq.defaultServiceName()).el("authorizedRequire", "0");
        } else if ("get-titles".equals(type)) {
            titles(rq, x);
        } else if ("get-latest-issue-info".equals(type)) {
            latestIssueInfo(rq, x);
        } else if ("get-issues-dates-for-catalog".equals(type)) {
            issueDatesForCatalog(rq, x);
        } else if ("get-issue-dates".equals(type)) {
            Catalog.Title t = catalog.titles.get(cid(rq));
            if (t != null) {
                for (Date d : t.issueDates()) {
                    x.el("date", Catalog.format("yyyy-MM-dd", d));
                }
            }
        } else if ("get-thumbnail-urls".equals(type)) {
            x.open("thumbnailUrls").el("thumbnailUrl", server.base + "thumbnail").close("thumbnailUrls");
        } else if ("get-images-url".equals(type)) {
            x.el("images-url", server.base + "images/");
        } else if ("get-issues".equals(type)) {
            issues(rq, x);
        } else if ("create-order2".equals(type)) {
            createOrder(rq, x);
        } else if ("get-subscriptions".equals(type)) {
            State.Device d = need(rq);
            for (State.Subscription s : d.subscriptions.values()) {
                Catalog.Title t = catalog.titles.get(s.cid);
                x.empty("subscription", "item-id", s.id, "cid", s.cid, "title", t == null ? s.cid : t.name,
                        "country", t == null ? null : t.country, "language", t == null ? null : t.language);
            }
        } else if ("delete-order".equals(type)) {
            State.Device d = need(rq);
            String itemId = rq.text("item-id");
            if (itemId == null || d.subscriptions.remove(Long.valueOf(parseLong(itemId))) == null) {
                throw new Refusal(11, "No such order");
            }
        } else if ("get-messages".equals(type)) {
            return messages(rq);
        } else if ("delete-messages".equals(type)) {
            State.Device d = need(rq);
            for (Element m : Catalog.children(rq.body, "message")) {
                d.messages.remove(Long.valueOf(parseLong(m.getAttribute("id"))));
            }
        } else if ("manage-favorites".equals(type)) {
            State.Device d = need(rq);
            String cid = cid(rq);
            if (cid != null && catalog.titles.containsKey(cid)) {
                if ("1".equals(rq.text("add-favorites"))) {
                    d.favourites.add(cid);
                } else {
                    d.favourites.remove(cid);
                }
            }
            for (String f : d.favourites) {
                x.el("cid", f);
            }
        } else if ("get-auth-ticket".equals(type)) {
            State.Device d = need(rq);
            String ticket = UUID.randomUUID().toString().replace("-", "");
            synchronized (state) {
                state.tickets.put(ticket, d);
            }
            Calendar exp = Catalog.today();
            exp.add(Calendar.DAY_OF_MONTH, 1);
            x.el("auth-ticket", ticket).el("expiration-date", Catalog.format("yyyy-MM-dd", exp.getTime()));
        } else if ("get-user-profile".equals(type)) {
            userProfile(rq, x);
        } else if ("vote".equals(type)) {
            vote(rq, x);
        } else if ("get-newspaper-radio".equals(type)) {
            radio(rq, x);
        } else if ("get-article-audio-url".equals(type)) {
            // The article id is the pagesmetadata ArticleId (<issue-id>_<n>) or the bare number.
            String articleId = String.valueOf(rq.text("articleid"));
            String key = articleId.startsWith(rq.text("issueid") + "_") ? articleId : rq.text("issueid") + "_" + articleId;
            if (server.files.audioLength(key) < 0) {
                throw new Refusal(13, "No audio for this article");
            }
            x.el("article-audio-url", server.base + "audio/" + key + ".wav");
        } else if ("get-subscription-status".equals(type)) {
            State.Device d = need(rq);
            x.el("status", d.subscriptions.isEmpty() ? "none" : "active");
        } else if ("get-ad-splash-screen".equals(type) || "get-order-screen-ad".equals(type)
                || "get-ad-popup-banners".equals(type) || "get-text-view-ad".equals(type) || "get-ad-plastic-bag".equals(type)
                || "get-hotzone-info".equals(type) || "get-bloom-filter".equals(type)
                || "manage-gifted-access".equals(type)) {
            // The data has no ads or hot zone info: an empty answer.
            return response(x);
        } else {
            throw new Refusal(100, "Unknown request type " + type);
        }
        return response(x);
    }

    private State.Device need(Request rq) throws Refusal {
        if (rq.device == null) {
            throw new Refusal(2, "Device is not registered");
        }
        return rq.device;
    }

    private static String cid(Request rq) {
        String cid = rq.text("CID");
        return cid != null ? cid : rq.text("cid");
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private void baseUrls(Xml x) {
        for (String name : server.files.resourceNames()) {
            x.open("service", "name", name, "version", server.files.resourceVersion(name))
                    .el("url", server.base + "resources/" + name + ".zip").close("service");
        }
        x.open("service", "name", "online-view").el("url", server.base + "ov/").close("service");
        x.open("service", "name", "help-center").el("url", server.base + "help").close("service");
    }

    private void registration(Xml x, String serviceName, State.Device d) {
        x.el("service-name", serviceName)
                .el("activation-number", d.activationNumber)
                .el("activation-id", d.activationId)
                .el("service-url", server.base + "portal/")
                .el("baseapplication-url", server.base + "portal/app/")
                .el("user-name", d.account != null ? d.account.userName : d.deviceUsername);
        if (d.account != null) {
            x.open("user-profile")
                    .el("first-name", d.account.firstName)
                    .el("last-name", d.account.lastName)
                    .el("user-name", d.account.userName)
                    .el("logon-name", d.account.userName)
                    .close("user-profile");
        }
    }

    private void universalRegister(Request rq, Xml x) throws Refusal {
        Element auth = Xml.child(rq.body, "authentication");
        State.Account account;
        if ("register-by-key".equals(rq.type)) {
            // A key is good only when it is a ticket this server handed out, and it signs in as that ticket's device.
            State.Device owner;
            synchronized (state) {
                owner = state.tickets.get(Xml.text(auth, "ticket-key"));
            }
            if (owner == null) {
                throw new Refusal(3, "Unknown key");
            }
            account = owner.account;
        } else if (Xml.text(auth, "social-identifier") != null) {
            account = socialAccount(auth);
        } else {
            String userName = Xml.text(auth, "user-name");
            synchronized (state) {
                account = userName == null ? null : state.accounts.get(userName.toLowerCase());
            }
            if (account == null || !account.password.equals(Xml.text(auth, "user-password"))) {
                throw new Refusal(4, "Invalid user name or password");
            }
        }
        String serviceName = rq.serviceName != null ? rq.serviceName : rq.defaultServiceName();
        String deviceUser = Xml.text(auth, "device-username");
        State.Device d = state.register(serviceName, deviceUser, Xml.text(auth, "client-number"), rq.text("client-name"));
        d.account = account;
        registration(x, serviceName, d);
    }

    /**
     * A sign-in the social provider completed: the provider's id is the account, made on first use.
     * A signed one (Gigya's UIDSignature: signature-timestamp + "_" + the id, HMAC-SHA1 with the
     * secret of the site whose key get-config hands out as gigya_app_id, the SHA-1 of that key) must
     * verify; an unsigned one (Janrain's identifier, as the app sends it) is taken as it comes.
     */
    private State.Account socialAccount(Element auth) throws Refusal {
        String id = Xml.text(auth, "social-identifier");
        String signature = Xml.text(auth, "signature");
        if (signature != null) {
            String expected;
            try {
                byte[] secret = java.security.MessageDigest.getInstance("SHA-1").digest(String.valueOf(catalog.config.get("gigya_app_id")).getBytes("UTF-8"));
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA1"));
                expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal((Xml.text(auth, "signature-timestamp") + "_" + id).getBytes("UTF-8")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (catalog.config.get("gigya_app_id") == null || !expected.equals(signature)) {
                throw new Refusal(403, "The social network's signature is not valid");
            }
        }
        String key = "social:" + id;
        synchronized (state) {
            State.Account account = state.accounts.get(key);
            if (account == null) {
                account = new State.Account();
                account.userName = Xml.text(auth, "user-name");
                account.password = "";
                state.accounts.put(key, account);
            }
            return account;
        }
    }

    private void registerAccount(Request rq, Xml x) throws Refusal {
        Element auth = Xml.child(rq.body, "authentication");
        String userName = Xml.text(auth, "user-name");
        String password = Xml.text(auth, "password");
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            throw new Refusal(5, "User name and password are required");
        }
        String[] billing = offers.checkRegistration(auth);
        State.Account account = new State.Account();
        account.userName = userName;
        account.password = password;
        account.firstName = Xml.text(auth, "first-name");
        account.lastName = Xml.text(auth, "last-name");
        account.country = Xml.text(auth, "personal-country-code");
        synchronized (state) {
            if (state.accounts.containsKey(userName.toLowerCase())) {
                throw new Refusal(6, "An account with this user name exists");
            }
            state.accounts.put(userName.toLowerCase(), account);
        }
        offers.registered(account, billing);
        State.Device d = state.device(Xml.text(auth, "activation-number"), rq.defaultServiceName(), Xml.text(auth, "device-username"));
        if (d != null) {
            d.account = account;
        }
        x.el("status", "OK").el("user-name", userName);
    }

    private void userProfile(Request rq, Xml x) throws Refusal {
        State.Device d = need(rq);
        State.Account a = d.account;
        x.empty("account-status",
                "first-name", a == null ? null : a.firstName,
                "last-name", a == null ? null : a.lastName,
                "user-name", a == null ? d.deviceUsername : a.userName,
                "logon-name", a == null ? null : a.userName,
                "user-registered-country", a == null ? null : a.country);
        if (a != null && a.country != null) {
            x.el("personal-country-code", a.country);
        }
    }

    private void titles(Request rq, Xml x) {
        List<String> featured = new ArrayList<String>();
        for (Catalog.Title t : catalog.titles.values()) {
            if (t.featured) {
                featured.add(t.cid);
            }
        }
        x.el("FeaturedTitles", join(featured));
        for (Catalog.Title t : catalog.titles.values()) {
            boolean subscribed = false;
            if (rq.device != null) {
                for (State.Subscription s : rq.device.subscriptions.values()) {
                    subscribed |= s.cid.equals(t.cid);
                }
            }
            x.open("newspaper", "cid", t.cid, "title", t.name, "type", t.type,
                    "countryISOCode", t.country, "language", t.language, "languageISOCode", t.lang,
                    "is-free", t.free ? "1" : "0",
                    "is-favorite", rq.device != null && rq.device.favourites.contains(t.cid) ? "1" : "0",
                    "subscribed", subscribed ? "1" : "0",
                    "enable-smart", "1", "reading-allowed", "1", "printing-allowed", "1", "export-allowed", "1",
                    "is-language-supported", "1", "image-background-color", t.color, "media", "", "rate", t.rate,
                    // media and schedule are NOT NULL columns of the app's newspapers table: always sent.
                    "schedule", t.every == 1 ? "Mon,Tue,Wed,Thu,Fri,Sat,Sun" : "");
            Catalog.Country c = catalog.country(t.country);
            if (c != null) {
                x.open("countries").open("country", "ISOCode", c.iso, "name", c.name);
                if (t.region != null) {
                    x.empty("region", "name", t.region, "display-name", t.region);
                }
                x.close("country").close("countries");
            }
            x.open("basecontent-categories").empty("category", "name", t.category, "display-name", catalog.categories.get(t.category)).close("basecontent-categories");
            x.close("newspaper");
        }
        x.open("basecontent-countries");
        for (Catalog.Country c : catalog.countries) {
            x.open("country", "iso", c.iso);
            for (String r : c.regions) {
                x.empty("region", "name", r, "display-name", r);
            }
            x.close("country");
        }
        x.close("basecontent-countries");
        x.open("basecontent-categories");
        for (Map.Entry<String, String> e : catalog.categories.entrySet()) {
            x.empty("category", "name", e.getKey(), "display-name", e.getValue());
        }
        x.close("basecontent-categories");
    }

    private void latestIssueInfo(Request rq, Xml x) {
        List<Catalog.Title> asked = new ArrayList<Catalog.Title>();
        for (Element c : Catalog.children(rq.body, "cid")) {
            Catalog.Title t = catalog.titles.get(c.getTextContent().trim());
            if (t != null) {
                asked.add(t);
            }
        }
        if (asked.isEmpty()) {
            asked.addAll(catalog.titles.values());
        }
        x.open("cids");
        for (Catalog.Title t : asked) {
            Date latest = t.issueDates().get(0);
            x.empty("cid", "cid", t.cid, "date", Catalog.format("yyyy-MM-dd", latest),
                    "activated", Catalog.format("yyyy-MM-dd", latest) + " 06:00:00", "layout-version", "1", "issue-version", "1");
        }
        x.close("cids");
    }

    private void issueDatesForCatalog(Request rq, Xml x) {
        String backDays = rq.text("back-days");
        Calendar from = Catalog.today();
        if (backDays != null) {
            from.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(backDays.trim()));
        }
        for (Catalog.Title t : catalog.titles.values()) {
            for (Date d : t.issueDates()) {
                if (backDays == null || !d.before(from.getTime())) {
                    x.empty("item", "cid", t.cid, "date", Catalog.format("yyyy-MM-dd", d), "layout-version", "1", "issue-version", "1");
                }
            }
        }
    }

    private void issues(Request rq, Xml x) throws Refusal {
        State.Device d = need(rq);
        Catalog.Title t = catalog.titles.get(cid(rq));
        Date date = Catalog.parseDate("yyyy-MM-dd", rq.text("issueDate"));
        if (t == null || date == null || !catalog.hasIssue(t, date)) {
            x.empty("issue", "cid", cid(rq), "date", rq.text("issueDate"), "result", "7", "request-access-result", "410",
                    "result-description", "IssueNotFound", "result-full-description", "This issue is not available");
            return;
        }
        String issueId = Catalog.issueId(t, date);
        String dateText = Catalog.format("yyyy-MM-dd", date);
        boolean paidWithStore = rq.text("sku") != null && rq.text("token") != null;
        if (t.free || d.orderedIssues.contains(issueId) || paidWithStore || subscribed(d, t)) {
            // Free titles, issues the device has and store purchases the app hands on are delivered:
            // the issue comes to the library as a message.
            state.deliver(d, issueId);
            x.empty("issue", "cid", t.cid, "date", dateText, "issue-title", t.name, "result", "0");
        } else if ("1".equals(rq.text("enable-purchase-confirmed"))) {
            // A confirmed purchase needs a payment method, which no device has here.
            x.empty("issue", "cid", t.cid, "date", dateText, "issue-title", t.name, "result", "7", "request-access-result", "102",
                    "result-description", "NoPaymentMethod", "result-full-description", "No valid payment method on file");
        } else {
            x.empty("issue", "cid", t.cid, "date", dateText, "issue-title", t.name, "result", "10",
                    "price", t.price, "price-formatted", t.price == null ? null : "$" + t.price);
        }
    }

    private boolean subscribed(State.Device d, Catalog.Title t) {
        for (State.Subscription s : d.subscriptions.values()) {
            if (s.cid.equals(t.cid)) {
                return true;
            }
        }
        return false;
    }

    private void createOrder(Request rq, Xml x) throws Refusal {
        State.Device d = need(rq);
        Catalog.Title t = catalog.titles.get(cid(rq));
        if (t == null) {
            x.el("status", "Unknown title");
        } else if (!t.free) {
            // A subscription to a paid title needs a payment, which no device has here.
            x.el("status", "Payment required");
        } else {
            State.Subscription s = new State.Subscription();
            s.id = state.ids.incrementAndGet();
            s.cid = t.cid;
            s.supplements = "1".equals(rq.text("include-supplements"));
            s.start = rq.text("start-date");
            s.end = rq.text("end-date");
            d.subscriptions.put(s.id, s);
            state.deliver(d, Catalog.issueId(t, t.issueDates().get(0)));
            x.el("status", "AddOrder OK");
        }
    }

    private String messages(Request rq) throws Refusal {
        State.Device d = need(rq);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><nd>");
        // A subscription brings each new issue of its title.
        for (State.Subscription sub : new ArrayList<State.Subscription>(d.subscriptions.values())) {
            Catalog.Title t = catalog.titles.get(sub.cid);
            String latest = t == null ? null : Catalog.issueId(t, t.issueDates().get(0));
            if (latest != null && !d.orderedIssues.contains(latest)) {
                state.deliver(d, latest);
            }
        }
        // Open reports: the issues the app opened count as read; each report is acknowledged (status 1).
        Element reports = Xml.child(rq.body, "print-reports");
        if (reports != null) {
            Xml ack = Xml.create().open("open-reports-result");
            for (Element open : Catalog.children(reports, "open")) {
                boolean known = catalog.parseIssueId(open.getAttribute("issueid")) != null;
                if (known) {
                    d.readIssues.add(open.getAttribute("issueid"));
                }
                ack.empty("open", "guid", open.getAttribute("guid"), "status", known ? "1" : "0");
            }
            sb.append(ack.close("open-reports-result"));
        }
        for (State.Message m : state.messages(d)) {
            Object[] parsed = catalog.parseIssueId(m.issueId);
            if (parsed == null) {
                continue;
            }
            Catalog.Title t = (Catalog.Title) parsed[0];
            Date date = (Date) parsed[1];
            Calendar exp = Calendar.getInstance();
            exp.setTime(date);
            exp.add(Calendar.DAY_OF_MONTH, 30);
            Catalog.Country c = catalog.country(t.country);
            sb.append(Xml.create()
                    .open("message", "id", m.id, "type", "newspaper", "sent-time", Catalog.format("dd/MM/yyyy HH:mm:ss", new Date(m.sentTime)))
                    .el("issue-id", m.issueId)
                    .el("title", t.name)
                    .el("pages", t.pageCount())
                    .el("enable-smart", "1")
                    .el("instapaper-disabled", t.listen ? "1" : "0")
                    .el("country", c == null ? t.country : c.name)
                    .el("language", t.lang)
                    .el("get-license-url3", server.base + "issue/" + m.issueId + "/manifest?device=" + d.activationNumber)
                    .el("expiration-date", Catalog.format("yyyy-MM-dd", exp.getTime()))
                    .close("message"));
        }
        sb.append("<response/></nd>");
        return sb.toString();
    }

    /** The read-aloud form of an issue: its pages, and its articles by section with their audio. */
    private void radio(Request rq, Xml x) throws Refusal {
        State.Device d = need(rq);
        Catalog.Title t = catalog.titles.get(cid(rq));
        Date date = Catalog.parseDate("yyyy-MM-dd", rq.text("issueDate"));
        if (t == null || date == null || !catalog.hasIssue(t, date)) {
            throw new Refusal(10, "This issue is not available");
        }
        String issueId = Catalog.issueId(t, date);
        boolean owned = t.free || d.orderedIssues.contains(issueId);
        x.empty("issue", "free-play-duration", owned ? 0 : 60, "free-articles", owned ? t.articles.size() : 1, "vote-disabled", "0");
        x.el("page-image-url", server.base + "thumbnail?cid=" + t.cid + "&date=" + Catalog.format("yyyyMMdd", date));
        x.open("pages");
        for (int p = 1; p <= t.pageCount(); p++) {
            x.empty("page", "page-number", p, "page-name", String.valueOf(p), "page-width", IssueFiles.PAGE_WIDTH, "page-height", IssueFiles.PAGE_HEIGHT);
        }
        x.close("pages").open("sections");
        String section = null;
        for (int i = 0; i < t.articles.size(); i++) {
            Catalog.Article a = t.articles.get(i);
            if (!a.section.equals(section)) {
                if (section != null) {
                    x.close("articles").close("section");
                }
                section = a.section;
                x.open("section", "name", section).open("articles");
            }
            String key = issueId + "_" + (i + 1);
            Integer vote = d.votes.get(key);
            int[] r = IssueFiles.articleRect(a, t);
            x.empty("article", "article-id", "r" + (i + 1), "article-id-long", key, "article-key", key, "title", a.title,
                    "article-x", r[0], "article-y", r[1], "article-width", r[2], "article-height", r[3],
                    "article-audio-url", server.base + "audio/" + key + ".wav",
                    "user-vote", vote == null ? 0 : vote, "like-it-votes", count(key, 1), "hate-it-votes", count(key, -1), "page-number", a.page);
        }
        if (section != null) {
            x.close("articles").close("section");
        }
        x.close("sections");
    }

    private int count(String articleKey, int sign) {
        int n = 0;
        synchronized (state) {
            for (State.Device other : state.devicesByActivation.values()) {
                Integer v = other.votes.get(articleKey);
                if (v != null && Integer.signum(v) == sign) {
                    n++;
                }
            }
        }
        return n;
    }

    private void vote(Request rq, Xml x) throws Refusal {
        State.Device d = need(rq);
        String article = rq.text("articleid");
        // The radio's article-id is r<n> (radio()): its votes are kept under the article key it reads them by.
        Catalog.Title t = catalog.titles.get(cid(rq));
        Date date = Catalog.parseDate("yyyy-MM-dd", rq.text("issue-date"));
        if (t != null && date != null && article != null && article.startsWith("r")) {
            article = Catalog.issueId(t, date) + "_" + article.substring(1);
        }
        int vote = (int) parseLong(rq.text("vote"));
        d.votes.put(article, vote);
        int like = 0;
        int hate = 0;
        synchronized (state) {
            for (State.Device other : state.devicesByActivation.values()) {
                Integer v = other.votes.get(article);
                if (v != null && v > 0) {
                    like++;
                } else if (v != null && v < 0) {
                    hate++;
                }
            }
        }
        x.el("user-vote", vote).el("like-it-votes", like).el("hate-it-votes", hate);
    }

    static String join(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String s : items) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(s);
        }
        return b.toString();
    }
}
