/*
 * Builds XML POST requests for a queue endpoint, sends them over HttpURLConnection and parses the
 * reply. Parsing takes one of two routes: android.sax listeners registered in the constructor, or
 * an XmlNode tree walked by parseDirectResponse. Both routes record the reply's error code and
 * message and add server commands to a static list that every instance shares. A caller constructs
 * a helper, optionally calls withAuthentication, and then calls execute, sendTo or
 * executeWithTimeout. Error codes may disable the Service, reset the device id and retry, or throw
 * ResponseException. Static helpers also pick the default endpoint by name and download files over
 * GET.
 */
package com.evsanor.pressreader.android.core;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public final class HttpRequestHelper {
    /**
     * Maps server names to endpoint addresses. It is filled once in the static block, and
     * getServerNames returns its keys.
     */
    private static final HashMap<String, String> serviceUrls;
    /**
     * Filled by both parse routes across all instances. processCommands removes only reload
     * entries, so Alert and Action commands stay until some caller of getCommands removes them.
     */
    static final List<Command> commands = new LinkedList<>();
    /**
     * The default endpoint. It changes only through selectServer, and getServiceUrl, getCacheKey
     * and executeWithTimeout fall back to it.
     */
    private static String serverUrl;
    /**
     * Set only in the direct model, to the last <response> element of the reply.
     */
    public XmlNode responseNode;
    /**
     * Zero means no error. In SAX mode with ignoreErrors it is never set, so it stays 0 and no
     * error path runs.
     */
    int errorCode;
    String errorMessage;
    /**
     * Placed in the request body by buildBody, after the authentication block when one is
     * prepended.
     */
    public String extraXml = "";
    /**
     * While true, a disabled Service blocks the request and buildBody prepends an authentication
     * block. withAuthentication turns it off.
     */
    public boolean validateService = true;
    private String requestType;
    public boolean useClientInfo = true;
    /**
     * Built only when the direct model is off and null otherwise. Callers can attach more
     * listeners to it before executing.
     */
    public RootElement xmlParser;
    private XmlNode rootNode;
    private boolean useDirectModel;
    /**
     * Exposed so callers can register listeners for the fields of <response> before the request
     * runs.
     */
    public Element responseElement;

    public static final class Command {
        public Type type;
        public String data;

        /**
         * Server command names map onto these constants through valueOf, so the names must match
         * exactly, including case. processCommands treats reload_catalog and ReloadCatalog alike.
         */
        public enum Type {
            Alert,
            reload_catalog,
            ReloadCatalog,
            Action
        }
    }

    public static class InvalidResponseException extends Exception {
    }

    /**
     * Carries the reply's error-code as statusCode and its error-message as the message.
     */
    public static class ResponseException extends Exception {
        public final int statusCode;
        private final String message;

        public ResponseException(int code, String message) {
            this.statusCode = code;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    static {
        HashMap<String, String> hashMap = new HashMap<>();
        serviceUrls = hashMap;
        hashMap.put("Productive", "https://secure.delivery-service.example/epaper/services/deliveryqueue.ashx");
        serviceUrls.put("test/alice", "https://secure.delivery-service.example/test/alice/services/DeliveryQueue.ashx");
        serviceUrls.put("test/alice_test", "https://secure.delivery-service.example/test/alice_test/services/DeliveryQueue.ashx");
        serviceUrls.put("test/21", "https://www.portal.example/test/portal21/services/DeliveryQueue.ashx");
        serviceUrls.put("test/qa", "https://secure.delivery-service.example/test/qa/services/DeliveryQueue.ashx");
        serviceUrls.put("test/qa_http", "http://secure.delivery-service.example/test/qa/services/DeliveryQueue.ashx");
        // Productive is selected first because selectServer ignores unknown names. A debug service
        // name that matches nothing therefore still leaves a valid endpoint.
        selectServer("Productive");
        if (PressReaderApplication.instance.getSettings().isDebugMode()) {
            selectServer(PressReaderApplication.instance.getSettings().getServiceName());
        }
    }

    /**
     * For example, "test/qa" selects its table entry, while "foo" or null leaves serverUrl
     * unchanged, since the lookup gives null and TextUtils.isEmpty(null) is true.
     */
    public static void selectServer(String name) {
        String url = serviceUrls.get(name);
        // A name that is itself an address (e.g. the local stand-in server) is used as given.
        if (url == null && name != null && name.startsWith("http")) url = name;
        if (!TextUtils.isEmpty(url)) {
            serverUrl = url;
        }
    }

    /**
     * A Service's own loginUrl wins when it is non-empty. Otherwise the shared default is used.
     */
    public static String getServiceUrl(Service service) {
        return (service == null || TextUtils.isEmpty(service.loginUrl)) ? serverUrl : service.loginUrl;
    }

    public static void resetServer() {
        selectServer("Productive");
    }

    /**
     * The order follows HashMap iteration, not the order in which the entries were inserted.
     */
    public static String[] getServerNames() {
        String[] names = new String[serviceUrls.size()];
        int i = 0;
        for (String name : serviceUrls.keySet()) {
            names[i] = name;
            i++;
        }
        return names;
    }

    /**
     * Returns a template that still has two %s slots, for the request type and the body, and
     * callers fill them with a second String.format. In the client-info branch the %%s sequences
     * survive the first format as %s, so both branches give the same slot layout.
     */
    private String buildClientInfoXml() {
        String format;
        if (!this.useClientInfo) {
            format = "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><request id='0' type='%s'>%s</request></nd>";
        } else {
            String serviceName = PressReaderApplication.instance.deviceInfo.serviceName;
            // The argument order must match the placeholders: version, app-version, manufacturer,
            // model, installkey1, language, country, variant, application-id, default-service-name
            // and device-token.
            Object[] args = {XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.codeBaseVersion), XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.versionName), XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.manufacturer), XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.model), XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.affiliation), XmlEscaper.escape(Language.normalizeCode(Locale.getDefault().getLanguage())), XmlEscaper.escape(Locale.getDefault().getCountry()), XmlEscaper.escape(Locale.getDefault().getVariant()), XmlEscaper.escape(PressReaderApplication.instance.getPackageName()), XmlEscaper.escape(serviceName), XmlEscaper.escape(PressReaderApplication.instance.getSettings().pushId)};
            format = String.format("<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><client-info><software>PRAndroid</software><version>%s</version><app-version>%s</app-version><client-type>PC</client-type><client-subtype>Tablet</client-subtype><system-manufacturer>%s</system-manufacturer><system-model>%s</system-model><installkey1>%s</installkey1><client-locale-language>%s</client-locale-language><client-locale-country>%s</client-locale-country><client-locale-variant>%s</client-locale-variant><application-id>%s</application-id><default-service-name>%s</default-service-name><device-token>%s</device-token></client-info><request id='0' type='%%s'>%%s</request></nd>", args);
        }
        return format;
    }

    public HttpRequestHelper(String requestType) {
        this(requestType, false, false);
    }

    /**
     * A null or empty requestType throws NullPointerException. ignoreErrors matters only in SAX
     * mode; the direct model always reads error fields.
     */
    public HttpRequestHelper(String requestType, boolean ignoreErrors, boolean useDirectModel) {
        if (!TextUtils.isEmpty(requestType)) {
            this.requestType = requestType;
            this.useDirectModel = useDirectModel;
            if (this.useDirectModel) {
                this.rootNode = new XmlNode();
            } else {
                this.xmlParser = new RootElement("nd");
                Element child = this.xmlParser.getChild("command");
                // Carries the name attribute from the start listener to the <data> end listener,
                // because the anonymous listeners can only capture final locals.
                final ValueHolder<String> commandName = new ValueHolder<>();
                child.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        commandName.value = attributes.getValue("name");
                    }
                });
                child.getChild("data").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        Command command = new Command();
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // Type constant, which aborts the parse.
                        command.type = Command.Type.valueOf(commandName.value);
                        command.data = body;
                        HttpRequestHelper.commands.add(command);
                    }
                });
                this.responseElement = this.xmlParser.getChild("response");
                if (!ignoreErrors) {
                    this.responseElement.setStartElementListener(new StartElementListener() {
                        @Override
                        public void start(Attributes attributes) {
                            // Resets the error state at each <response> start, so values from an
                            // earlier response element do not carry over.
                            errorCode = 0;
                            errorMessage = null;
                        }
                    });
                    this.responseElement.getChild("error-code").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            // Non-numeric text throws NumberFormatException, which aborts the
                            // parse.
                            errorCode = Integer.parseInt(body);
                        }
                    });
                    this.responseElement.getChild("error-message").setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(String body) {
                            errorMessage = body;
                        }
                    });
                }
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Same as ignoreErrors true with the direct model off.
     */
    public HttpRequestHelper(String str, byte b) {
        this(str, true, false);
    }

    /**
     * Overwrites any earlier extraXml with an authentication block that ends in str. Turning
     * validation off lets a disabled Service be contacted and keeps buildBody from prepending a
     * second block. It must be called before execute.
     */
    public final HttpRequestHelper withAuthentication(Service service, String str) {
        this.validateService = false;
        this.extraXml = buildAuthentication(service, str);
        return this;
    }

    public static List<Command> getCommands() {
        return commands;
    }

    /**
     * Hashes serverUrl together with the full request text, so equal requests from the same device
     * settings give the same key. It always uses serverUrl, not the Service's loginUrl.
     */
    public final String getCacheKey(Service service) {
        return FileUtils.hash(serverUrl + String.format(buildClientInfoXml(), new Object[]{this.requestType, buildBody(service)}));
    }

    /**
     * Sends to the Service's loginUrl when it is set, otherwise to the default endpoint.
     */
    public final void execute(Service service) throws ResponseException, InvalidResponseException, IOException {
        sendTo(service, getServiceUrl(service));
    }

    public final void sendTo(Service service, String url) throws ResponseException, InvalidResponseException, IOException {
        // 30000 ms is used for both the connect timeout and the read timeout.
        executeWithTimeout(service, url, 30000);
    }

    /**
     * Throws IOException when there is no network. Throws IllegalArgumentException when validation
     * is on and the Service is disabled. An empty url falls back to serverUrl.
     */
    public final void executeWithTimeout(Service service, String url, int timeout) throws ResponseException, InvalidResponseException, IOException {
        try {
            if (NetworkMonitor.isConnected()) {
                if (!this.validateService || service == null || service.enabled) {
                    if (TextUtils.isEmpty(url)) {
                        url = serverUrl;
                    }
                    String serviceUrl = url;
                    long startTime = System.currentTimeMillis();
                    URL obj = new URL(serviceUrl);
                    HttpURLConnection connection = null;
                    InputStream is = null;
                    try {
                        connection = (HttpURLConnection) obj.openConnection();
                        connection.setUseCaches(false);
                        connection.setInstanceFollowRedirects(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                        connection.setDoOutput(true);
                        connection.setConnectTimeout(timeout);
                        connection.setReadTimeout(timeout);
                        OutputStream outputStream = connection.getOutputStream();
                        String rq;
                        try {
                            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                            try {
                                // The same text that is sent is logged below.
                                rq = String.format(buildClientInfoXml(), new Object[]{this.requestType, buildBody(service)});
                                writer.write(rq);
                            } finally {
                                writer.close();
                            }
                        } finally {
                            outputStream.close();
                        }
                        AppLogger.instance.logIfDebug("DeliveryQueue", this.requestType + "@" + serviceUrl + " [RQ]:\n" + rq);
                        is = connection.getInputStream();
                        // Reaching this line means getInputStream raised no HTTP error. The
                        // Service is marked enabled and stamped before the XML error check, and a
                        // later 203, 204 or 206 sets enabled back to false.
                        if (service != null) {
                            service.lastSync = System.currentTimeMillis();
                            service.enabled = true;
                        }
                        // In debug mode the whole body is buffered so it can be logged. readLine
                        // drops the line breaks, so the parser sees the lines joined together.
                        if (PressReaderApplication.instance.getSettings().isDebugMode()) {
                            String response;
                            BufferedReader rd = null;
                            try {
                                rd = new BufferedReader(new InputStreamReader(is));
                                StringBuilder builder = new StringBuilder();
                                while (true) {
                                    String line = rd.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    builder.append(line);
                                }
                                response = builder.toString();
                            } catch (Throwable th) {
                                if (rd != null) {
                                    rd.close();
                                }
                                throw th;
                            }
                            rd.close();
                            // The elapsed time covers opening, sending and reading the whole
                            // response.
                            long time = System.currentTimeMillis() - startTime;
                            if (time > 1000) {
                                AppLogger.instance.logIfDebug("DeliveryQueue", this.requestType + "@" + serviceUrl + "(wc:" + connection.getHeaderFields().get("wc") + ") " + time + "ms [RS]:\n" + response);
                            } else {
                                AppLogger.instance.logIfDebug("DeliveryQueue", this.requestType + "@" + serviceUrl + "(wc:" + connection.getHeaderFields().get("wc") + ") " + time + "ms [RS]:\n" + response);
                            }
                            if (this.useDirectModel) {
                                this.rootNode.parse(new StringReader(response));
                                parseDirectResponse();
                            } else {
                                Xml.parse(response, this.xmlParser.getContentHandler());
                            }
                        } else if (this.useDirectModel) {
                            this.rootNode.parse(is);
                            parseDirectResponse();
                        } else {
                            Xml.parse(is, Xml.Encoding.UTF_8, this.xmlParser.getContentHandler());
                        }
                    } catch (Throwable th) {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        throw th;
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Runs only after the streams are closed and the connection is released.
                    if (this.errorCode != 0) {
                        AppLogger.instance.logError("HttpRequestHelper", this.errorMessage + " (" + this.errorCode + ") on " + this.requestType, null);
                        // These three codes disable the Service and tell the service manager's
                        // listeners.
                        if (service != null && (this.errorCode == 203 || this.errorCode == 204 || this.errorCode == 206)) {
                            service.enabled = false;
                            PressReaderApplication.instance.getServiceManager().notifyListeners();
                        }
                        // 204 means the device id was rejected: try a new one and resend
                        if (this.errorCode == 204) {
                            AppLogger.instance.logError("HttpRequestHelper", "trying new device-id, current = " + PressReaderApplication.instance.deviceInfo.deviceId, null);
                            // When idStage is above 5, the device id is resolved again. A result
                            // of 5 wipes the tables, settings, the Service and app data. After a
                            // 500 ms pause the whole request is resent through execute, which
                            // targets getServiceUrl(service) rather than the url passed in, and
                            // returns.
                            if (PressReaderApplication.instance.deviceInfo.idStage > 5) {
                                if (PressReaderApplication.instance.deviceInfo.resolveDeviceId(PressReaderApplication.instance) == 5) {
                                    DataStorageHelper2.clearTables();
                                    DataStorageHelper.resetSettings();
                                    if (service != null) {
                                        service.delete(true);
                                    }
                                    PressReaderApplication.instance.resetAppData();
                                }
                                Thread.sleep(500);
                                execute(service);
                                return;
                            }
                        }
                        if (this.errorCode != 204) {
                            throw new ResponseException(this.errorCode, this.errorMessage);
                        }
                    }
                    // Reached only when no exception was thrown above.
                    processCommands(service);
                } else {
                    throw new IllegalArgumentException("Service is not valid");
                }
            } else {
                throw new IOException("No network connection");
            }
        } catch (Throwable th) {
            // rethrow passes the original throwable through unchanged, so callers see its real
            // type. This includes undeclared ones such as InterruptedException from Thread.sleep.
            throw rethrow(th);
        }
    }

    /**
     * Walks only the root's direct children. A command's data is the text of its first child, so a
     * command element with no children throws IndexOutOfBoundsException. If there are several
     * <response> elements, the last one sets responseNode and the error fields.
     */
    private void parseDirectResponse() {
        Iterator<XmlNode> it = this.rootNode.children.iterator();
        while (it.hasNext()) {
            XmlNode next = it.next();
            if (next.tagName.equals("command")) {
                Command command = new Command();
                command.type = Command.Type.valueOf(next.getAttribute("name"));
                command.data = next.children.get(0).text;
                commands.add(command);
            } else if (next.tagName.equals("response")) {
                this.responseNode = next;
                this.errorCode = 0;
                this.errorMessage = null;
                if (this.responseNode.hasChild("error-code")) {
                    this.errorCode = Integer.parseInt(this.responseNode.getChild("error-code").text);
                }
                if (this.responseNode.hasChild("error-message")) {
                    this.errorMessage = this.responseNode.getChild("error-message").text;
                }
            }
        }
    }

    /**
     * Iterates over a copy so that the shared list can be changed during the loop. It handles only
     * the first reload command and then returns. For example, [Alert, ReloadCatalog,
     * reload_catalog] updates the catalog once and leaves [Alert, reload_catalog].
     */
    private static void processCommands(Service service) {
        if (commands.size() != 0) {
            for (Command next : new LinkedList<>(commands)) {
                if (next.type == Command.Type.reload_catalog || next.type == Command.Type.ReloadCatalog) {
                    CatalogManager.get(service).update();
                    commands.remove(next);
                    return;
                }
            }
        }
    }

    private static String buildAuthentication(Service service, String str) {
        // Locale.US keeps the %d client number in ASCII digits. key fills service-name, shortName
        // fills user-name and logoUrl fills activation-number. str is inserted as given at the end
        // of <authentication>.
        return String.format(Locale.US, "<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%d</client-number>%s</authentication>", new Object[]{XmlEscaper.escape(service.key), XmlEscaper.escape(service.shortName), service.logoUrl, Integer.valueOf(PressReaderApplication.instance.deviceInfo.getClientNumber()), str});
    }

    private String buildBody(Service service) {
        // With validation off or no Service, the body is just extraXml. Otherwise a Service
        // authentication block with an empty tail comes first.
        return !this.validateService ? this.extraXml : service == null ? this.extraXml : buildAuthentication(service, "") + this.extraXml;
    }

    /**
     * Only opens and configures the connection, with 30000 ms timeouts. Nothing is sent until a
     * caller reads from it.
     */
    private static HttpURLConnection openGetConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * A failure to open the connection propagates as IOException. Failures while reading or
     * parsing, including an HTTP error status from getInputStream, are printed and swallowed, and
     * the streams are still closed.
     */
    public static void fetchAndParse(String url, ContentHandler handler) throws IOException {
        HttpURLConnection connection = openGetConnection(url);
        InputStream is = null;
        try {
            is = connection.getInputStream();
            if (PressReaderApplication.instance.getSettings().isDebugMode()) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = rd.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                String response = builder.toString();
                AppLogger.instance.logDebug("DeliveryQueue", url + "->\n" + response);
                Xml.parse(response, handler);
            } else {
                Xml.parse(is, Xml.Encoding.UTF_8, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves only a 200 response. Any other status or any throwable returns false, and the
     * connection is released in every case.
     */
    public static boolean downloadFile(String url, File destinationFile) {
        InputStream responseStream = null;
        HttpURLConnection connection = null;
        boolean downloaded = false;
        try {
            connection = openGetConnection(url);
            if (connection.getResponseCode() == 200) {
                responseStream = connection.getInputStream();
                FileUtils.saveToFile(responseStream, destinationFile.getAbsolutePath());
                downloaded = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly((Closeable) responseStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return downloaded;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets a checked
        // throwable escape without being declared. The return type lets callers write "throw
        // rethrow(th)", which never completes normally.
        throw (T) thrown;
    }
}
