/*
 * Hosts a bundled popups.html page in a full-screen transparent dialog and drives it through a
 * two-way JavaScript bridge. Native calls such as showHotZone, showContextMenu or addOpinion wait
 * behind a progress dialog, re-posting every 250 ms until pageReady is set. They then show the
 * dialog and post TextViewAPI scripts. The page answers through the jwindow object, whose call()
 * dispatches its cmd parameter to startup scripts, sharing, navigation or work posted to the main
 * handler. Every script goes through runJavaScript, so scripts run in posting order on the main
 * thread, and none are queued once the activity is finishing.
 */
package com.evsanor.pressreader.android.article2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.auth.ExternalAuth;
import com.evsanor.pressreader.android.auth.ExternalAuthProvider;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.server.UrlUtils;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.sharing.ShareManager;
import com.evsanor.pressreader.android.core.sharing.targets.ShareTarget;
import com.evsanor.pressreader.android.search.SearchDatabase;
import com.evsanor.pressreader.android.search.SearchLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPopupDialog extends Dialog implements ServiceReachability.ReachabilityListener {

    /**
     * Feature switches sent to the page; toString renders them as a TextViewAPI.ActionsConfig
     * script call. Every flag starts true, voteDisabled included because the constructor sets it,
     * and the dialog's constructor then narrows them by issue and connectivity.
     */
    public static final class ActionsConfig {
        public boolean voteDisabled, printing = true, copying = true, listening = true,
                generalSharing = true, pageViewing = true, textViewing = true, facebookSharing = true,
                twitterSharing = true, emailSharing = true, instapaperSharing = true,
                evernoteSharing = true, onenoteSharing = true, commenting = true, bookmarksEnabled = true;

        public ActionsConfig() {
            voteDisabled = true;
        }

        @Override
        public final String toString() {
            // Each flag prints as true or false. For example, bookmarksEnabled false with
            // everything else true yields Bookmarks:{ enable:false} and vote_disabled:true. The
            // arguments must follow the placeholder order, which differs from field order:
            // commenting comes before onenoteSharing.
            return String.format("TextViewAPI.ActionsConfig( {config:{ ui:{ " +
                    "Bookmarks:{ enable:%s}" +
                    "}}, restrictions:{ " +
                    "vote_disabled:%s }, actionsSupported:{ " +
                    "printing:%s, copying:%s, listening:%s, generalSharing:%s, pageViewing:%s, " +
                    "textViewing:%s, facebookSharing:%s, twitterSharing:%s, emailSharing:%s, " +
                    "instapaperSharing:%s, evernoteSharing:%s, commenting:%s, onenoteSharing:%s " +
                    "}})", bookmarksEnabled, voteDisabled, printing, copying, listening,
                    generalSharing, pageViewing, textViewing, facebookSharing, twitterSharing, emailSharing,
                    instapaperSharing, evernoteSharing, commenting, onenoteSharing);
        }
    }

    /**
     * The dialog itself calls onDismiss; the bridge posts its listener-bound work only while
     * listener is non-null.
     */
    public interface PopupCallback {
        void onRefresh();

        void onDismiss();

        void onAdvSearchOpen(SearchDatabase.SearchQuery query);

        void onAdvSearch(SearchDatabase.SearchQuery query);

        void onSearch(String text);

        void onClose();

        void onShowUrl(String url);

        void onOpenPage(String articleId, int page);

        void onHotZone();

        /**
         * The page reports a new comment count for an article.
         */
        default void onArticleCount(String articleId, int count) {
        }

        /**
         * The page reports a bookmark change: the new bookmark's id, or null when it was removed.
         */
        default void onBookmarkChanged(String bookmarkId) {
        }
    }

    final WebView webView; // Not private for the sake of runnable class.
    private final FileChooserClient chromeClient;
    public final ActionsConfig actionsConfig;
    final Activity activity; // Not private for the sake of runnable class.

    public PopupCallback listener;
    public SearchLayout searchLayout;
    /**
     * Last query built by showAdvSearch; nothing here clears it.
     */
    SearchDatabase.SearchQuery advSearch;
    /**
     * Set when the page starts an external sign-in, so handleActivityResult can forward results to
     * it; null until then.
     */
    private ExternalAuth externalAuth;

    /**
     * True until the first show(). showHotZone, showCommentInput and showContextMenu call show()
     * only while it is set, so after a dismiss they don't reopen the dialog, while showAdvSearch
     * and addOpinion do.
     */
    private boolean pendingShow = true;

    /**
     * Created by the first showProgress call and reused by later waits, so dialogs don't stack.
     */
    ProgressDialog progressDialog;
    /**
     * Written on the bridge thread when the ready command reaches updateNetworkState and read on
     * the main thread, hence volatile; here only the offline branch sets it and nothing clears it.
     */
    volatile boolean pageReady;
    /**
     * Set by dismiss and cleared by show; the retry runnables check it to stop retrying, and it
     * limits the dismiss callback to once per showing.
     */
    boolean dismissed;

    private final MyLibraryItem issue;
    public Service service;

    /**
     * Exposed to the page as jwindow. WebView invokes these methods on a background thread, so
     * work that touches views or the listener is posted to MainHandler.handler instead of done
     * inline.
     */
    final class JsBridge {
        final WebPopupDialog owner = WebPopupDialog.this;

        @JavascriptInterface
        public final void getResults(String action, String res) {
            // Results are dropped when no listener is set; otherwise the action and payload go to
            // JsCommandDispatcher on the main thread.
            if (WebPopupDialog.this.listener != null) {
                MainHandler.initHandler();
                MainHandler.handler.post(new JsCommandDispatcher(this, action, res));
            }
        }

        @JavascriptInterface
        public final void call(final String command) {
            AppLogger.instance.logIfDebug(WebPopupDialog.class.getSimpleName(), "requestFromHtmlView " + command);
            // A bare http(s) URL is not a query string, so it goes to ShareDialogRunnable before
            // any parsing.
            if (command.startsWith("http://") || command.startsWith("https://")) {
                MainHandler.initHandler();
                MainHandler.handler.post(new ShareDialogRunnable(this, command));
                return;
            }

            // The command is a query string; its cmd value picks the branch and the other
            // parameters stay in params for that branch.
            Hashtable<String, String> params = UrlUtils.parseQuery(command);

            final String cmd = params.remove("cmd");
            // cmd must be present, since it is dereferenced at once. Commands up to showCatalog
            // match case-insensitively, while signIn and later use equals and are case-sensitive.
            if (cmd.equalsIgnoreCase("modalSet")) {
                MainHandler.initHandler();
                MainHandler.handler.post(new ShowViewRunnable(this));
            } else if (cmd.equalsIgnoreCase("modalReset")) {
                if (!activity.isFinishing()) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new DismissRunnable(this));
                }
            } else if (cmd.equalsIgnoreCase("init")) {
                // Only a screen size class above LARGE, such as XLARGE, reports Tablet.
                String deviceType = "Phone";
                if (ScreenUtils.screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    deviceType = "Tablet";
                }
                // debug is always sent as 0, and applycss comes from a string resource.
                String initParametersJSON = String.format(
                        "{systemName:'%s', deviceModel:'%s', deviceType:'%s', deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s' }",
                        "Android", Build.MODEL, deviceType, Build.DISPLAY, Build.VERSION.RELEASE, Build.MANUFACTURER, 0,
                        PressReaderApplication.instance.getString(R.string.smart_flow_custom_css), Language.normalizeCode(Locale.getDefault().getLanguage())
                );
                // Init, SetUrlsProvider, Parameters, the context-menu override and the provider
                // registrations are posted in that order and reach the page in that order.
                runJavaScript(String.format("TextViewAPI.Init(%s)", initParametersJSON));

                runJavaScript(String.format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})",
                        OfflineResource.ONLINE_VIEW.getServiceUrl(service)));

                // "0" only for a known, unpaid service; a null service is reported as "1".
                final String isDeviceAccountParams = service != null && !service.isPaid() ? "0" : "1";

                // Smart flow is reported as disabled when the config turns it off, when there is
                // no issue, or when the issue is hidden or a favorite.
                final boolean smartFlowIsDisabled = !PressReaderApplication.instance.getConfig().isSmartFlowEnabled()
                        || issue == null
                        || issue.isHidden()
                        || issue.isFavorite();

                // noEventStream is always 1; allowDeviceAccountSharing is 1 only when there is a
                // service and the settings allow sharing for its key.
                final String curParameters = String.format("TextViewAPI.Parameters({ IsDeviceAccount:%s, noEventStream:%s, SFisDisabled:%s, enableOpinions:%s, allowDeviceAccountSharing: %s})",
                        isDeviceAccountParams, "1", smartFlowIsDisabled ? "1" : "0", PressReaderApplication.instance.getConfig().opinionEnabled ? "1" : "0", service != null && PressReaderApplication.instance.getSettings().isDeviceAccountSharingAllowed(service.key) ? "1" : "0");

                runJavaScript(curParameters);
                runJavaScript("TextViewAPI.contextMenuOverride('share')");
                // One registration script per provider, identified by its name.
                for (ExternalAuthProvider authenticationProvider : PressReaderApplication.instance.getExternalAuthManager().getProviders()) {
                    runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", authenticationProvider.getName()));
                }
            } else if (cmd.equalsIgnoreCase("ready")) {
                // On ready, the issue description and action flags are posted first, then the
                // online check, which may mark the page ready.
                if (issue != null) {
                    initIssue(actionsConfig);
                }
                updateNetworkState(false);
            } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                // Same online check as after ready, but with forceDownloadPreview true for
                // OnlineStateUpdateTask.
                updateNetworkState(true);
            } else if (cmd.equalsIgnoreCase("copy")) {
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ActionARunnable(this));
                }
            } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                // "share.x" names a target parsed from the text after the prefix, while plain
                // "share" passes a null target. This local service shadows the field, hence
                // WebPopupDialog.this.service below.
                ShareTarget service = cmd.startsWith("share.") ? ShareTarget.tryParse(cmd.replace("share.", "")) : null;

                String articleId = params.get("artid");
                String articleSharingId = params.get("issueid");
                // page must be present and numeric, or Integer.valueOf throws.
                int articlePageNum = Integer.valueOf(params.get("page"));

                Article article = null;

                // The article is resolved only when artid is non-empty and the issue's layout is
                // loaded; otherwise sharing goes ahead with a null article.
                if (!IntParser.isEmpty(articleId) && issue != null && issue.layout != null) {
                    article = issue.layout.findArticle(articleId);
                }

                ShareManager.share(activity, WebPopupDialog.this.service, service, article, articleSharingId, articlePageNum);
            } else if (cmd.equalsIgnoreCase("listen")) {
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new SecondaryActionRunnable(this));
                }
            } else if (cmd.equalsIgnoreCase("print")) {
                // DO NOTHING!!!
            } else if (cmd.equalsIgnoreCase("textview")) {
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ActionBRunnable(this));
                }
            } else if (cmd.equalsIgnoreCase("pageview")) {
                if (params.containsKey("artid") || params.containsKey("issueid")) {
                    String pageId = params.get("artid");
                    String issueId = params.get("issueid");
                    String pageNum = params.get("page");

                    // A different issue is opened natively and the method returns early, skipping
                    // the listener. A library copy opens the reader at the given article and page;
                    // otherwise an order screen opens.
                    if (!TextUtils.isEmpty(issueId) && (issue == null || !issue.getIssueId().equals(issueId))) {
                        MyLibraryItem libraryItem = PressReaderApplication.instance.getLibrary().findItem(issueId);
                        if (libraryItem != null) {
                            Intent intent = PressReaderApplication.instance.getIntentFactory().createReaderIntent();
                            intent.putExtra("issue_id", libraryItem.getIssueId());
                            intent.putExtra("article_id", pageId);
                            intent.putExtra("page_number", pageNum);
                            activity.startActivity(intent);
                        } else {
                            // The service key is the first four characters of the issue id, so the
                            // id must be at least four characters long.
                            String serviceKey = issueId.substring(0, 4);
                            Intent intent = PressReaderApplication.instance.getIntentFactory().createOrderIntent(serviceKey);
                            Date date = MyLibraryItem.parseDate(issueId);
                            if (date != null) {
                                // The order date goes out as yyyy-MM-dd and is left out when the
                                // id yields no date.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                String dateString = dateFormat.format(date);
                                intent.putExtra("new_order_date", dateString);
                            }
                            activity.startActivity(intent);
                        }
                        return;
                    }
                }
                // A pageview for the current issue, or with neither id, goes to ActionBAltRunnable
                // when a listener is set.
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ActionBAltRunnable(this));
                }
            } else if (cmd.equalsIgnoreCase("showCatalog")) {
                MainHandler.initHandler();
                MainHandler.handler.post(new StartHomeActivityRunnable(this));
            } else if (cmd.equalsIgnoreCase("startSearch")) {
                // Asks the page for the data waiting under tokens and feeds it back through
                // jwindow.getResults tagged startSearch. toJsString keeps the tokens a quoted
                // string literal.
                runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData(" + toJsString(params.get("tokens")) + "))");
            } else if (cmd.equalsIgnoreCase("bookmarked")) {
                if (params.containsKey("artid")) {
                    MainHandler.initHandler();
                    // Bookmark changes are passed on only when they name an article.
                    MainHandler.handler.post(new BookmarkActionRunnable(this, params));
                }
            } else if (cmd.equals("signIn")) {
                // 2008 is the sign-in request code checked in handleActivityResult
                activity.startActivityForResult(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null), 2008);
            } else if (cmd.equals("showUserProfileView")) {
                runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData(" + toJsString(params.get("tokens")) + "))");
            } else if (cmd.equals("hotzonestatuschanged")) {
                // A reload is scheduled only when the page's status number differs from the
                // controller's status ordinal, for example page 2 against ordinal 1; status must
                // be numeric.
                if (PressReaderApplication.instance.getHotzoneController().status.ordinal() != Integer.valueOf(params.get("status"))) {
                    PressReaderApplication.instance.getHotzoneController().scheduleReload();
                }
            } else if (cmd.equals("articleCommentsCountUpdate")) {
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ArticleCountRunnable(this, params));
                }
            } else if (cmd.equals("opinionAdded")) {
                if (listener != null) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new OpenWebRunnable(this, params));
                }
            } else if (cmd.equals("showOpinionView")) {
                runJavaScript("jwindow.getResults('showOpinionView', TextViewAPI.getWaitingData(" + toJsString(params.get("tokens")) + "))");
            } else if (cmd.equals("externalAuthentication")) {
                final String provider = params.get("provider");
                externalAuth = PressReaderApplication.instance.getExternalAuthManager();
                // externalAuth is kept so handleActivityResult can forward the provider's activity
                // result. The provider name must match a registered provider, since the lookup
                // result is used directly.
                externalAuth.getProvider(provider).signIn(activity, service, new ExternalAuthCallback(this));
            }
        }

        @JavascriptInterface
        public final void share(final String shareTo, final String shareData) {
            // Any failure in parsing the target or sharing is printed and swallowed, so it does
            // not propagate back into the page's call.
            try {
                final ShareTarget providerType = ShareTarget.tryParse(shareTo);
                ShareManager.share(activity, service, providerType, shareData);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    public WebPopupDialog(final Activity activity, final MyLibraryItem issue, Service service) {
        // The translucent no-title theme together with the transparent web view background lets
        // the activity show through around the page.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);

        this.issue = issue;
        this.service = service;
        this.activity = activity;

        // The dialog counts as offline in offline mode, without a service, with a custom-URL
        // service, or when the service manager reports an available service.
        boolean offline = PressReaderApplication.instance.getConfig().isOfflineMode()
                || service == null
                || service.hasCustomUrl()
                || PressReaderApplication.instance.getServiceManager().hasAvailableService();

        actionsConfig = new ActionsConfig();
        actionsConfig.printing = false;
        actionsConfig.pageViewing = false;
        actionsConfig.textViewing = false;

        AppConfig appConfig = PressReaderApplication.instance.getConfig();

        // Voting is disabled when offline, with no issue, for a previewable issue, or when no
        // catalog is available.
        actionsConfig.voteDisabled =
                offline
                        || issue == null
                        || issue.isPreviewable()
                        || !appConfig.isCatalogAvailable();
        actionsConfig.copying = issue != null && !issue.isEditable();
        // Each flag from here on needs online mode, an issue and one issue-level check; with no
        // issue, all of them are false.
        actionsConfig.listening = !offline && issue != null && issue.canUseOffline() && appConfig.isSearchAvailable();
        actionsConfig.generalSharing = !offline && issue != null && !issue.isArchived() && !appConfig.isMultiAccountEnabled();
        actionsConfig.facebookSharing = !offline && issue != null && !issue.isTranslatable();
        actionsConfig.twitterSharing = !offline && issue != null && !issue.isAnnotatable();
        actionsConfig.emailSharing = !offline && issue != null && !issue.isPremiumAccess();
        actionsConfig.instapaperSharing = !offline && issue != null && !issue.isListenable();
        actionsConfig.evernoteSharing = !offline && issue != null && !issue.isDownloadable();
        actionsConfig.onenoteSharing = !offline && issue != null && !issue.isOfflineAllowed();
        actionsConfig.commenting = !offline && issue != null && !issue.isSearchable() && PressReaderApplication.instance.getConfig().isSmartFlowAllowed();
        actionsConfig.printing = false;
        actionsConfig.pageViewing = true;
        actionsConfig.textViewing = false;

        // Bookmarks follow general sharing, so they also need online mode and an issue.
        actionsConfig.bookmarksEnabled = actionsConfig.generalSharing && appConfig.isBookmarksEnabled();

        // Web page
        webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        // An alpha of zero makes the web view background fully transparent.
        webView.setBackgroundColor(0x00FFFFFF);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        // The page reaches JsBridge as jwindow, the same name the scripts here call back into and
        // that close() removes.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");
        webView.setWebViewClient(new PopupWebViewClient(this));
        // Kept in a field so handleActivityResult can pass it file chooser results.
        chromeClient = new FileChooserClient(activity);
        webView.setWebChromeClient(chromeClient);

        String popupsHtml = new File(OfflineResource.ONLINE_VIEW_FILES.getDirectory(), "popups.html").getAbsolutePath();
        popupsHtml = "file://" + (!popupsHtml.startsWith("/") ? "/" : "") + popupsHtml;
        popupsHtml += popupsHtml.endsWith("popups.html") ? "?systemName=" + "Android" : "";

        // Loading is asynchronous, so the native show methods wait on pageReady rather than on
        // this call.
        webView.loadUrl(popupsHtml);

        // Stays registered until close() removes it; onReachabilityChanged may swap service while
        // the dialog lives.
        PressReaderApplication.instance.getServiceManager().addListener(this);
    }

    /**
     * Steps run in a fixed order: unregister, detach jwindow where removeJavascriptInterface
     * exists (API 11 and later), blank the page, then dismiss.
     */
    public final void close() {
        PressReaderApplication.instance.getServiceManager().removeListener(this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.removeJavascriptInterface("jwindow");
        }
        webView.loadUrl("about:blank");
        dismiss();
    }

    /**
     * While the page isn't ready, this shows the shared progress dialog and re-posts itself
     * through ShowPopupRunnable every 250 ms until the page is ready or the popup is dismissed.
     * Once ready, it shows the dialog on first use only, refreshes the online state and asks the
     * page for the hot-zone check 500 ms later.
     */
    public final void showHotZone() {
        if (!pageReady) {
            showProgress();
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new ShowPopupRunnable(this), 250);
        } else {
            if (pendingShow && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            updateNetworkState(false);
            runJavaScriptDelayed(String.format("TextViewAPI.FullCheckHotZoneDialog()"));
        }
    }

    /**
     * Same wait-then-show pattern as showHotZone, retried through ShowCommentRunnable. The article
     * is serialized by articleToJson and passed to ShowCommentInput after 500 ms.
     */
    public final void showCommentInput(Article article) {
        if (!pageReady) {
            showProgress();
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new ShowCommentRunnable(this, article), 250);
        } else {
            if (pendingShow && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            updateNetworkState(false);

            final Object json = ArticleUtils.articleToJson(article, null);
            runJavaScriptDelayed(String.format("TextViewAPI.ShowCommentInput(%s)", json));
        }
    }

    /**
     * While waiting, this posts a PendingPageLoad carrying the same arguments. Coordinates arrive
     * in pixels and reach the page divided by ScreenUtils.density.
     */
    public final void showContextMenu(Article article, int x, int y, String word, int sectionId) {
        if (!pageReady) {
            showProgress();
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new PendingPageLoad(this, article, x, y, word, sectionId), 250);
        } else {
            if (pendingShow && !isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            updateNetworkState(false);

            // The division truncates: x 301 at density 2.0 becomes 150.
            x = (int) ((1.0f * x) / ScreenUtils.density);
            y = (int) ((1.0f * y) / ScreenUtils.density);

            // Without an article the page receives the literal null; with one, the word is
            // serialized along with it.
            final Object json = article != null
                    ? ArticleUtils.articleToJson(article, word)
                    : "null";

            // Posted immediately, unlike the other show paths, which wait 500 ms.
            runJavaScript(String.format("TextViewAPI.ShowContextMenu(%s ,{ x:%s, y:%s }, %s)", json, x, y, sectionId));

            // The listen item is toggled only when there is an article, as 1 or 0 from canListen.
            if (article != null) {
                runJavaScript(String.format("TextViewAPI.enableContextMenuItem('listen', %s)", article.canListen ? 1 : 0));
            }
        }
    }

    /**
     * Waits through PendingStringCall, and unlike the hot-zone paths it shows the dialog whenever
     * it is hidden, ignoring pendingShow.
     */
    public final void showAdvSearch(String text) {
        if (!pageReady) {
            showProgress();
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new PendingStringCall(this, text), 250);
        } else {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            updateNetworkState(false);

            // The query's toString output is what the page receives as the dialog argument.
            advSearch = new SearchDatabase.SearchQuery(text);
            runJavaScriptDelayed(String.format("TextViewAPI.ShowAdvSearchDialog(%s)", advSearch.toString()));
        }
    }

    /**
     * Waits through PendingRefresh, then shows the dialog if hidden and posts addOpinion after 500
     * ms.
     */
    public final void addOpinion() {
        if (!pageReady) {
            showProgress();
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new PendingRefresh(this), 250);
        } else {
            if (!isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }

            updateNetworkState(false);

            runJavaScriptDelayed("TextViewAPI.addOpinion()");
        }
    }

    /**
     * Clearing both flags here ends first-show handling and re-arms the one-time dismiss
     * notification.
     */
    @Override
    public void show() {
        super.show();
        pendingShow = false;
        dismissed = false;
    }

    /**
     * super.dismiss always runs, but HideAllDialogs and onDismiss fire only on the first dismiss
     * after a show, so two calls notify once. The script is posted, so it runs after any scripts
     * already queued.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (!dismissed) {
            dismissed = true;
            runJavaScript("TextViewAPI.HideAllDialogs()");
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Public way to send the issue data and action flags, as the ready command does; unlike ready,
     * it also runs when there is no issue and then sends an empty ActionsConfig.
     */
    public final void initPage() {
        initIssue(actionsConfig);
    }

    /**
     * putOpt skips null values, so a missing media id or title is simply absent, and language and
     * smartVersion appear only once the layout is loaded. If building the JSON fails, InitIssue is
     * skipped but the ActionsConfig script is still sent.
     */
    private void initIssue(final ActionsConfig actionsConfig) {
        if (issue != null) {
            try {
                JSONObject issueJson = new JSONObject();
                issueJson.putOpt("id", issue.getIssueId());
                issueJson.putOpt("mid", issue.getMediaId());
                issueJson.putOpt("isRadioAvailable", issue.canUseOffline() ? 1 : 0);
                if (issue.layout != null) {
                    issueJson.putOpt("language", issue.layout.language);
                    issueJson.putOpt("smartVersion", issue.layout.version);
                }
                issueJson.putOpt("title", issue.getTitle());

                runJavaScript(String.format("TextViewAPI.InitIssue(%s)", issueJson.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            runJavaScript(actionsConfig.toString());
        } else {
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * Cancelling the progress dialog is handled by CancelDismissListener.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(PressReaderApplication.instance.getResources().getString(R.string.dlg_processing));
            progressDialog.show();

            progressDialog.setOnCancelListener(new CancelDismissListener(this));
        }
    }

    /**
     * Online means connected and not in offline mode; in that case OnlineStateUpdateTask gets the
     * flag on the app task executor. Otherwise the page is told it is offline and is marked ready
     * at once, which ends any 250 ms wait loops.
     */
    private void updateNetworkState(boolean forceDownloadPreview) {
        if (NetworkMonitor.isConnected() && !PressReaderApplication.instance.getConfig().isOfflineMode()) {
            PressReaderApplication.instance.getTaskExecutor().submit(new OnlineStateUpdateTask(WebPopupDialog.this,
                    "SmartPopupWindow updateNetworkState", forceDownloadPreview));
        } else {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            pageReady = true;
        }
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes and backslashes, so it
     * enters a script as a string literal; a missing value becomes the string "null".
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Hands the script to EvaluateScriptRunnable 500 ms later instead of right away; nothing is
     * queued once the activity is finishing.
     */
    private void runJavaScriptDelayed(final String script) {
        if (!activity.isFinishing()) {
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new EvaluateScriptRunnable(this, script), 500);
        }
    }

    /**
     * Callable from any thread. The script is logged through logIfDebug and posted to the main
     * handler as a JavascriptRunnable, so scripts run in posting order; nothing is posted once the
     * activity is finishing.
     */
    final void runJavaScript(final String script) {
        if (!activity.isFinishing()) {
            AppLogger.instance.logIfDebug(WebPopupDialog.class.getSimpleName(), "runJavaScript:" + script);

            MainHandler.initHandler();
            MainHandler.handler.post(new JavascriptRunnable(this, script));
        }
    }

    @Override
    public final void onReachabilityChanged() {
        List<Service> allServices = ServiceRepository.getAllServices();
        // A service no longer in the repository is dropped before old is captured, so dropping it
        // does not by itself count as a change.
        if (!allServices.contains(service))
            service = null;

        Service old = service;

        try {
            List<Service> services = PressReaderApplication.instance.getServiceManager()
                    .getServices(false, false);
            // A service that is still available is kept, and the finally block then sees no
            // change.
            if (services.contains(service))
                return;
            // The fallback order is the default service, then the repository's only service, then
            // the first available one; if none applies, service stays as it is.
            Service defaultService = ServiceRepository.getDefaultService();
            if (defaultService != null)
                service = defaultService;
            else {
                allServices = new ArrayList<>(ServiceRepository.getAllServices());
                if (allServices.size() == 1)
                    service = allServices.get(0);
                else if (services.size() > 0)
                    service = services.get(0);
            }
        } finally {
            // Only a change to a non-null service refreshes the online state. For example, a
            // dropped service replaced by the sole repository entry triggers
            // updateNetworkState(false).
            if (old != service) {
                if (service != null)
                    updateNetworkState(false);
            }
        }
    }

    /**
     * Results reach the auth flow, the file chooser and the page only if the hosting activity
     * forwards them here. Every result goes to externalAuth once it is set and to chromeClient,
     * and a cancelled sign-in is also reported to the page.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (externalAuth != null) {
            externalAuth.onActivityResult(requestCode, resultCode, data);
        }
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2008 && resultCode == Activity.RESULT_CANCELED) {
            runJavaScript("TextViewAPI.authCancelled()");
        }
    }
}
