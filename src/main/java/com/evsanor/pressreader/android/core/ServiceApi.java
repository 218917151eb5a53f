/*
 * Wraps the app's calls to a remote XML web service, plus a JSON online-view service, in static
 * methods. Most methods build an HttpRequestHelper for one named action, put request XML in
 * extraXml, attach SAX listeners to its responseElement, call execute, and then read results from
 * the holders or collections those listeners filled. Listeners must be attached before execute. A
 * shared TimedCache keeps the ticket, token, preload JSON, profile and registration fields until
 * an expiry time, and two maps keep thumbnail and image URLs per service. getPreloadData needs
 * getAuthToken, which needs getAuthTicket.
 */
package com.evsanor.pressreader.android.core;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.Xml;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ads.AdItem;
import com.evsanor.pressreader.android.core.ads.Publication;
import com.evsanor.pressreader.android.core.ads.SplashConfig;
import com.evsanor.pressreader.android.core.catalog.BasicPricedItem;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.CachedFile;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.RatedEntry;
import com.evsanor.pressreader.android.core.catalog.SubscriptionInfo;
import com.evsanor.pressreader.android.core.tables.ServiceTable;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.server.XmlNode;
import com.evsanor.pressreader.android.iap.PurchaseEntry;
import com.evsanor.pressreader.android.registration.NotValidCCException;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.RegistrationFieldLoader;
import com.evsanor.pressreader.android.registration.UpdateSubscriptionException;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ServiceApi {
    /**
     * Thumbnail URL lists per service, keyed by the service's loginUrl or "DEFAULT". Only
     * getThumbnailUrls fills this map, and it stores only non-empty lists, so a failed fetch
     * leaves no entry and the next call retries.
     */
    private static final HashMap<String, List<String>> thumbnailUrls = new HashMap<>();
    /**
     * Images base URL per service, keyed by loginUrl or, when that is empty, the service key.
     * Unlike thumbnailUrls, an entry is stored even when the request fails, so the fallback value
     * stays for that key.
     */
    private static final HashMap<String, String> imagesUrls = new HashMap<>();
    /**
     * One cache holds values of several types: tickets and profiles keyed by the helper's cache
     * key, tokens keyed by the auth URL, preload JSON keyed by the token-bearing URL, and
     * registration fields. Callers cast what they read back, so a key must only ever hold one
     * type.
     */
    private static final TimedCache<Object> responseCache = new TimedCache<>();
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Serializes getPreloadData's cache check and fetch, so concurrent callers with the same token
     * do one request and later ones read the cached result.
     */
    private static final Object preloadLock = new Object();

    /**
     * Only static members; the class is never instantiated.
     */
    private ServiceApi() {
    }

    /**
     * Gives each call its own formatter, because SimpleDateFormat keeps mutable parse state and is
     * not thread-safe. The US locale keeps the year-month-day digits ASCII whatever the device
     * locale.
     */
    static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * Acts only on responseCache; thumbnailUrls and imagesUrls keep their entries.
     */
    public static void clearResponseCache() {
        responseCache.entries.trimToSize(-1);
    }

    /**
     * Fetches an auth ticket, reusing the cached one unless z is true. z only skips the cache
     * read, so a fresh non-empty ticket is still written back. Request errors are printed and
     * swallowed, so the result can be null, and a null or empty ticket is not cached.
     */
    public static String getAuthTicket(boolean z, Service service) {
        ValueHolder valueHolder = new ValueHolder();
        // Default expiry is one hour ahead (3600000 ms). It is kept when the response has no
        // expiration-date; otherwise the listener's value replaces it.
        ValueHolder valueHolder2 = new ValueHolder(Long.valueOf(new Date().getTime() + 3600000));
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-auth-ticket");
        // The key is taken before any listener is attached, and it serves as the cache key for the
        // ticket.
        String b2 = httpRequestHelper.getCacheKey(service);
        if (!z) {
            String str = (String) responseCache.get(b2);
            if (str != null) {
                return str;
            }
        }
        try {
            httpRequestHelper.responseElement.getChild("auth-ticket").setEndTextElementListener(new TitleTextListener(valueHolder));
            httpRequestHelper.responseElement.getChild("expiration-date").setEndTextElementListener(new ExpirationDateListener(valueHolder2));
            httpRequestHelper.execute(service);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Only a non-empty ticket is cached, with the expiry from valueHolder2. For example, with
        // no expiration-date element a ticket fetched now stays cached for one hour.
        if (valueHolder.value != null && ((String) valueHolder.value).length() > 0) {
            responseCache.put(b2, ((Long) valueHolder2.value).longValue(), (String) valueHolder.value);
        }
        return (String) valueHolder.value;
    }

    /**
     * Exchanges the auth ticket for a token with a plain GET to the online-view service's auth
     * endpoint, reading the JSON fields Token and ExpiresIn. Returns null when there is no ticket,
     * no online-view base URL, a non-200 status or any exception. It returns an empty string when
     * the JSON has no Token, since optString gives "" for a missing field.
     */
    public static String getAuthToken(Service service) {
        String serviceUrl;
        String str = null;
        String authTicket = getAuthTicket(false, service);
        if (!TextUtils.isEmpty(authTicket)) {
            String serviceBaseUrl = OfflineResource.ONLINE_VIEW.getServiceUrl(service);
            if (TextUtils.isEmpty(serviceBaseUrl)) {
                serviceUrl = null;
            } else {
                // The device language is normalized and sent with the ticket, giving for example
                // base + "auth/?ticket=T&lng=en".
                serviceUrl = serviceBaseUrl + String.format("auth/?ticket=%s&lng=%s", authTicket, Language.normalizeCode(Locale.getDefault().getLanguage()));
            }
            if (!TextUtils.isEmpty(serviceUrl)) {
                // The cache key is the full URL with ticket and language, so a new ticket or a
                // changed device language misses the cache and fetches again.
                String str2 = (String) responseCache.get(serviceUrl);
                if (str2 != null) {
                    return str2;
                }
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(serviceUrl).openConnection();
                    try {
                        // Any status other than 200 falls through to return null; the finally
                        // still disconnects.
                        if (httpURLConnection.getResponseCode() == 200) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            try {
                                while (true) {
                                    String readLine = bufferedReader.readLine();
                                    if (readLine == null) {
                                        break;
                                    }
                                    sb.append(readLine);
                                }
                            } finally {
                                bufferedReader.close();
                            }
                            String sb2 = sb.toString();
                            JSONObject jSONObject = new JSONObject(sb2);
                            String token = jSONObject.optString("Token");
                            if (token != null && token.length() > 0) {
                                // Expiry is now plus ExpiresIn seconds; for example, ExpiresIn
                                // 3600 gives now + 3,600,000 ms. optInt yields 0 when the field is
                                // missing, which sets the expiry to the current time.
                                responseCache.put(serviceUrl, new Date().getTime() + (jSONObject.optInt("ExpiresIn") * 1000), token);
                            }
                            // The ticket and the token are kept out of the log
                            jSONObject.remove("Token");
                            // Only the base URL is logged, not the URL that carries the ticket.
                            AppLogger.instance.logIfDebug("JSON Web-Services", "auth [RQ]:\n" + serviceBaseUrl);
                            AppLogger.instance.logIfDebug("JSON Web-Services", "auth [RS]:\n" + jSONObject.toString());
                            return token;
                        }
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return str;
    }

    public static List<String> getThumbnailUrls(Service service) {
        // A null service, or one without loginUrl, shares the DEFAULT slot.
        String str = (service == null || TextUtils.isEmpty(service.loginUrl)) ? "DEFAULT" : service.loginUrl;
        // Checks once without the lock as a fast path and again inside it, so only one thread
        // fetches a missing key while the others wait and then read the stored list.
        if (!thumbnailUrls.containsKey(str)) {
            synchronized (thumbnailUrls) {
                if (!thumbnailUrls.containsKey(str)) {
                    try {
                        List<String> arrayList = new ArrayList<>();
                        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-thumbnail-urls");
                        // Service validation is turned off for this request, and the service
                        // passed on may be null here.
                        httpRequestHelper.validateService = false;
                        httpRequestHelper.responseElement.getChild("thumbnailUrls").getChild("thumbnailUrl").setEndTextElementListener(new ListAddListener(arrayList));
                        httpRequestHelper.execute(service);
                        // An empty result is not stored, so the method returns null and the next
                        // call sends the request again.
                        if (!arrayList.isEmpty()) {
                            thumbnailUrls.put(str, arrayList);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
        return thumbnailUrls.get(str);
    }

    public static String getImagesUrl(Service service) {
        if (service == null) {
            // A null service falls back to the default service, so this key is never the DEFAULT
            // placeholder used by getThumbnailUrls.
            service = ServiceRepository.getDefaultService();
        }
        String str = service.loginUrl;
        if (TextUtils.isEmpty(str)) {
            str = service.key;
        }
        if (!imagesUrls.containsKey(str)) {
            synchronized (imagesUrls) {
                if (!imagesUrls.containsKey(str)) {
                    // A preset fallback URL. It stays the value when the request throws or the
                    // response has no images-url element, and it is cached either way.
                    ValueHolder valueHolder = new ValueHolder("http://cache-styles.example/res/v480/images/");
                    try {
                        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-images-url");
                        httpRequestHelper.responseElement.getChild("images-url").setEndTextElementListener(new TertiaryTextListener(valueHolder));
                        httpRequestHelper.execute(service);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored whether or not the fetch succeeded, so a failed first fetch fixes the
                    // fallback for this key for the rest of the process.
                    imagesUrls.put(str, (String) valueHolder.value);
                }
            }
        }
        return imagesUrls.get(str);
    }

    /**
     * Lists the issue dates for the publication id str, sorted with ArticleDateComparator after
     * parsing. The start and end-text listeners on each date element share valueHolder and the
     * result list, so both sit on the same element. Request and response errors reach the caller.
     */
    public static List<FilterState> getIssueDates(String str, Service service) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        String str2 = "<CID>" + str + "</CID>";
        List arrayList = new ArrayList();
        ValueHolder valueHolder = new ValueHolder();
        arrayList.clear();
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-issue-dates");
        httpRequestHelper.extraXml = str2;
        Element child = httpRequestHelper.responseElement.getChild("date");
        child.setStartElementListener(new SectionStartListener(valueHolder, arrayList));
        child.setEndTextElementListener(new ArticleDateListener(valueHolder));
        httpRequestHelper.execute(service);
        Collections.sort(arrayList, new ArticleDateComparator());
        return arrayList;
    }

    /**
     * Requests the issue descriptor for one publication on one day; the attributes of the issue
     * element land in hashMap. With Google Play enabled, it flags the store and, when the purchase
     * entry has both productId and token, sends them as sku and token, plus the user id if one is
     * present.
     */
    public static GetIssuesResponse getIssues(String str, Date date, boolean z, Service service, PurchaseEntry purchaseEntry) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        String str2;
        String str3;
        HashMap<String, String> hashMap = new HashMap<>();
        // The date goes in as issueDate, and z adds include-supplements.
        String str4 = "<CID>" + str + "</CID><issueDate>" + createDateFormat().format(date) + "</issueDate>" + (z ? "<include-supplements>1</include-supplements>" : "");
        List list = null;
        if (PressReaderApplication.instance.getConfig().googlePlayEnabled) {
            str4 = str4 + "<google-store>1</google-store>";
            if (purchaseEntry != null) {
                str3 = purchaseEntry.productId;
                str2 = purchaseEntry.token;
                if (str3 != null && str2 != null) {
                    String str5 = str4 + String.format("<sku>%s</sku>", XmlEscaper.escape(str3));
                    str4 = str5 + String.format("<token>%s</token>", XmlEscaper.escape(str2));
                    if (!TextUtils.isEmpty(purchaseEntry.userId)) {
                        str4 = str4 + String.format("<userid>%s</userid>", XmlEscaper.escape(purchaseEntry.userId));
                    }
                }
            } else {
                str2 = null;
                str3 = null;
            }
        } else {
            str2 = null;
            str3 = null;
        }
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-issues");
        httpRequestHelper.extraXml = str4;
        httpRequestHelper.responseElement.getChild("issue").setStartElementListener(new AttributeMapListener(hashMap));
        List linkedList = new LinkedList();
        httpRequestHelper.responseElement.getChild("products").getChild("product-id").setStartElementListener(new IapProductListener(date, linkedList));
        httpRequestHelper.execute(service);
        // Store products are returned only when no purchase data was known, meaning str3 and str2
        // are both null. For example, a purchase entry with a productId but no token sends neither
        // sku nor token, yet it still drops the list because str3 is non-null.
        if (linkedList.size() > 0 && str3 == null && str2 == null) {
            list = linkedList;
        }
        return new GetIssuesResponse(hashMap, list, service);
    }

    /**
     * Asks the server whether an issue can be bought, with purchase confirmation enabled. The
     * result starts as true and only the issue element's listener can change it, so a request that
     * fails before that element is parsed reports purchasable. NotValidCCException is rethrown;
     * other exceptions and assertion errors are printed and swallowed.
     */
    public static boolean isIssuePurchasable(String str, Date date, boolean z, ValueHolder<String> valueHolder, Service service) {
        String str2 = "<CID>" + str + "</CID><issueDate>" + createDateFormat().format(date) + "</issueDate><enable-purchase-confirmed>1</enable-purchase-confirmed>" + (z ? "<include-supplements>1</include-supplements>" : "");
        ValueHolder valueHolder2 = new ValueHolder(Boolean.valueOf(true));
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-issues");
        httpRequestHelper.extraXml = str2;
        // The caller's valueHolder is handed to the listener together with the result flag, so it
        // is written during parsing.
        httpRequestHelper.responseElement.getChild("issue").setStartElementListener(new AccessErrorStartListener(valueHolder2, valueHolder));
        try {
            httpRequestHelper.execute(service);
        } catch (NotValidCCException e) {
            throw e;
        } catch (AssertionError e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return ((Boolean) valueHolder2.value).booleanValue();
    }

    /**
     * Sends the same request as isIssuePurchasable but with a different issue listener and no
     * rethrow. Exceptions and assertion errors are printed, and the default true is returned
     * unless the listener changed it.
     */
    public static boolean isIssuePurchasableSilently(String str, Date date, boolean z, ValueHolder<String> valueHolder, Service service) {
        String str2 = "<CID>" + str + "</CID><issueDate>" + createDateFormat().format(date) + "</issueDate><enable-purchase-confirmed>1</enable-purchase-confirmed>" + (z ? "<include-supplements>1</include-supplements>" : "");
        ValueHolder valueHolder2 = new ValueHolder(Boolean.valueOf(true));
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-issues");
        httpRequestHelper.extraXml = str2;
        httpRequestHelper.responseElement.getChild("issue").setStartElementListener(new AccessStatusStartListener(valueHolder2, valueHolder));
        try {
            httpRequestHelper.execute(service);
        } catch (AssertionError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return ((Boolean) valueHolder2.value).booleanValue();
    }

    /**
     * An empty list sends nothing. Each id becomes one message element with the id in a
     * single-quoted attribute; for example, ids 5 and 9 give <message id='5'/><message id='9'/>.
     */
    public static void deleteMessages(Service service, List<Long> list) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        if (list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (Long messageId : list) {
                sb.append("<message id='").append(messageId.longValue()).append("'/>");
            }
            HttpRequestHelper httpRequestHelper = new HttpRequestHelper("delete-messages");
            httpRequestHelper.extraXml = sb.toString();
            httpRequestHelper.execute(service);
        }
    }

    /**
     * Promo path: sends confirmed=1 and the promo code, and marks the cid equal to str as the main
     * title.
     */
    public static PricedItem purchaseBundleWithPromo(int i, List<Pair<String, Date>> list, String str, String str2) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        return purchaseBundleInternal(i, true, list, str, str2);
    }

    /**
     * Plain path: confirmed=0, no promo code and no main title.
     */
    public static PricedItem purchaseBundle(int i, List<Pair<String, Date>> list) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        return purchaseBundleInternal(i, false, list, null, null);
    }

    /**
     * Prices or buys a bundle product on the default service with authentication. A non-null list
     * yields a RatedEntry, otherwise a BasicPricedItem. Listeners on status, full-price, discount,
     * adjusted-price and price write into that item during execute. Exceptions from the request
     * reach the caller.
     */
    private static PricedItem purchaseBundleInternal(int i, boolean z, List<Pair<String, Date>> list, String str, String str2) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        PricedItem pricedItem;
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("purchase-bundle");
        StringBuilder sb = new StringBuilder();
        sb.append("<product-id>").append(i).append("</product-id>");
        sb.append("<confirmed>").append(z ? 1 : 0).append("</confirmed>");
        // The promo code is escaped, and it is left out when IntParser.isEmpty reports it empty.
        if (!IntParser.isEmpty(str2)) {
            sb.append("<promocode>").append(XmlEscaper.escape(str2)).append("</promocode>");
        }
        boolean z2 = list != null;
        if (z2) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (Pair<String, Date> pair : list) {
                String str3 = pair.first;
                Date date = pair.second;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("<cid ");
                // main-title is added only in promo mode, for the cid equal to str. For example,
                // with z true, str "abc" and pair (abc, null) this gives <cid
                // main-title='1'>abc</cid>, while another cid gives <cid >xyz</cid>.
                sb2.append((z && str != null && str.equals(str3)) ? "main-title='1'" : "");
                String sb3 = sb2.toString();
                // With a date, an issue-date attribute in yyyy-MM-dd form is appended; without
                // one, the cid element carries no date.
                if (date != null) {
                    sb.append(sb3).append(" issue-date=\"").append(simpleDateFormat.format(date)).append("\">").append(str3).append("</cid>");
                } else {
                    sb.append(sb3).append(">").append(str3).append("</cid>");
                }
            }
        }
        if (z2) {
            pricedItem = new RatedEntry();
        } else {
            pricedItem = new BasicPricedItem();
        }
        Element element = httpRequestHelper.responseElement;
        element.getChild("status").setEndTextElementListener(new CatalogTextListener(pricedItem));
        element.getChild("full-price").setEndTextElementListener(new CatalogTitleListener(pricedItem));
        element.getChild("discount").setEndTextElementListener(new CatalogSubtitleListener(pricedItem));
        element.getChild("adjusted-price").setEndTextElementListener(new CatalogDateListener(pricedItem));
        element.getChild("price").setEndTextElementListener(new CatalogDispatchListener(pricedItem));
        Service defaultService = ServiceRepository.getDefaultService();
        // The request XML goes through withAuthentication rather than extraXml, tied to the
        // default service that execute also uses.
        httpRequestHelper.withAuthentication(defaultService, sb.toString());
        httpRequestHelper.execute(defaultService);
        return pricedItem;
    }

    /**
     * Builds a map from product id to subscription entries, in response order. It first fetches
     * bundle status through getSubscriptionBundles, a separate request, and then parses user
     * bundles with listeners that share holders for the current product id, user product id, name
     * and status. Afterwards, products whose entry list is empty are filled from the matching
     * cached bundle files. Request failures are printed and the partial map is returned.
     */
    public static HashMap<String, ArrayList<SubscriptionInfo>> getUserBundles(Service service) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-user-bundles");
        Element child = httpRequestHelper.responseElement.getChild("bundle-products");
        LinkedHashMap<String, ArrayList<SubscriptionInfo>> linkedHashMap = new LinkedHashMap<>();
        ArrayList arrayList = new ArrayList();
        final ValueHolder valueHolder = new ValueHolder();
        ValueHolder valueHolder2 = new ValueHolder();
        final ValueHolder valueHolder3 = new ValueHolder();
        final ValueHolder valueHolder4 = new ValueHolder();
        ValueHolder valueHolder5 = new ValueHolder();
        final HashMap<String, String[]> productDetails = new HashMap<>();
        List<CachedFile> subscriptionBundles = getSubscriptionBundles(service);
        child.getChild("user-product-id").setEndTextElementListener(new ListingTextListener(valueHolder2, arrayList));
        child.getChild("product-id").setEndTextElementListener(new GroupKeyListener(linkedHashMap, valueHolder));
        child.getChild("product-name").setEndTextElementListener(new ValueTextListener(valueHolder3));
        child.getChild("status").setEndTextElementListener(new NameTextListener(valueHolder4));
        child.getChild("renew-date").setEndTextElementListener(new DateTextListener(valueHolder5));
        child.getChild("flexible-cids").getChild("cid").setEndTextElementListener(new IssueBuildListener(linkedHashMap, valueHolder, subscriptionBundles, valueHolder2, valueHolder4, valueHolder3));
        child.getChild("flexible-issues").getChild("flexible-issue").setStartElementListener(new FlexibleIssueStartListener(linkedHashMap, valueHolder, valueHolder4, valueHolder3));
        // At the end of each bundle-products element, records the status and name for that product
        // id. The fill step below then uses each product's own values rather than the last ones
        // parsed.
        child.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                productDetails.put((String) valueHolder.value, new String[]{(String) valueHolder4.value, (String) valueHolder3.value});
            }
        });
        try {
            httpRequestHelper.execute(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // i walks the keys in insertion order and indexes arrayList, so the nth product id is
        // paired with the nth user-product-id. Each must appear once per bundle-products, in the
        // same order.
        int i = 0;
        for (String str : linkedHashMap.keySet()) {
            ArrayList<SubscriptionInfo> arrayList2 = linkedHashMap.get(str);
            if (arrayList2 != null && arrayList2.size() == 0) {
                String[] details = productDetails.get(str);
                // With no recorded entry, falls back to the status and name left in the holders,
                // which belong to the last product parsed.
                String productStatus = details != null ? details[0] : (String) valueHolder4.value;
                String productName = details != null ? details[1] : (String) valueHolder3.value;
                // Each cached bundle file matching the product id and its user product id adds one
                // entry per publication id of the bundle found for this service. For example, two
                // files and a three-publication bundle add six entries.
                for (CachedFile cachedFile : CachedFile.filterByCidAndDate(subscriptionBundles, str, (String) arrayList.get(i))) {
                    Bundle2 findBundle = Bundle2.findBundle(service.id, str);
                    if (findBundle != null) {
                        for (String str2 : findBundle.publicationIds) {
                            // Every filled entry takes the status and name recorded for its own
                            // product.
                            SubscriptionInfo subscriptionInfo = new SubscriptionInfo(str2, productStatus);
                            subscriptionInfo.label = productName;
                            subscriptionInfo.setReferenceAndNote(cachedFile.name, cachedFile.path);
                            arrayList2.add(subscriptionInfo);
                        }
                    }
                }
            }
            i++;
        }
        return linkedHashMap;
    }

    /**
     * Collects the text of each name element into a list; errors reach the caller.
     */
    public static ArrayList<String> getAllowedCreditCards(Service service) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-allowed-credit-cards");
        ArrayList<String> arrayList = new ArrayList<>();
        httpRequestHelper.responseElement.getChild("name").setEndTextElementListener(new CollectTextListener(arrayList));
        httpRequestHelper.execute(service);
        return arrayList;
    }

    /**
     * Sends a vote and returns [user vote, like count, hate count] from the response, and a slot
     * stays null when its element is missing. Returns null if the request fails. The article id
     * and cid are escaped, and the date is sent as the issue date in yyyy-MM-dd form.
     */
    public static Integer[] voteArticle(String str, Service service, Date date, String str2, int i) {
        Integer[] numArr = new Integer[3];
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("vote");
        httpRequestHelper.extraXml = String.format(Locale.US, "<articleid>%s</articleid><vote>%s</vote><cid>%s</cid><issue-date>%s</issue-date>", XmlEscaper.escape(str2), Integer.valueOf(i), XmlEscaper.escape(str), createDateFormat().format(date));
        Element element = httpRequestHelper.responseElement;
        element.getChild("user-vote").setEndTextElementListener(new FirstIntListener(numArr));
        element.getChild("like-it-votes").setEndTextElementListener(new SecondIntListener(numArr));
        element.getChild("hate-it-votes").setEndTextElementListener(new ThirdIntListener(numArr));
        try {
            httpRequestHelper.execute(service);
            return numArr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches base URLs into a private map that holds only a fresh online-view resource, so the
     * shared registry is not touched. Returns its first URL, or null when none was parsed.
     */
    public static String getBaseUrl(Service service) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        OfflineResource onlineViewResource = new OfflineResource.OnlineViewResource();
        Map<String, OfflineResource> hashMap = new HashMap<>();
        hashMap.put(onlineViewResource.name, onlineViewResource);
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-base-urls");
        httpRequestHelper.validateService = false;
        parseBaseUrls(hashMap, httpRequestHelper.responseElement);
        httpRequestHelper.execute(service);
        return onlineViewResource.urls.isEmpty() ? null : onlineViewResource.urls.get(0);
    }

    /**
     * Refreshes the shared resource registry's base URLs. When z is true or there is no network,
     * it skips the servers and goes straight to the bundled asset. Otherwise it tries the service
     * manager's list, or, if that list is empty, all known services sorted by preference around
     * the default, and the first success returns true. If every request fails, the asset is still
     * loaded and the last failure is rethrown, wrapped.
     */
    public static boolean updateBaseUrls(boolean z) {
        List<Service> linkedList;
        InputStream inputStream = null;
        Throwable th = null;
        if (z || !NetworkMonitor.isConnected()) {
            linkedList = new LinkedList<>();
        } else {
            linkedList = PressReaderApplication.instance.getServiceManager().getServices(true, false);
            if (linkedList.isEmpty()) {
                linkedList = PressReaderApplication.instance.getServiceManager().sortByPreference(new ArrayList(ServiceRepository.getAllServices()), ServiceRepository.getDefaultService());
            }
        }
        for (Service service : linkedList) {
            try {
                HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-base-urls");
                httpRequestHelper.validateService = false;
                parseBaseUrls(OfflineResource.REGISTRY, httpRequestHelper.responseElement);
                httpRequestHelper.execute(service);
                OfflineResource onlineViewResource = OfflineResource.ONLINE_VIEW;
                // When the first online-view URL differs from the service's stored token field, it
                // is saved into that field and persisted through ServiceTable.
                if (onlineViewResource != null && !onlineViewResource.urls.isEmpty() && !onlineViewResource.urls.get(0).equals(service.token)) {
                    service.token = onlineViewResource.urls.get(0);
                    ServiceTable.updateService(service);
                }
                // Success on one service ends the loop, and later services are not asked.
                return true;
            } catch (Throwable th2) {
                th = th2;
                th.printStackTrace();
            }
        }
        // Fall back to the base URLs bundled with the app
        try {
            inputStream = PressReaderApplication.instance.getAssets().open("resources/get-base-urls.xml");
            RootElement rootElement = new RootElement("nd");
            parseBaseUrls(OfflineResource.REGISTRY, rootElement.getChild("response"));
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Throwable th3) {
            // the bundled copy is optional
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        // th is set only by a failed service request. An empty list (forced or offline) therefore
        // returns false after loading the asset, while requests that all failed throw even though
        // the asset was loaded.
        if (th == null) {
            return false;
        }
        throw new RuntimeException(th);
    }

    /**
     * Attaches listeners only, so it must run before execute or Xml.parse. Both listeners share
     * valueHolder, which links each url to the service element that encloses it and to the
     * matching resource in map.
     */
    private static void parseBaseUrls(Map<String, OfflineResource> map, Element element) {
        ValueHolder valueHolder = new ValueHolder();
        element.getChild("service").setStartElementListener(new PublicationStartListener(valueHolder, map));
        element.getChild("service").getChild("url").setEndTextElementListener(new PublicationTextListener(valueHolder));
    }

    /**
     * Checks reachability against the service URL with timeout i, without service validation or
     * client info. A ResponseException counts as reachable; any other exception means unreachable.
     */
    public static boolean ping(Service service, int i) {
        boolean z = true;
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("ping");
        httpRequestHelper.validateService = false;
        httpRequestHelper.useClientInfo = false;
        try {
            httpRequestHelper.executeWithTimeout(service, HttpRequestHelper.getServiceUrl(service), i);
        } catch (HttpRequestHelper.ResponseException e) {
            // the server answered, so it is reachable
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
            z = false;
        }
        return z;
    }

    /**
     * Loads the preload JSON for the online view. It needs a token from getAuthToken; with none,
     * it records an error on jsonWebService and returns null. The response is cached for 15
     * minutes (900000 ms) under the token-bearing URL, and z skips the cached read. A null
     * response is not cached, so the next call retries.
     */
    public static JsonElement getPreloadData(boolean z, Service service) {
        JsonElement jsonElement = null;
        JsonWebService jsonWebService = new JsonWebService("preload");
        String authToken = getAuthToken(service);
        String serviceUrlWithToken;
        if (TextUtils.isEmpty(authToken)) {
            jsonWebService.error = new NullPointerException("Online token is null");
            serviceUrlWithToken = null;
        } else {
            serviceUrlWithToken = OfflineResource.ONLINE_VIEW.buildUrl(service, authToken, jsonWebService.endpoint);
        }
        if (serviceUrlWithToken != null) {
            // getAuthToken runs outside this lock; only the cache check and the fetch are
            // serialized.
            synchronized (preloadLock) {
                if (!z) {
                    jsonElement = (JsonElement) responseCache.get(serviceUrlWithToken);
                }
                if (jsonElement == null) {
                    JsonElement execute = jsonWebService.execute(service);
                    if (execute != null) {
                        responseCache.put(serviceUrlWithToken, new Date().getTime() + 900000, execute);
                        jsonElement = execute;
                    } else {
                        jsonElement = execute;
                    }
                }
            }
        }
        return jsonElement;
    }

    public static JsonElement getTopNewsFeed(Service service) {
        JsonWebService jsonWebService = new JsonWebService("TopNewsFeed/GetFeed");
        // Yields maxItems=80&cleaned=false&reset=true.
        jsonWebService.extraParams = String.format(Locale.US, "maxItems=%d&cleaned=%s&reset=%s", 80, Boolean.valueOf(false), true);
        return jsonWebService.execute(service);
    }

    /**
     * Parses the bundle elements of the subscription status into cached file entries. A failure is
     * logged without the exception, and the list, possibly partly filled, is still returned.
     */
    private static List<CachedFile> getSubscriptionBundles(Service service) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-subscription-status");
        ArrayList<CachedFile> arrayList = new ArrayList<>();
        try {
            httpRequestHelper.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleStartListener(arrayList));
            httpRequestHelper.execute(service);
        } catch (Exception e) {
            AppLogger.instance.logError(ServiceApi.class.getSimpleName(), "Unable to process bundle info", null);
        }
        return arrayList;
    }

    /**
     * Fills an AccessInfo from the account-status and bundle elements. Returns null on any failure
     * rather than a partial result.
     */
    public static AccessInfo getSubscriptionStatus(Service service) {
        AccessInfo accessInfo = new AccessInfo();
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-subscription-status");
        try {
            Element element = httpRequestHelper.responseElement;
            element.getChild("account-status").setStartElementListener(new SubscriptionStartListener(accessInfo, service));
            element.getChild("bundles").getChild("bundle").setStartElementListener(new BundleInfoListener(accessInfo));
            httpRequestHelper.execute(service);
            return accessInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the registration form fields in three layers: definitions from the base raw resource,
     * then the app's registration_config resource found by name, then values from the user profile
     * response. Each field's xmlId gets its own listener, and a field whose listener can't be
     * attached is skipped. Any other failure returns null.
     */
    public static SparseArray<RegistrationField> getRegistrationConfig(Service service) {
        String string;
        SparseArray<RegistrationField> sparseArray = null;
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-user-profile");
        httpRequestHelper.extraXml = "<get-additional-info>1</get-additional-info>";
        String b2 = httpRequestHelper.getCacheKey(service);
        SparseArray<RegistrationField> sparseArray2 = new SparseArray<>();
        try {
            RegistrationFieldLoader.loadFields(sparseArray2, R.raw.registration_config_base);
            // getIdentifier returns 0 when no resource with that name exists.
            RegistrationFieldLoader.loadFields(sparseArray2, PressReaderApplication.instance.getResources().getIdentifier("registration_config", "raw", PressReaderApplication.instance.getPackageName()));
            Element element = httpRequestHelper.responseElement;
            ValueHolder valueHolder = new ValueHolder();
            ValueHolder valueHolder2 = new ValueHolder();
            for (int i = 0; i < sparseArray2.size(); i++) {
                RegistrationField valueAt = sparseArray2.valueAt(i);
                try {
                    element.getChild(valueAt.xmlId).setEndTextElementListener(new RegistrationFieldListener(valueAt));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            element.getChild("personal-country-code").setEndTextElementListener(new ProfileTextListener(valueHolder));
            element.getChild("country-code").setEndTextElementListener(new SecondaryTextListener(valueHolder2));
            element.getChild("account-status").setStartElementListener(new UserProfileAttributesListener(sparseArray2));
            httpRequestHelper.execute(service);
            // The payment card country prefers country-code and falls back to
            // personal-country-code; the user card country below uses the reverse order. For
            // example, default "X" with an empty country-code and a personal code of "CA" gives
            // "X;CA".
            RegistrationField registrationField = sparseArray2.get(R.id.payment_credit_card_country);
            if (registrationField != null && !IntParser.isEmpty(registrationField.defaultValue)) {
                CharSequence charSequence = registrationField.defaultValue;
                if (IntParser.isEmpty((String) valueHolder2.value)) {
                    string = (String) valueHolder.value;
                } else {
                    string = (String) valueHolder2.value;
                }
                registrationField.defaultValue = charSequence + ";" + string;
            }
            RegistrationField registrationField2 = sparseArray2.get(R.id.user_credit_card_country);
            if (registrationField2 != null && !IntParser.isEmpty(registrationField2.defaultValue)) {
                CharSequence charSequence2 = registrationField2.defaultValue;
                if (IntParser.isEmpty((String) valueHolder.value)) {
                    string = (String) valueHolder2.value;
                } else {
                    string = (String) valueHolder.value;
                }
                registrationField2.defaultValue = charSequence2 + ";" + string;
            }
            // Cached for 15 minutes under the key computed after the extra XML was set.
            responseCache.put(b2, new Date().getTime() + 900000, sparseArray2);
            return sparseArray2;
        } catch (Exception e2) {
            e2.printStackTrace();
            return sparseArray;
        }
    }

    /**
     * Wraps the work in an Observable created from ServiceCallListener, so nothing runs until it
     * is subscribed.
     */
    public static rx.Observable<SparseArray<RegistrationField>> getRegistrationConfigAsync(Service service) {
        return rx.Observable.create(new ServiceCallListener(service));
    }

    /**
     * Updates the account with the product-id pairs built from str and throws on failure. An error
     * with code 607 throws with its message, and other error codes are ignored. With no errors, a
     * status other than "ok" (case-insensitive) throws, which includes the exception text
     * updateAccount stores when the request fails. A null status passes.
     */
    public static void updateSubscription(String str) {
        UpdateAccountResult updateAccount = updateAccount(new ProductIdPairList(str));
        if (updateAccount.errors.size() > 0) {
            for (Pair pair : updateAccount.errors) {
                // Only code 607 becomes an exception, and the first one found ends the call.
                if (((Integer) pair.first).intValue() == 607) {
                    throw new UpdateSubscriptionException((String) pair.second);
                }
            }
        } else if (updateAccount.status != null && !"ok".equals(updateAccount.status.toLowerCase())) {
            throw new UpdateSubscriptionException(updateAccount.status);
        }
    }

    /**
     * Sends update-account to the default service. The body is an authentication block with device
     * username, carrier id, client number, the default service's activation value and each given
     * pair, followed by not-for-free=1. Returns the error code/message pairs and the status;
     * request failures do not throw.
     */
    public static UpdateAccountResult updateAccount(List<Pair<String, String>> list) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("update-account", (byte) 0);
        httpRequestHelper.validateService = false;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<%1$s>%2$s</%1$s>", "device-username", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())));
        sb.append(String.format("<%1$s>%2$s</%1$s>", "carrier-id", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.networkOperator)));
        sb.append(String.format(Locale.US, "<%1$s>%2$s</%1$s>", "client-number", Integer.valueOf(PressReaderApplication.instance.deviceInfo.getClientNumber())));
        sb.append(String.format("<%1$s>%2$s</%1$s>", "activation-number", ServiceRepository.getDefaultService().logoUrl));
        for (Pair pair : list) {
            // Pair names and values go in as given, so callers must pass text that is already
            // XML-safe.
            sb.append(String.format("<%1$s>%2$s</%1$s>", pair.first, pair.second));
        }
        String format = String.format("<%1$s>%2$s</%1$s>", "authentication", sb.toString()) + String.format("<%1$s>%2$s</%1$s>", "not-for-free", "1");
        UpdateAccountResult updateAccountResult = new UpdateAccountResult();
        ArrayList<Pair<Integer, String>> arrayList = new ArrayList<>();
        ValueHolder valueHolder = new ValueHolder();
        Element element = httpRequestHelper.responseElement;
        // error-code and error-message share valueHolder, so each message is paired with the code
        // read before it.
        element.getChild("error-code").setEndTextElementListener(new IntTextListener(valueHolder));
        element.getChild("error-message").setEndTextElementListener(new PairCollectorListener(valueHolder, arrayList));
        element.getChild("status").setEndTextElementListener(new ArticleTextListener(updateAccountResult));
        httpRequestHelper.extraXml = format;
        try {
            // Request failures are swallowed, and the failure is reported through the status.
            httpRequestHelper.execute(ServiceRepository.getDefaultService());
        } catch (Exception e) {
            e.printStackTrace();
            updateAccountResult.status = e.toString();
        }
        updateAccountResult.errors = arrayList;
        return updateAccountResult;
    }

    /**
     * Returns the user profile, from cache unless z forces a fetch, and caches a fetched profile
     * for one hour. When the profile's secret or token differ from the service's fullName or
     * imageUrl, the service's name, full name and image URL are overwritten and saved. Returns
     * null on failure, and nothing is cached then.
     */
    public static ServiceInfo getUserProfile(Service service, boolean z) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-user-profile");
        String b2 = httpRequestHelper.getCacheKey(service);
        if (!z) {
            ServiceInfo serviceInfo = (ServiceInfo) responseCache.get(b2);
            if (serviceInfo != null) {
                return serviceInfo;
            }
        }
        ServiceInfo serviceInfo2 = new ServiceInfo();
        try {
            httpRequestHelper.responseElement.getChild("account-status").setStartElementListener(new UserAccountListener(serviceInfo2, service));
            httpRequestHelper.execute(service);
            if (!IntParser.areEqual(service.fullName, serviceInfo2.secret) || !IntParser.areEqual(service.imageUrl, serviceInfo2.token)) {
                service.name = serviceInfo2.key;
                service.fullName = serviceInfo2.secret;
                service.setImageUrl(serviceInfo2.token);
                ServiceTable.updateService(service);
            }
            responseCache.put(b2, new Date().getTime() + 3600000, serviceInfo2);
            return serviceInfo2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<AdItem> getAdSplashScreens(Service service) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-ad-splash-screen");
        // Every ad request sends the screen size built by getScreenSizeXml.
        httpRequestHelper.extraXml = getScreenSizeXml();
        ArrayList<AdItem> arrayList = new ArrayList<>();
        parseSplashAds(httpRequestHelper, arrayList);
        httpRequestHelper.execute(service);
        return arrayList;
    }

    /**
     * Uses the same item listener as splash ads, and adds the publication cid to the request.
     */
    public static List<AdItem> getOrderScreenAds(Service service, String str) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-order-screen-ad");
        httpRequestHelper.extraXml = getScreenSizeXml() + "<cid>" + str + "</cid>";
        ArrayList<AdItem> arrayList = new ArrayList<>();
        parseSplashAds(httpRequestHelper, arrayList);
        httpRequestHelper.execute(service);
        return arrayList;
    }

    public static List<SplashConfig> getAdPopupBanners(Service service) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-ad-popup-banners");
        httpRequestHelper.extraXml = getScreenSizeXml();
        ArrayList<SplashConfig> arrayList = new ArrayList<>();
        parseAdPopupBanners(httpRequestHelper, arrayList);
        httpRequestHelper.execute(service);
        return arrayList;
    }

    /**
     * Asks for the text-view ad of one library item. Unlike the other ad calls, it swallows errors
     * and returns whatever was parsed.
     */
    public static List<SplashConfig> getTextViewAd(Service service, MyLibraryItem myLibraryItem) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-text-view-ad");
        httpRequestHelper.extraXml = getScreenSizeXml() + String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", myLibraryItem.getCid(), Publication.issueDateFormat.format(myLibraryItem.getDate()));
        ArrayList<SplashConfig> arrayList = new ArrayList<>();
        parseAdPopupBanners(httpRequestHelper, arrayList);
        try {
            httpRequestHelper.execute(service);
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    public static List<Publication> getPlasticBagAds(Service service, List<MyLibraryItem> list) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("get-ad-plastic-bag");
        ArrayList<Publication> arrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(getScreenSizeXml());
        // One item element per library item, with its cid and its date in
        // Publication.issueDateFormat.
        for (MyLibraryItem myLibraryItem : list) {
            sb.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", myLibraryItem.getCid(), Publication.issueDateFormat.format(myLibraryItem.getDate())));
        }
        httpRequestHelper.extraXml = sb.toString();
        httpRequestHelper.responseElement.getChild("item").setStartElementListener(new AttributeEntryListener(arrayList));
        httpRequestHelper.execute(service);
        return arrayList;
    }

    private static void parseAdPopupBanners(HttpRequestHelper httpRequestHelper, List<SplashConfig> list) {
        httpRequestHelper.responseElement.getChild("item").setStartElementListener(new AttributeSummaryListener(list));
    }

    private static void parseSplashAds(HttpRequestHelper httpRequestHelper, List<AdItem> list) {
        httpRequestHelper.responseElement.getChild("item").setStartElementListener(new FilteredEntryListener(list));
    }

    /**
     * For example, a 1080 by 1920 screen gives <screenSize width="1080" height="1920" scale="1"/>;
     * scale is always sent as 1.
     */
    private static String getScreenSizeXml() {
        Pair a2 = DisplayUtils.getScreenSize();
        return String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", a2.first, a2.second);
    }

    /**
     * Sends str2 as given inside an element named str to the default service. Errors are printed
     * and ignored, so the caller gets no result either way.
     */
    public static void manageGiftedAccess(String str, String str2) {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("manage-gifted-access");
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<%s>", str));
        sb.append(str2);
        sb.append(String.format("</%s>", str));
        httpRequestHelper.extraXml = sb.toString();
        try {
            httpRequestHelper.execute(ServiceRepository.getDefaultService());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account on the default service. It sends the device fields plus every
     * registration field with a non-empty value, escaped and wrapped in its xmlId element. Returns
     * the parsed response node, and request errors reach the caller.
     */
    public static XmlNode registerAccount(SparseArray<RegistrationField> sparseArray) throws HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException, IOException {
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper("register-account", false, true);
        httpRequestHelper.validateService = false;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("<%1$s>%2$s</%1$s>", "device-username", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())));
        sb.append(String.format("<%1$s>%2$s</%1$s>", "carrier-id", XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.networkOperator)));
        sb.append(String.format(Locale.US, "<%1$s>%2$s</%1$s>", "client-number", Integer.valueOf(PressReaderApplication.instance.deviceInfo.getClientNumber())));
        sb.append(String.format("<%1$s>%2$s</%1$s>", "activation-number", ServiceRepository.getDefaultService().logoUrl));
        for (int i = 0; i < sparseArray.size(); i++) {
            RegistrationField registrationField = sparseArray.valueAt(i);
            String str = registrationField.defaultValue;
            if (str != null && !IntParser.isEmpty(str)) {
                sb.append(String.format("<%1$s>%2$s</%1$s>", registrationField.xmlId, XmlEscaper.escape(str)));
            }
        }
        httpRequestHelper.extraXml = String.format("<%1$s>%2$s</%1$s>", "authentication", sb.toString());
        httpRequestHelper.execute(ServiceRepository.getDefaultService());
        return httpRequestHelper.responseNode;
    }

    /**
     * errors holds the code/message pairs from the response. status holds the server's status text
     * or, when the request threw, the exception's text.
     */
    public static final class UpdateAccountResult {
        public List<Pair<Integer, String>> errors;
        public String status;
    }
}
