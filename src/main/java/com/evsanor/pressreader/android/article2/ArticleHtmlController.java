/*
 * Connects a WebView that runs a reader script, the TextViewAPI object, to native Android code.
 * Outgoing calls are JavaScript strings that runJavaScript posts to the main handler. Incoming
 * calls arrive through JsBridge, registered as "jwindow": its call method turns a URL into a
 * command name plus parameters and hands them to dispatchCommand, and other bridge methods receive
 * data the script pulled with getWaitingData. The page signals its progress with "init" (sets
 * webViewInitialized and runs sendInit), "ready" (sets pageLoaded and starts LoadDataTask) and
 * "textviewupdate" (sets textViewReady), and methods called before the matching flag is set post
 * themselves again after a short delay. The active Service is chosen by refreshService and chosen
 * again whenever reachability changes.
 */
package com.evsanor.pressreader.android.article2;

import static com.evsanor.pressreader.android.PressReaderApplication.instance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.auth.ExternalAuth;
import com.evsanor.pressreader.android.auth.ExternalAuthProvider;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.NetworkMonitor.NetworkStateListener;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability.ReachabilityListener;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.core.server.LocalImageServer;
import com.evsanor.pressreader.android.core.server.UrlUtils;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.sharing.ShareManager;
import com.evsanor.pressreader.android.core.sharing.targets.ShareTarget;
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapUploader;
import com.evsanor.pressreader.android.core.analytics.readingmap.SendPayloadTask;
import com.evsanor.pressreader.android.core.analytics.readingmap.SingleItemList;
import com.evsanor.pressreader.android.core.analytics.readingmap.SyncTask;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchDatabase.SearchQuery;
import ep.odyssey.PdfDocument2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one WebView for its whole life. Several flags are written from bridge or executor threads
 * and read on the main thread, and every script call goes through the main handler so that it runs
 * in posting order.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ArticleHtmlController implements ReachabilityListener {

	/**
	 * Keeps the current service if the service manager still lists it as available. Otherwise it
	 * falls back in this order: the repository default, then the only registered service when
	 * exactly one exists, then the first available service. If none of these exists, service stays
	 * as it was, possibly null.
	 */
	private void refreshService(boolean reload) {

		// A service that has left the repository is cleared first, so it cannot count as the
		// current choice below.
		if (!ServiceRepository.getAllServices().contains(service)) {
			service = null;
		}
		
		// Captured after the clearing above. A service that was removed and then replaced by
		// another therefore counts as a change in the finally block.
		Service oldService = service;
		try {

			List<Service> availableServices = instance.getServiceManager().getServices(false, false);
			// An early return still runs the finally block, but oldService and service are then
			// the same object, so no reload follows.
			if (availableServices.contains(service)) {
				return;
			}

			Service defaultService = ServiceRepository.getDefaultService();
            if (defaultService != null) {
                service = defaultService;
            } else {
                List<Service> allServices = new ArrayList<Service>(ServiceRepository.getAllServices());
                // This branch can pick a service even when it is not in the available list, as
                // long as it is the only service registered.
                if (allServices.size() == 1) {
                    service = allServices.get(0);
                } else if (availableServices.size() > 0) {
                    service = availableServices.get(0);
                }
            }
		} finally {
            // Compares references. For example, an old null and a new default service with
            // reload=true trigger updateNetworkState(false). The constructor passes reload=false,
            // so a choice made during construction never touches the page.
            if (oldService != service && service != null && reload) {
                updateNetworkState(false);
            }
        }
	}

	/**
	 * Started in the constructor. Its getLocalImagesUrl() is the image base used for article JSON
	 * and for the ThumbsPath parameter in offline or restricted mode.
	 */
	public final LocalImageServer thumbsPath;
	public final MyLibraryItem issue;
    final Issue articleSource;
    public final WebView webView;
    final Activity activity;
    /**
     * Set before HomeFeedTask is submitted, so configureTextView can tell the script to wait for
     * feed data that has not arrived yet. Both fields are volatile because they are written from
     * the task executor and read elsewhere.
     */
    volatile boolean homeFeedLoading;
    /**
     * Consumed once by configureTextView, which sends it to the script and then clears it to null.
     */
    volatile JsonElement homeFeedData;

    public ViewMode viewMode = ViewMode.SmartFlow;
    /**
     * Depth of the script's own navigation stack, copied from the "deep" value in updateUI. goBack
     * uses the script's Back only while this is above 1.
     */
    private int backDepth = 1;

	/**
	 * May be null when no service could be chosen. Code that reads it either checks for null or
	 * passes it on as it is.
	 */
	Service service;

	final JsBridge jsBridge = new JsBridge();

    public Timer reloadTimer;
    /**
     * Gates highlighting, script-side article jumps and updateDynamicArticleInfo. None of those
     * script calls are sent while this is false.
     */
    public boolean contentReady;
    public boolean pageLoaded;
    /**
     * Until this is set, queueScript stores commands in pendingScripts instead of running them.
     */
    boolean jsInitialized;
    boolean webViewInitialized;
    /**
     * Becomes true on the first "textviewupdate" command, which also fires onFirstUpdate exactly
     * once.
     */
    public boolean textViewReady;

    public Article currentArticle;
    public String highlightText;
    private List<Article> searchResults;
    public boolean destroyed;

    public Runnable pendingTask;
    private Runnable highlightTask;
    public final Handler handler = new Handler();
    /**
     * Posted 5 seconds after each "textviewupdate" while smart-flow hints are enabled. The next
     * update or requestTooltips removes it, so only the most recent one stays pending.
     */
    public Runnable textViewUpdateTask = new ConditionalRunnable(this);
    private FileChooserClient chromeClient;
    private ShareManager shareManager = new ShareManager();

    /**
     * Guarded by its own monitor inside queueScript.
     */
    List<String> pendingScripts = new ArrayList<String>();
	public final NetworkStateListener preloader;

    /**
     * Screen-pixel hit areas that getResults builds from the script's "getTooltipElements" answer
     * and passes to onTooltips.
     */
    public static final class TooltipElements {
        public List<Rect> bookmarkRects = new ArrayList<Rect>();
        public List<Rect> readMoreRects = new ArrayList<Rect>();
    }

    /**
     * Callbacks into the hosting screen. Call sites check listener for null first, except where a
     * command makes no sense without one.
     */
    public static interface ArticleViewListener {
        void onTooltips(TooltipElements tooltipElements);
        void onPageChanged();
        void onBackRequested();
        void onScrollTo(int x, int y);
        void onArticleSelected(Article article);
        void onFirstUpdate();
        void onStatus(String command);
        void onVisibilityChanged(boolean visible);
        void onBookmarked(String articleid, String bookmarkId);
        void onCommentCountChanged(String articleId,int count);
        void onRefresh();
    }

    public ArticleViewListener listener;

    /**
     * Decides which script view configureTextView and showView open.
     */
    public enum ViewMode {
        SmartFlow,
        Search,
        TopNews,
        Bookmarks,
        Monitors,
        Opinion,
        Profile,
    }

    /**
     * Resolves the service before the WebView is configured, so that sendInit and
     * configureTextView see it once the page reports back. Starting in TopNews also begins the
     * home-feed preload right away.
     */
    public ArticleHtmlController(WebView webView, MyLibraryItem issue, Issue articleSource, ViewMode mode) {
		this.webView = webView;
		// The WebView's context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		this.activity = ((Activity) webView.getContext());

		thumbsPath = new CacheFileResolver(this);
		thumbsPath.start();

		this.issue = issue;
        this.articleSource = articleSource;
        this.viewMode = mode;

        if (this.issue != null) {
        	// The lookup uses the issue's source URL and may return null. In that case
        	// refreshService(false) below picks a fallback without asking the page to reload.
        	this.service = ServiceRepository.getServiceByName(this.issue.getSourceUrl());
        }
		// Registered so that reachability changes reach onReachabilityChanged.
		instance.getServiceManager().addListener(this);
		if (service == null) {
        	refreshService(false);
        }

		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
        // The setter for universal access from file URLs exists only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

		// The name "jwindow" must match the scripts this class sends, such as
		// "jwindow.getResults(...)". Those scripts call back into JsBridge through this name.
		this.webView.addJavascriptInterface(jsBridge, "jwindow");

        chromeClient = new FileChooserClient(activity);
        this.webView.setWebChromeClient(chromeClient);
		this.webView.setWebViewClient(new UrlOverrideClient(this));

		this.webView.setFocusable(true);
		this.webView.setFocusableInTouchMode(true);
		this.webView.setOnTouchListener(new FocusTouchListener(this));

        preloader = NetworkMonitor.registerListener(new ReadyCallback(this));
        // The flag is set before the task is submitted. This way configureTextView never misses an
        // in-flight load.
        if (mode == ViewMode.TopNews) {
			homeFeedLoading = true;
			instance.getTaskExecutor().submit(new HomeFeedTask(this, "ArticleHtmlController preload feed"));
		}
	}

    /**
     * Drops every buffered script whose text contains the given key, then runs the command now or
     * buffers it. For example, two showProfileView requests made before jsInitialized leave only
     * the later one pending.
     */
    private void queueScript(String command, String matching) {
        synchronized (pendingScripts) {
            int i = 0;
            // The index advances only when nothing was removed, so adjacent matches are not
            // skipped.
            while (i < pendingScripts.size()) {
                if (pendingScripts.get(i).contains(matching)) {
                    pendingScripts.remove(i);
                } else {
                    i++;
                }
            }
            if (jsInitialized) {
                runJavaScript(command);
            } else {
                pendingScripts.add(command);
            }
        }
    }

    /**
     * Tip keys for smart-flow hints. smartFlowHintsEnabled checks only the bookmark and
     * expand-gestures keys.
     */
    public static String[] smartFlowInvisibilityKeys = new String[] {
            "smartflow_expand_gestures_invisibility",
            "smartflow_action_menu_invisibility",
            "smartflow_bookmark_invisibility",
            "smartflow_switch_pageview_invisibility"
    };

    /**
     * True only after the first text update, while the controller is not destroyed, and while at
     * least one of the two tips is still due. It controls whether textViewUpdateTask is posted
     * again.
     */
    final boolean smartFlowHintsEnabled() {
        return textViewReady && !destroyed && (instance.getSettings().shouldShowTip("smartflow_bookmark_invisibility")
                || instance.getSettings().shouldShowTip("smartflow_expand_gestures_invisibility"));
    }

    /**
     * With backDepth 2, for example, the script steps back within its own history. At depth 1 or
     * less, the host screen handles the back action.
     */
    public final void goBack() {
        if (backDepth > 1) {
            runJavaScript("TextViewAPI.Back()");
        } else if (listener != null) {
            listener.onBackRequested();
        }
    }

    /**
     * Until the page has loaded, the request is retried every 500 ms through SetFlagRunnable. Once
     * destroyed it stops retrying, and runJavaScript then drops the call. The boolean is formatted
     * by %s as the literal true or false.
     */
    public final void toggleReadingStats(boolean visible) {
        if (pageLoaded || destroyed) {
            runJavaScript(String.format("TextViewAPI.ReadingStatStartStop(%s)", visible));
        } else {
            handler.postDelayed(new SetFlagRunnable(this, visible), 500);
        }
    }

    /**
     * Cancels any pending hint update first. The answer comes back asynchronously through
     * getResults("getTooltipElements").
     */
    public final void requestTooltips() {
        handler.removeCallbacks(textViewUpdateTask);
        runJavaScript("jwindow.getResults('getTooltipElements', TextViewAPI.getTooltipElements());");
    }

    /**
     * Uses the same 500 ms retry pattern as toggleReadingStats, through ViewActionRunnable, and
     * always forces the script-side jump.
     */
    public final void showArticle(Article article) {
        if (textViewReady || destroyed) {
            jumpToArticle(article, true);
        } else {
            handler.postDelayed(new ViewActionRunnable(this, article), 500);
        }
    }

    /**
     * Builds one JSON object per section with page number, name, width, height and section name. A
     * JSONException skips only that section, and a missing articleSource yields "[]".
     */
    final String pageListJson() {
        JSONArray pageList = new JSONArray();
        if (articleSource != null) {
            for (PageInfo pageInfo : articleSource.getSections()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("PageNumber", pageInfo.pageNumber);
                    jsonObject.put("PageName", pageInfo.pageName);
                    jsonObject.put("w", pageInfo.rect.width);
                    jsonObject.put("h", pageInfo.rect.height);
                    jsonObject.put("SectionName", pageInfo.sectionName);
                    pageList.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return pageList.toString();
    }

    /**
     * A single instance shared across threads and guarded by its own monitor. The private
     * constructor leaves the tocState field below as the only instance.
     */
    public static final class TocState {
        public String pages;
        public List<JSONObject> articles;
        public String title;
        public boolean loaded;

        private TocState() {
        }
    }

    public final TocState tocState = new TocState();

    /**
     * Converts each article with the local image server URL as its image base. A null or empty
     * list gives an empty list, never null.
     */
    private List<JSONObject> toJsonList(List<Article> items) {

        List<JSONObject> objects = new ArrayList<JSONObject>();
        if (items != null) {
            if (!items.isEmpty()) {
                for (Article article : items) {
                    JSONObject articleJson = ArticleUtils.articleToJson(article, thumbsPath.getLocalImagesUrl());
                    objects.add(articleJson);
                }
            }
        }

        return objects;
	}

    /**
     * Set by the "uistate.bars.bottom" command, where only the value "1" counts as visible.
     */
    private boolean barsVisible;

    /**
     * Produces a quoted JSON string literal so that the value can be embedded safely as a
     * JavaScript string argument. For example, a"b becomes "a\"b", and null becomes the quoted
     * text "null".
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Parses an issue-shaped JSON payload and takes the first article of its first section. Any
     * failure, including a parse error or missing sections, returns null.
     */
    private static Article parseArticle(String artJson) {
        try {

            Issue issue = Issue.fromJson(new JSONObject(artJson));
            if (issue != null && issue.getSections() != null && !issue.getSections().isEmpty()) {
                PageInfo pageInfo = issue.getSections().get(0);
                if (pageInfo.articles != null && !pageInfo.articles.isEmpty()) {
                    return pageInfo.articles.get(0);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Handles commands sent from the page through JsBridge.call. It runs on the thread that
     * WebView uses for JavascriptInterface calls, not the UI thread, which is why UI work here is
     * posted to handler or MainHandler. Some command names match case-insensitively and some match
     * exactly.
     */
    private void dispatchCommand(String cmd, Hashtable<String, String> params) {

        if (cmd == null || cmd.length() == 0 || destroyed) {
            return;
        }
        // On the first update, marks the text view ready and notifies the listener. Every update
        // then cancels and re-arms the 5-second hint task while hints are still due.
        if (cmd.equalsIgnoreCase("textviewupdate")) {

            handler.removeCallbacks(textViewUpdateTask);
            if (!textViewReady) {
                textViewReady = true;
                if (listener != null) {
                    listener.onFirstUpdate();
                }
            }
            if (smartFlowHintsEnabled()) {
                handler.postDelayed(textViewUpdateTask, 5000);
            }

        } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
            // Forced, unlike the unforced refresh that sendInit and refreshService make.
            updateNetworkState(true);
        } else if (cmd.equalsIgnoreCase("gettoc")) {
            // Only the loaded flag is read under the lock. The pages themselves are handed to
            // TocPagesLoader on the handler.
            synchronized (tocState) {
                if (!tocState.loaded) {
                    AppLogger.instance.logError(ArticleHtmlController.class.getSimpleName(),
                            "Unable to load data", null);
                    return;
                }
            }

            handler.post(new TocPagesLoader(this));
        } else if (cmd.equalsIgnoreCase("copy")) {
            // An artid is copied natively. A tokens value instead asks the script for the waiting
            // data of the first comma-separated token, and the script answers through
            // jwindow.copyArticle.
            if (params.containsKey("artid")) {
                Article article = findArticle(params.get("artid"));
                if (article != null) {
                    ArticleUtils.copyArticleToClipboard(article);
                }
            } else if (params.containsKey("tokens")) {
                runJavaScript("jwindow.copyArticle(TextViewAPI.getWaitingData(" + jsString(params.get("tokens").split(",")[0]) + "))");
            }
        } else if (cmd.equalsIgnoreCase("click")) {
            // Visibility changes are forwarded only while toolbar toggling is enabled.
            // parseBoolean treats anything other than "true", ignoring case, as false.
            if (instance.getSettings().isToolbarToggleEnabled() && params.containsKey("show")) {
                boolean show = Boolean.parseBoolean(params.get("show"));
                if (listener != null) {
                    listener.onVisibilityChanged(show);
                }
            }
        } else if (cmd.equalsIgnoreCase("changeMode")) {

            handler.post(new StopRunnable(this));
        } else if (cmd.equalsIgnoreCase("log")) {
            if (params.containsKey("message")) {
                AppLogger.instance.logDebug("ArticleHtmlController", params.get("message"));
            }
        } else if (cmd.equalsIgnoreCase("ready")) {
            pageLoaded = true;
            // pageLoaded is set before data loading starts, which releases the delayed retries in
            // showView and toggleReadingStats.
            instance.getTaskExecutor().submit(new LoadDataTask(this, "ArticleHtmlController ready onWebViewPageLoaded"));
        } else if (cmd.equalsIgnoreCase("jumptopageevent")) {
            if (params.containsKey("pageno")) {
                // The page number must be numeric; Integer.parseInt throws NumberFormatException
                // otherwise.
                issue.setCurrentPage(Integer.parseInt(params.get("pageno")));
                if (listener != null) {
                    listener.onPageChanged();
                }
            }
        } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
            if (params.containsKey("artid")) {
                Article article = findArticle(params.get("artid"));
                if (article != null) {
                    jumpToArticle(article, false);
                    ShareTarget destination = cmd.startsWith("share.") ?
                            ShareTarget.tryParse(cmd.replace("share.", "")) : null;
                    ShareManager.share(
                            activity,
                            service,
                            destination,
                            article,
                            article.page.issue,
                            Integer.valueOf(params.get("page")));
                }
            } else if (params.containsKey("tokens")) {
                // Sends the target text with its prefix removed (the whole command when there is
                // no prefix) back through jwindow.share, together with the script's waiting data
                // for the tokens.
                runJavaScript("jwindow.share(" + jsString(cmd.replace("share.", "")) +
                        ",TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
            }
        } else if (cmd.equalsIgnoreCase("listen")) {
            if (params.containsKey("artid")) {
                Article article = findArticle(params.get("artid"));
                if (article != null) {
                    jumpToArticle(article, false);
                    if (listener != null) {
                        listener.onArticleSelected(article);
                    }
                }
            } else if (params.containsKey("tokens")) {
                runJavaScript("jwindow.listen(TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
            }
        } else if (cmd.equalsIgnoreCase("print")) {
            // printing is not supported
        } else if (cmd.equalsIgnoreCase("pageview")) {
            // Handles three cases. If the article is known, it is selected. If the issue id is
            // this controller's own, the article selection is cleared and the page is changed when
            // the page value is all digits. For any other issue id, another screen is opened and
            // the method returns.
            if (params.containsKey("artid") || params.containsKey("issueid")) {
                String articleId = params.get("artid");
                String issueId = params.get("issueid");
                String page = params.get("page");

                Article article = findArticle(articleId);
                if (article != null) {
                    jumpToArticle(article, false);
                } else if (issue != null && issue.getIssueId().equals(issueId)) {
                    jumpToArticle(null, false);
                    if (listener != null && TextUtils.isDigitsOnly(page)) {
                        issue.setCurrentPage(Integer.parseInt(page));
                        listener.onPageChanged();
                    }
                }
                else {
                    // An empty issue id in this branch does nothing beyond the return below.
                    if (issueId != null && issueId.length() != 0) {
                        MyLibraryItem item = instance.getLibrary().findItem(issueId);
                        // A downloaded issue opens directly in the reader at the requested article
                        // and page.
                        if (item != null && item.isDownloaded()) {
                            Intent intent = instance.getIntentFactory().createReaderIntent();
                            intent.putExtra("issue_id", item.getIssueId());
                            intent.putExtra("article_id", articleId);
                            intent.putExtra("page_number", page);
                            activity.startActivity(intent);
                            return;
                        }

                        String cid = null;
                        if (TextUtils.isEmpty(issueId)) {
                            JsonElement point = ArticleUtils.fetchArticleInfo(service, articleId);
                            if (point != null) {
                                cid = point.getAsJsonObject().getAsJsonPrimitive("CID").getAsString();
                            }
                        } else {
                            // Expects the issue id to have at least four characters, since its
                            // first four form the cid for the order screen.
                            cid = issueId.substring(0, 4);
                        }

                        if (TextUtils.isEmpty(cid)) {
                            return;
                        }

                        Intent intent = instance.getIntentFactory()
                                .createOrderIntent(cid);
                        // The order date is added only when parseDate extracts one from the issue
                        // id.
                        final Date date = MyLibraryItem.parseDate(issueId);
                        if (date != null) {
                            intent.putExtra("new_order_date",
                                    new SimpleDateFormat("yyyy-MM-dd").format(date));
                        }
                        activity.startActivity(intent);
                    }
                    // Returns before the cleanup post, so the cleanup runs only when the page view
                    // stayed within this issue.
                    return;
                }
            }

            handler.post(new CleanupRunnable(this));
        } else if (cmd.equalsIgnoreCase("init")) {
            // The flag must be set before sendInit, because updateNetworkState at its end does
            // nothing while webViewInitialized is false.
            webViewInitialized = true;
            sendInit();
        } else if (cmd.equals("readingStats")) {
        	// The script's answer arrives through jwindow.addReadingStats.
        	runJavaScript("jwindow.addReadingStats(TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
        } else if (cmd.equalsIgnoreCase("ftsquery")) {

        	// Old results are cleared first, so an empty query leaves nothing for "getftsresults"
        	// to send.
        	searchResults = null;
            final String searchText = params.get("searchText");
            if (!TextUtils.isEmpty(searchText)) {
            	searchResults = SearchController.searchArticles(new SearchQuery(searchText));

                // Sends the total count and the counts for the same cid and the same issue to the
                // script as integers.
                SearchController.LibraryCounts stat = SearchController.countLibraryMatches(new SearchQuery(searchText));
                runJavaScript(String.format(
                        "TextViewAPI.ftsPutStatistics({totalCount:%d, cidCount:%d, midCount:%d})",
                        stat.total, stat.sameCid, stat.sameIssue));
            }
            
        } else if (cmd.equalsIgnoreCase("getftsresults")) {
            // Sends each result in its own ftsPut call, then finalizes. When no query has run,
            // only ftsFinalize(1) is sent.
            for (JSONObject json : toJsonList(searchResults)) {
                runJavaScript("TextViewAPI.ftsPut(" + json.toString() + ")");
            }

            runJavaScript("TextViewAPI.ftsFinalize(1)");
        } else if (cmd.equalsIgnoreCase("updateSearchText")) {
            runJavaScript("jwindow.updateSearchText(TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
		} else if (cmd.equalsIgnoreCase("purchaseIssue")) {
			// Fetches the article's info, reads its CID and its IssueDate (parsed in US-locale ISO
			// form), and opens the order screen on the handler. A parse failure only logs the
			// exception.
			if (params.containsKey("articleid")) {

				String articleId = params.get("articleid");
				JsonElement pointer =  ArticleUtils.fetchArticleInfo(service, articleId);

				if (pointer != null) {

	                String cid = pointer.getAsJsonObject().getAsJsonPrimitive("CID").getAsString();
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(pointer.getAsJsonObject().getAsJsonPrimitive("IssueDate").getAsString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

	                if (!TextUtils.isEmpty(cid)) {
	                	Intent intent = instance.getIntentFactory().createOrderIntent(cid);
						intent.putExtra("new_order_date", new SimpleDateFormat("yyyy-MM-dd").format(date));
	                	handler.post(new StartIntentRunnable(this, intent));
	                }
				}
			}

        } else if (cmd.equalsIgnoreCase("showCatalog")) {
            // Works in two steps. With tokens, the script's data returns through
            // getResults("showCatalog") and is then handled by SearchRunnable. Without tokens, the
            // home screen opens on the main handler.
            if (params.containsKey("tokens")) {
                runJavaScript("jwindow.getResults('showCatalog', TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
            } else {
                // MainHandler.initHandler() is called before each use of MainHandler.handler, as
                // it is everywhere in this class.
                MainHandler.initHandler();
                MainHandler.handler.post(new StartHomeRunnable(this));
            }
        } else if (cmd.equalsIgnoreCase("goback")) {
            // DisposeRunnable is posted only when a listener is attached.
            if (listener != null) {
                MainHandler.initHandler();
                MainHandler.handler.post(new DisposeRunnable(this));
            }
        } else if (cmd.equalsIgnoreCase("bookmark")) {
            if (params.containsKey("artid")) {

                Article article = findArticle(params.get("artid"));
                if (article != null) {
                    // Only the type "added" stores the bookmark id; any other type clears it.
                    if ("added".equals(params.get("type"))) {
                        article.bookmarkId = params.get("bookmarkId");
                    } else {
                        article.bookmarkId = null;
                    }
                }
            }
        } else if (cmd.equals("updateUI")) {
            if (params.containsKey("tokens")) {
                runJavaScript("jwindow.updateUI(TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
            }
        } else if (cmd.equals("signIn")) {
            // onActivityResult matches request code 1984 to tell the script when sign-in was
            // cancelled.
            activity.startActivityForResult(
                    instance.getIntentFactory().authorizationIntent(false, null),
                    1984);
        } else if (cmd.equals("uistate.bars.bottom")) {
            if (params.containsKey("visible")) {
                barsVisible = "1".equals(params.get("visible"));
            }
        } else if (cmd.equals("articleCommentsCountUpdate")) {
            if (listener != null) {
                // The count must be numeric; Integer.valueOf throws NumberFormatException
                // otherwise.
                listener.onCommentCountChanged(
                        params.get("artid"),
                        Integer.valueOf(params.get("count")));
            }
        } else if (cmd.equals("bookmarked")) {
            if (listener != null) {
                // Removals report a null bookmark id to the listener.
                boolean added = "added".equals(params.get("action"));
                listener.onBookmarked(
                        params.get("artid"),
                        added ? params.get("bookmarkId") : null);
            }
        } else if (cmd.equals("externalAuthentication")) {
            String type = params.get("provider");
            // Kept in a field so that onActivityResult can forward the sign-in flow's activity
            // results to it.
            externalAuth = instance.getExternalAuthManager();
            externalAuth.getProvider(type).signIn(
                    activity,
                    service,
                    new PageExternalAuthCallback(this));
        } else if (cmd.equals("showAccount")) {
            activity.startActivity(instance.getIntentFactory().createAccountIntent());
        } else if (cmd.equals("analytics")) {
            runJavaScript("jwindow.getResults('analytics', TextViewAPI.getWaitingData(" + jsString(params.get("tokens")) + "))");
        }
    }

    /**
     * Sends the setup calls in a fixed order: device and UI language info, the online service URL,
     * feature parameters, each external auth provider, and finally the network state. Init goes
     * first, before any other TextViewAPI setup call. The device type is "Tablet" when
     * ScreenUtils.screenSize is above 3 and "Phone" otherwise.
     */
    private void sendInit() {

        String initString = String.format("{systemName:'%s', deviceModel:'%s', deviceType:'%s', " +
                        "deviceName:'%s', osVer:'%s', manufacturer:'%s', debug:'%s', applycss:'%s', uiLanguage:'%s'}",
                "Android",
                Build.MODEL,
                ScreenUtils.screenSize > 3 ? "Tablet" : "Phone",
                Build.DISPLAY,
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                "0",
                instance.getString(R.string.smart_flow_custom_css),
                Language.normalizeCode(Locale.getDefault().getLanguage()));

        runJavaScript(String.format("TextViewAPI.Init(%s)", initString));
        runJavaScript(String
                .format("TextViewAPI.SetUrlsProvider({serviceUrl:'%s'})",
                        OfflineResource.ONLINE_VIEW.getServiceUrl(service)));
        // Flags are sent as the strings "1" and "0". screensToBuild is always 2, and the paid and
        // sharing flags are "0" whenever no service is selected.
        runJavaScript(String.format(
                "TextViewAPI.Parameters({ DisableFullScreen:%s, screensToBuild:%s, IsDeviceAccount:%s," +
                        " noEventStream:%s, enableOpinions:%s, allowDeviceAccountSharing: %s})",
                "1", 2, service != null && service.isPaid() ? "1" : "0", "1",
                instance.getConfig().opinionEnabled ? "1" : "0",
                service != null && instance.getSettings().isDeviceAccountSharingAllowed(service.key) ? "1" : "0"));

        Collection<ExternalAuthProvider> authNetworks = instance.getExternalAuthManager().getProviders();
        for (ExternalAuthProvider type : authNetworks) {
            runJavaScript(String.format("TextViewAPI.registerExternalAuthentication('%s')", type.getName()));
        }

        // Runs after the setup calls, so the script already has its URLs when the online state
        // arrives.
        updateNetworkState(false);
    }

    // Sends the supported actions for the current issue, then opens the view of the current mode.
    void configureTextView() {
        runJavaScript("TextViewAPI.contextMenuOverride('share')");
        // Any one of these conditions restricts the view. The same flag then disables bookmarks,
        // voting, listening, sharing and commenting below.
        boolean restricted = instance.getConfig().isOfflineMode() || service == null || service.isRestricted()
                || instance.getServiceManager().hasAvailableService();
        if (issue != null) {
            AppConfig config = instance.getConfig();
            // Bookmarks.enable and vote_disabled are formatted by %s as true or false, while the
            // action flags are 0 or 1. Printing is always 0 and page viewing always 1, and each
            // sharing target also respects the issue's own setting.
            runJavaScript(String.format("TextViewAPI.ActionsConfig({config:{ ui:{ Bookmarks:{ enable:%s}}}, restrictions:{ vote_disabled:%s }, actionsSupported:{ printing:%s, copying:%s, listening:%s, generalSharing:%s, pageViewing:%s, facebookSharing:%s, twitterSharing:%s, emailSharing:%s, instapaperSharing:%s, evernoteSharing:%s, onenoteSharing:%s, commenting:%s}})",
                    instance.getConfig().isBookmarksEnabled() && !restricted && !issue.isPreview(),
                    restricted || issue.isVotingDisabled() || !config.isVotingEnabled(),
                    0,
                    !instance.getConfig().isOfflineMode() && !issue.isCopyingDisabled() ? 1 : 0,
                    !restricted && issue.isRadioAvailable() && config.isListeningEnabled() ? 1 : 0,
                    !restricted && !issue.isPreview() && !config.isSharingDisabled() ? 1 : 0,
                    1,
                    !restricted && !issue.isFacebookSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isTwitterSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isEmailSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isInstapaperSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isEvernoteSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isOneNoteSharingDisabled() ? 1 : 0,
                    !restricted && !issue.isCommentingDisabled() && config.isCommentingEnabled() ? 1 : 0));
            // In restricted mode or without a connection, the script is pointed at the local image
            // server for thumbnails.
            if (restricted || !NetworkMonitor.isConnected()) {
                runJavaScript(String.format("TextViewAPI.Parameters( { ThumbsPath:'%s' } )", thumbsPath.getLocalImagesUrl()));
            }
        } else {
            // Without an issue, only the app configuration and the restricted flag decide the
            // actions.
            runJavaScript(String.format("TextViewAPI.ActionsConfig({config:{ ui:{ Bookmarks:{ enable:%s}}}, restrictions:{ vote_disabled:%s }, actionsSupported:{ printing:%s, copying:%s, listening:%s, generalSharing:%s, pageViewing:%s, facebookSharing:%s, twitterSharing:%s, emailSharing:%s, instapaperSharing:%s, evernoteSharing:%s, commenting:%s, onenoteSharing:%s }})",
                    instance.getConfig().isBookmarksEnabled() && !restricted,
                    restricted,
                    0,
                    instance.getConfig().isOfflineMode() ? 0 : 1,
                    !restricted ? 1 : 0,
                    restricted ? 0 : 1,
                    1,
                    restricted ? 0 : 1,
                    restricted ? 0 : 1,
                    restricted ? 0 : 1,
                    restricted ? 0 : 1,
                    restricted ? 0 : 1,
                    !restricted && instance.getConfig().isCommentingEnabled() ? 1 : 0,
                    restricted ? 0 : 1));
        }

        if (viewMode == ViewMode.TopNews) {
            // Feed data that has already arrived is pushed once and then cleared. If the feed is
            // still loading, the script is told to wait for it instead.
            if (homeFeedData != null) {
                runJavaScript(String.format("TextViewAPI.putHomeFeedData(%s)", homeFeedData.toString()));
                homeFeedData = null;
            } else if (homeFeedLoading) {
                runJavaScript("TextViewAPI.Parameters( { waitForData:{homefeed:true}})");
            }
            runJavaScript("TextViewAPI.showTopNewsView()");
        } else if (viewMode == ViewMode.Bookmarks) {
            runJavaScript("TextViewAPI.showBookmarksView()");
        } else if (viewMode == ViewMode.Monitors) {
            runJavaScript("TextViewAPI.showMonitorsView()");
        } else if (viewMode == ViewMode.Profile) {
            // Goes through queueScript, so at most one profile-view request waits for
            // jsInitialized.
            queueScript("TextViewAPI.showProfileView()", "showProfileView");
        } else if ((viewMode == ViewMode.SmartFlow || viewMode == ViewMode.Search)
                && issue != null && issue.layout != null) {
            try {
                JSONObject issueJson = new JSONObject();
                issueJson.putOpt("id", issue.getIssueId());
                issueJson.putOpt("mid", issue.getMediaId());
                issueJson.putOpt("page", issue.getCurrentPage());
                // An empty string means no article is preselected.
                issueJson.putOpt("article", currentArticle != null ? currentArticle.getArticleId() : "");
                issueJson.putOpt("language", issue.layout.language);
                issueJson.putOpt("smartVersion", issue.layout.version);
                // The value is 2 for SmartFlow and 0 for Search, since the outer condition already
                // guarantees a layout.
                issueJson.putOpt("loadTextView", viewMode == ViewMode.SmartFlow && issue.layout != null ? 2 : 0);
                issueJson.putOpt("title", issue.getTitle());
                runJavaScript(String.format("TextViewAPI.InitIssue(%s)", issueJson.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    List<JSONObject> articlesJson() {
        return articleSource != null ? toJsonList(articleSource.getArticles()) : new ArrayList<JSONObject>();
    }

    /**
     * The current article wins when its id, article id or name matches. Otherwise the lookup falls
     * back to articleSource, and a null or empty id returns null.
     */
    private Article findArticle(String artid) {

        if (currentArticle != null && artid != null && (currentArticle.id.equals(artid)
                || currentArticle.getArticleId().equals(artid)
                || artid.equals(currentArticle.name))) {
            return currentArticle;
        }

        return articleSource != null && !TextUtils.isEmpty(artid) ?
                articleSource.findArticle(artid) : null;
    }

    @Override
    public final void onReachabilityChanged() {
        refreshService(true);
    }

    /** Clears the script-side history, so that a refresh starts from a cleared state. */
    public final void reset() {
        runJavaScript("TextViewAPI.clearHistory()");
    }

    /** Loads the view again from the current service. */
    public final void refresh() {
        // refreshService(false) never updates the page itself, so the forced update that follows
        // is the only one.
        refreshService(false);
        updateNetworkState(true);
    }
    public PdfDocument2 pdfDocument;
    private ExternalAuth externalAuth;


    /**
     * Does nothing until the page has sent "init". The script is told it is offline if
     * hasAvailableService() is true, the app is in offline mode or there is no connection;
     * otherwise OnlineStateTask works out the state.
     */
    final void updateNetworkState(boolean force) {
        if (webViewInitialized) {
            if (instance.getServiceManager().hasAvailableService()
                    || instance.getConfig().isOfflineMode()
                    || !NetworkMonitor.isConnected()) {
                JsonObject object = new JsonObject();
                object.addProperty("state", "offline");
                runJavaScript(String.format("TextViewAPI.SetOnlineState(%s)",
                        object.toString()));
            } else {
                instance.getTaskExecutor().submit(new OnlineStateTask(this, "ArticleHtmlController updateNetworkState", force));
            }
        }
    }

    /**
     * Always stores the text. Any earlier delayed highlight is cancelled, so only the latest
     * request can fire. Before the content is ready the text is only stored, and nothing is sent.
     */
    public final void setHighlight(String text, long delay) {
    	highlightText = text;
    	if (highlightTask != null) {
            handler.removeCallbacks(highlightTask);
            highlightTask = null;
        }
    	
    	if (contentReady) {
    		if (delay > 0) {
                // FlushRunnable applies the stored text after the delay; the text may have changed
                // again by the time it runs.
                highlightTask = new FlushRunnable(this);
    			handler.postDelayed(highlightTask, delay);
    		} else {
	    		applyHighlight();
    		}
    	}
    }

    final void applyHighlight() {
        if (contentReady && !destroyed) {
            // Text shorter than three characters after trimming clears the highlight. For example,
            // "ab " sends [''].
            if (highlightText != null && highlightText.trim().length() >= 3) {
                runJavaScript(String.format("TextViewAPI.HighlightString([%s])", JSONObject.quote(highlightText)));
            } else {
                runJavaScript("TextViewAPI.HighlightString([''])");
            }
        }
    }

    /**
     * Always records the article, even when it is null. The script jumps only when force is true
     * and the content is ready, so force=false merely updates what findArticle will match later.
     */
    public final void jumpToArticle(Article article, boolean force) {
    	currentArticle = article;
        if (currentArticle != null && contentReady && force) {
            runJavaScript(String.format("TextViewAPI.jumptoArticle(%s)", jsString(article.getArticleId())));
        }
    }

    /**
     * Can be called from any thread, because evaluation is posted to the main handler and scripts
     * run in the order they were posted. Nothing is sent once destroyed is set.
     */
    public final void runJavaScript(String scriptCommand) {

        if (!destroyed) {
            AppLogger.instance.logIfDebug("ArticleHtmlController", "runJavaScript:" + scriptCommand);
            MainHandler.initHandler();
            MainHandler.handler.post(new EvaluateJsRunnable(this, scriptCommand));
        }
    }

    public final void setInForeground(boolean foreground) {
        if (foreground) {
            updateNetworkState(false);
            // Coming to the foreground refreshes the online state before reading stats restart.
            toggleReadingStats(true);
        } else {
            toggleReadingStats(false);
        }
    }

    /**
     * The info text is inserted as a raw JavaScript argument and must already be valid JSON. Until
     * the content is ready, the call is retried every 250 ms through OpenUrlRunnable.
     */
    public final void updateDynamicArticleInfo(String info) {
        if (contentReady || destroyed) {
            runJavaScript(String.format("TextViewAPI.updateDynamicArtInfo(%s)", info));
        } else {
            handler.postDelayed(new OpenUrlRunnable(this, info), 250);
        }
    }

    /**
     * Before the page has loaded, the request is retried every 500 ms through
     * PublishResultRunnable, and TopNews starts a PrefetchTask on every attempt. Search and
     * Opinion need a non-null state, whose toString() is passed to the script, while the default
     * text view uses state only to jump to its article.
     */
    public final void showView(ViewMode newMode, SearchQuery state) {

        if (pageLoaded || destroyed) {
            viewMode = newMode;
            if (newMode.equals(ViewMode.Search)) {
                runJavaScript(String.format("TextViewAPI.showFtsView(%s)", state.toString()));
            } else if (newMode.equals(ViewMode.TopNews)) {
                runJavaScript(String.format("TextViewAPI.showTopNewsView()"));
            } else if (newMode.equals(ViewMode.Bookmarks)) {
                runJavaScript(String.format("TextViewAPI.showBookmarksView()"));
            } else if (newMode.equals(ViewMode.Monitors)) {
                runJavaScript(String.format("TextViewAPI.showMonitorsView()"));
            } else if (newMode.equals(ViewMode.Opinion)) {
                runJavaScript(String.format("TextViewAPI.showOpinion(%s)", state.toString()));
            } else if (newMode.equals(ViewMode.Profile)) {
                if (state != null) {
                    queueScript(
                            String.format("TextViewAPI.showProfileView(%s)", state.toString()),
                            "showProfileView");
                } else {
                    queueScript(
                            "TextViewAPI.showProfileView()",
                            "showProfileView");
                }
            } else {
                runJavaScript("TextViewAPI.showTextView()");
                if (state != null) {
                    jumpToArticle(state.article, true);
                }
            }
        } else {
            if (newMode == ViewMode.TopNews) {
                instance.getTaskExecutor().submit(new PrefetchTask(this, "ArticleHtmlController preload"));
            }
            handler.postDelayed(new PublishResultRunnable(this, newMode, state), 500);
        }
    }

    /**
     * Forwards every result to the external sign-in flow and to the file chooser client before
     * checking for the sign-in request code.
     */
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (externalAuth != null) {
            externalAuth.onActivityResult(requestCode, resultCode, data);
        }

        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 1984:
                // Only a cancelled sign-in is reported to the script; other outcomes are left to
                // the flows above.
                if (resultCode == Activity.RESULT_CANCELED) {

                    runJavaScript("TextViewAPI.authCancelled()");
                }
                break;
        }
    }

    final class JsBridge {
        final ArticleHtmlController controller = ArticleHtmlController.this;

        private JsBridge() {
        }

        /**
         * Plain http or https URLs go to ShareDialogFromPageRunnable on the main handler. Any
         * other URL is parsed as a query, and its "cmd" entry is removed so that the remaining map
         * holds only the arguments.
         */
        @JavascriptInterface
        public final void call(String url) {

            if (!destroyed) {
                AppLogger.instance.logIfDebug(ArticleHtmlController.class.getSimpleName(), "requestFromHtmlView " + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ShareDialogFromPageRunnable(ArticleHtmlController.this, url));
                } else {
                    Hashtable<String, String> params = UrlUtils.parseQuery(url);
                    dispatchCommand(params.remove("cmd"), params);
                }
            }
        }

        @JavascriptInterface
        public final void addReadingStats(String readingStat) {
        	ReadingMapUploader uploader = instance.getReadingMapUploader();

        	if (NetworkMonitor.isConnected()) {
        		EventBatch batch = EventBatch.forType(3);
        		batch.refreshTimestamp();
        		String dataKey = batch.buildFromFrames(new SingleItemList(uploader, readingStat));
        		instance.getTaskExecutor().submit(new SendPayloadTask(uploader, "ReadingMapService", dataKey));
        	} else {
        		instance.getTaskExecutor().submit(new SyncTask(uploader, "ReadingMapService", readingStat));
        	}
        }
        
        @JavascriptInterface
        public final void log(String message) {
            AppLogger.instance.logDebug("ArticleHtmlController", message);
        }
        
        @JavascriptInterface
        public final void share(String destinationStr, String data) {

            try {
                // Every failure is caught here, so a bad target or bad data never propagates back
                // to the script.
                ShareTarget destination = ShareTarget.tryParse(destinationStr);
                ShareManager.share(activity, service, destination, data);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @JavascriptInterface
        public final void updateSearchText(String artList) {
        	// Nothing is posted when no listener is attached.
        	if (listener != null) {
        		handler.post(new ReadStateRunnable(this, artList));
        	}
        }

        @JavascriptInterface
        public final void copyArticle(String artList) {
            String copyText = artList +
                    "\n\n" +
                    instance.getCopyright(
                            instance.getString(R.string.copyright_send_by_article),
                            instance.getString(R.string.copyright_receipt_article));
            int currentApiVersion = Build.VERSION.SDK_INT;
            // Above Gingerbread MR1 the ClipData clipboard API is used; on older versions the
            // legacy text clipboard is used.
            if (currentApiVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
                ClipboardManager clipboard = (ClipboardManager) instance
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(
                        instance.getString(R.string.copied_to_clipboard), copyText);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) instance
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copyText);
            }
            Toast.makeText(instance, R.string.copied_to_clipboard, Toast.LENGTH_SHORT)
                    .show();
        }

        @JavascriptInterface
        public final void getResults(String commandName, String jsonArg) {
            AppLogger.instance.logIfDebug("ArticleHtmlController", "getResult callback: " + commandName + ", Data: " + jsonArg);

            if ("shareEmail".equals(commandName)) {
                try {
                    JSONObject argObj = new JSONObject(jsonArg);
                    ShareManager.shareByEmail(activity, argObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("getTooltipElements".equals(commandName)) {
                if (!TextUtils.isEmpty(jsonArg)) {
                    try {
                        TooltipElements tooltipElements = new TooltipElements();
                        JSONArray jsonArray = new JSONArray(jsonArg);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String kind = object.getString("kind");
                            // Converts script coordinates to pixels by multiplying by the density
                            // and shifting down by the action bar height. A read-more area is 44
                            // by 44 dp; for example, with density 2, x=10, y=20 and a 112 px bar
                            // it spans from (20, 152) to (108, 240).
                            Rect rect = new Rect(object.getInt("x"), object.getInt("y"), 0, 0);
                            rect.left *= ScreenUtils.density;
                            rect.top = (int) (rect.top * ScreenUtils.density + instance.getResources()
                                    .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
                            rect.right = (int) (rect.left + ScreenUtils.density * 44);
                            rect.bottom = (int) (rect.top + ScreenUtils.density * 44);
                            if ("bookmark".equals(kind)) {
                                // A bookmark area is 28 by 22 dp instead. With the same numbers it
                                // spans from (20, 152) to (76, 196). Kinds other than bookmark and
                                // readmore are dropped.
                                rect.right = (int) (rect.left + ScreenUtils.density * 28);
                                rect.bottom = (int) (rect.top + ScreenUtils.density * 22);
                                tooltipElements.bookmarkRects.add(rect);
                            } else if ("readmore".equals(kind)) {
                                tooltipElements.readMoreRects.add(rect);
                            }
                        }

                        if (listener != null) {
                            listener.onTooltips(tooltipElements);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("showCatalog".equals(commandName)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonArg);
                    handler.post(new SearchRunnable(this, jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("updateActiveControl".equals(commandName)) {
                // The script may send the literal text "undefined" when there is no active
                // control, and that value is skipped.
                if (jsonArg != null && !"undefined".equals(jsonArg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonArg);
                        handler.post(new ScrollRunnable(this, jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("analytics".equals(commandName)) {
                try {
                    JSONObject actionData = new JSONObject(jsonArg);
                    String type = actionData.optString("type");
                    // Unknown types are ignored. "pageview" uses getString, so a missing page
                    // throws, and the exception is caught below.
                    switch (type) {
                        case "event":
                            instance.getAnalytics().trackEvent(
                                    actionData.optString("category"),
                                    actionData.optString("action"),
                                    actionData.optString("label"),
                                    actionData.optInt("value"));
                            break;
                        case "pageview":
                            instance.getAnalytics().trackScreen(actionData.getString("page"));
                            break;
                        case "timing":
                            instance.getAnalytics().trackTiming(
                                    actionData.optString("category"),
                                    actionData.optString("variable"),
                                    actionData.optLong("timeSpent"),
                                    actionData.optString("label"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public final void listen(String artJson) {
            // Does the same as the "listen" command with an artid, but takes the article from the
            // JSON payload.
            Article article = parseArticle(artJson);
            if (article != null) {
                jumpToArticle(article, false);
                if (listener != null) {
                    listener.onArticleSelected(article);
                }
            }
        }

        @JavascriptInterface
        public final void updateUI(String uiData) {

        	try {
        		JSONObject jsonUi = new JSONObject(uiData);
        		handler.post(new TitleBarRunnable(this, jsonUi));

                // optInt yields 0 when "deep" is missing, which makes goBack hand the next back
                // action to the listener.
                int deep = jsonUi.optInt("deep");
                backDepth = deep;
        	} catch (JSONException e) {
        		e.printStackTrace();
			}
        }
	}
}
