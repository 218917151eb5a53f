// Part of the servers' stand-in (see StubServer): what is for sale, from data/offers.xml, and the
// requests about it: get-allowed-credit-cards, get-subscriptions-list, check-promocode, get-bundles,
// get-user-bundles, purchase-bundle and update-account, and the plan and card checks of
// register-account. No payment is ever taken: a card is checked (type, number, expiry, address) and
// kept as its type and last four digits; a paid plan needs such a card and is recorded on the
// account; a bundle purchase is refused. Nothing here delivers an issue or makes a subscription.
package server;

import org.w3c.dom.Element;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class Offers {
    static final List<String> TYPES = Arrays.asList("get-allowed-credit-cards", "get-subscriptions-list", "check-promocode",
            "get-bundles", "get-user-bundles", "purchase-bundle", "update-account");

    final String currency;
    final String sign;
    final Map<String, Pattern> cards = new LinkedHashMap<String, Pattern>();
    final Map<String, Element> plans = new LinkedHashMap<String, Element>();
    final Map<String, Element> promos = new LinkedHashMap<String, Element>();
    final Map<String, Element> bundles = new LinkedHashMap<String, Element>();
    /** What each account has on file: [card type, last four digits, plan product id]. */
    private final Map<State.Account, String[]> billing = new IdentityHashMap<State.Account, String[]>();

    /** The number patterns of the card types a card network issues. */
    private static final Map<String, String> NUMBERS = new LinkedHashMap<String, String>();

    static {
        NUMBERS.put("Visa", "4[0-9]{12}(?:[0-9]{3})?");
        NUMBERS.put("MasterCard", "5[1-5][0-9]{14}");
        NUMBERS.put("Amex", "3[47][0-9]{13}");
        NUMBERS.put("Diners Club", "3(?:0[0-5]|[68][0-9])[0-9]{11}");
        NUMBERS.put("Discover", "6(?:011|5[0-9]{2})[0-9]{12}");
        NUMBERS.put("JCB", "(?:2131|1800|35\\d{3})\\d{11}");
    }

    Offers(File file) {
        Element root;
        try {
            root = Xml.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath() + ": " + e, e);
        }
        currency = root.getAttribute("currency");
        sign = root.getAttribute("sign");
        for (Element c : Catalog.children(root, "card")) {
            String name = c.getAttribute("name");
            cards.put(name, Pattern.compile(NUMBERS.containsKey(name) ? NUMBERS.get(name) : "[0-9]{12,19}"));
        }
        for (Element p : Catalog.children(root, "plan")) {
            plans.put(p.getAttribute("product-id"), p);
        }
        for (Element p : Catalog.children(root, "promo")) {
            promos.put(p.getAttribute("code").toUpperCase(Locale.US), p);
        }
        for (Element b : Catalog.children(root, "bundle")) {
            bundles.put(b.getAttribute("product-id"), b);
        }
    }

    void answer(Delivery.Request rq, Xml x) throws Delivery.Refusal {
        if ("get-allowed-credit-cards".equals(rq.type)) {
            for (String name : cards.keySet()) {
                x.el("name", name);
            }
        } else if ("get-subscriptions-list".equals(rq.type)) {
            for (Element p : plans.values()) {
                x.open("subscription").el("product-id", p.getAttribute("product-id")).el("subscription-name", p.getAttribute("name"))
                        .el("price", money(price(p))).el("additional-issue-price", money(number(p, "additional-issue-price")))
                        .el("archive-issue-price", money(number(p, "archive-issue-price"))).el("issue-balance", p.getAttribute("issues"))
                        .el("offline-storage-days", p.getAttribute("storage-days")).el("max-monitoring-alerts", p.getAttribute("alerts"))
                        .el("back-issues", p.getAttribute("back-issues")).el("max-auto-downloads", p.getAttribute("auto-downloads"))
                        .el("reading-map-option", "0").close("subscription");
            }
        } else if ("check-promocode".equals(rq.type)) {
            Element promo = promo(rq.text("promocode"));
            List<Element> offered = promo == null ? new ArrayList<Element>() : named(plans, promo.getAttribute("plans"));
            if (offered.isEmpty()) {
                throw new Delivery.Refusal(12, "This promo code is not valid");
            }
            x.empty("billingInfoRequiredIfPriceZero", "value", "1");
            for (Element p : offered) {
                double full = price(p);
                double paid = discounted(full, promo);
                x.empty("productItem", "id", p.getAttribute("product-id"), "name", p.getAttribute("name"), "type", p.getAttribute("period"),
                        "price", money(paid), "discount", promo.getAttribute("discount") + "%", "adjusted-price", money(paid), "currency", currency);
            }
        } else if ("get-bundles".equals(rq.type)) {
            String today = Catalog.format("yyyyMMdd", Catalog.today().getTime());
            x.open("bundles");
            for (Element b : bundles.values()) {
                boolean flexible = "1".equals(b.getAttribute("flexible"));
                x.open("bundle", "product-id", b.getAttribute("product-id"), "product-name", b.getAttribute("name"),
                        "product-type", b.getAttribute("type"), "is-flexible", flexible ? "1" : "0", "is-renewable", "0",
                        "is-subscription", "0", "issue-date-from", "-" + b.getAttribute("from-days"), "issue-date-from-type", "d",
                        "issue-date-to", "0", "issue-date-to-type", "d", "bundle-start-date", today,
                        "issues-limit", b.getAttribute("issues-limit"), "prepaid-issues-expired-after", b.getAttribute("expires-after"), "currency", currency,
                        "bundle-price", flexible ? null : money(number(b, "price"))).open("cids");
                for (Element c : Catalog.children(b, "cid")) {
                    x.empty("item", "cid", c.getTextContent().trim(), "price", c.getAttribute("price"), "issue-date", today, "issue-weekdays", "AllDays");
                }
                x.close("cids").close("bundle");
            }
            x.close("bundles");
        } else if ("get-user-bundles".equals(rq.type)) {
            // No bundle is ever bought here (purchase-bundle takes no payment): the device owns none.
            x.empty("bundle-products");
        } else if ("purchase-bundle".equals(rq.type)) {
            purchaseBundle(rq, x);
        } else {
            updateAccount(rq, x);
        }
    }

    /** A bundle's price for the titles asked (flexible bundles) or its own price; confirmed purchases are refused. */
    private void purchaseBundle(Delivery.Request rq, Xml x) throws Delivery.Refusal {
        Element b = bundles.get(rq.text("product-id"));
        if (b == null) {
            throw new Delivery.Refusal(12, "No such bundle");
        }
        Element promo = null;
        if (rq.text("promocode") != null) {
            promo = promo(rq.text("promocode"));
            if (promo == null || !named(bundles, promo.getAttribute("bundles")).contains(b)) {
                x.el("status", "Promocode not applied: " + rq.text("promocode"));
                return;
            }
        }
        List<Element> asked = Catalog.children(rq.body, "cid");
        if ("1".equals(rq.text("confirmed"))) {
            State.Account account = rq.device == null ? null : rq.device.account;
            x.el("status", card(account) == null ? "credit card required" : "cannot create subscription");
        } else {
            x.el("status", "OK");
        }
        if (asked.isEmpty()) {
            x.el("price", money(discounted(number(b, "price"), promo)));
            return;
        }
        double full = 0;
        for (Element a : asked) {
            for (Element c : Catalog.children(b, "cid")) {
                if (c.getTextContent().trim().equals(a.getTextContent().trim())) {
                    full += number(c, "price");
                }
            }
        }
        double paid = discounted(discounted(full, b), promo);
        x.el("full-price", money(full)).el("discount", money(full - paid)).el("adjusted-price", money(paid));
    }

    /** Account changes: its card (checked, 606), its plan (607) and its name and country. */
    private void updateAccount(Delivery.Request rq, Xml x) throws Delivery.Refusal {
        State.Account account = rq.device == null ? null : rq.device.account;
        if (account == null) {
            throw new Delivery.Refusal(9, "No account is signed in on this device");
        }
        Element auth = Xml.child(rq.body, "authentication");
        String[] card = digits(auth).length() == 0 ? card(account) : checkCard(auth);
        if (card == null && digits(auth).length() > 0) {
            throw new Delivery.Refusal(606, cardError(auth));
        }
        String planId = Xml.text(auth, "product-id");
        if (planId != null) {
            Element plan = plans.get(planId);
            if (plan == null) {
                throw new Delivery.Refusal(607, "Subscription not created");
            } else if (price(plan) > 0 && card == null) {
                throw new Delivery.Refusal(607, "Credit card required");
            }
        }
        synchronized (billing) {
            String[] kept = billing.get(account);
            billing.put(account, new String[]{card == null ? null : card[0], card == null ? null : card[1],
                    planId != null ? planId : kept == null ? null : kept[2]});
        }
        if (Xml.text(auth, "first-name") != null) {
            account.firstName = Xml.text(auth, "first-name");
        }
        if (Xml.text(auth, "last-name") != null) {
            account.lastName = Xml.text(auth, "last-name");
        }
        if (Xml.text(auth, "personal-country-code") != null) {
            account.country = Xml.text(auth, "personal-country-code");
        }
        x.el("status", "OK");
    }

    /** register-account's plan, promo code and card: refused unless a paid plan comes with a good card. */
    String[] checkRegistration(Element auth) throws Delivery.Refusal {
        String planId = Xml.text(auth, "product-id");
        Element plan = planId == null || planId.length() == 0 ? null : plans.get(planId);
        if (planId != null && planId.length() > 0 && plan == null) {
            throw new Delivery.Refusal(7, "Subscription not created");
        }
        String code = Xml.text(auth, "promo-code");
        Element promo = code == null || code.length() == 0 ? null : promo(code);
        if (code != null && code.length() > 0 && (promo == null || (plan != null && !named(plans, promo.getAttribute("plans")).contains(plan)))) {
            throw new Delivery.Refusal(12, "This promo code is not valid");
        }
        String[] card = digits(auth).length() == 0 ? null : checkCard(auth);
        if (card == null && digits(auth).length() > 0) {
            throw new Delivery.Refusal(606, cardError(auth));
        }
        if (plan != null && discounted(price(plan), promo) > 0 && card == null) {
            throw new Delivery.Refusal(607, "Credit card required");
        }
        return new String[]{card == null ? null : card[0], card == null ? null : card[1], planId};
    }

    void registered(State.Account account, String[] kept) {
        synchronized (billing) {
            billing.put(account, kept);
        }
    }

    /** The account's card on file as [type, last four], or null. */
    String[] card(State.Account account) {
        synchronized (billing) {
            String[] kept = account == null ? null : billing.get(account);
            return kept == null || kept[0] == null ? null : kept;
        }
    }

    /** The card in a request as [type, last four digits], or null when cardError has something to say. */
    private String[] checkCard(Element auth) {
        return cardError(auth) != null ? null : new String[]{Xml.text(auth, "cc-type"), digits(auth).substring(digits(auth).length() - 4)};
    }

    private String cardError(Element auth) {
        String type = Xml.text(auth, "cc-type");
        String number = digits(auth);
        if (type == null || !cards.containsKey(type)) {
            return "This card type is not accepted";
        } else if (!cards.get(type).matcher(number).matches() || !luhn(number)) {
            return "The card number is not valid";
        }
        int year = (int) number(auth, "cc-expire-year");
        int month = (int) number(auth, "cc-expire-month");
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return "The card has expired";
        }
        for (String tag : new String[]{"cc-holder", "street", "city", "zip"}) {
            if (Xml.text(auth, tag) == null || Xml.text(auth, tag).length() == 0) {
                return "The billing address is not complete";
            }
        }
        return null;
    }

    private static String digits(Element auth) {
        String number = Xml.text(auth, "cc-number");
        return number == null ? "" : number.replaceAll("[ -]", "");
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Element promo(String code) {
        return code == null ? null : promos.get(code.trim().toUpperCase(Locale.US));
    }

    private static List<Element> named(Map<String, Element> items, String ids) {
        List<Element> list = new ArrayList<Element>();
        for (String id : ids.trim().split("\\s+")) {
            if (items.containsKey(id)) {
                list.add(items.get(id));
            }
        }
        return list;
    }

    /** The price less the discount percent of a promo code or bundle (none when null). */
    private static double discounted(double price, Element by) {
        return by == null ? price : Math.round(price * (100 - number(by, "discount"))) / 100.0;
    }

    private static double price(Element plan) {
        return number(plan, "price");
    }

    private static double number(Element e, String name) {
        String text = e.hasAttribute(name) ? e.getAttribute(name) : Xml.text(e, name);
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    private String money(double amount) {
        return sign + String.format(Locale.US, "%.2f", amount);
    }
}
