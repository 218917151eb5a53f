/*
 * An activity that shows one library issue as zoomable page images, with an HTML article view laid
 * over them, a page slider, in-issue search and an actions popup. onCreate resolves the issue from
 * the intent extras or saved state and builds the views. It then loads the issue layout on a
 * computation thread and hands the result to OnPageLoadAction on the main thread. Render-view
 * callbacks in RenderListener keep pageNumber, the issue's current page, the reading session and
 * the page label in step. In double-page mode every requested page is rounded down to an even
 * number. finish and onDestroy both run releaseResources, which tears down the subscriptions, PDF,
 * popup, proxy and slider.
 */
package com.evsanor.pressreader.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.PagesEvent;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.TrackingEvent;
import com.evsanor.pressreader.android.core.mylibrary.LayoutLoadOnSubscribe;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.QueuedIssue;
import com.evsanor.pressreader.android.core.pagedata.Adget;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.ArticleRef;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.NameValueEvent;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.pagedata.PageRef;
import com.evsanor.pressreader.android.core.pagedata.VideoMediaRegion;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.server.KeyCodeMapper;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView;
import com.evsanor.pressreader.android.pageslider.PageLabelHolder;
import com.evsanor.pressreader.android.pageslider.PageSliderView;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchDatabase;
import com.evsanor.pressreader.android.search.SearchLayout;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.view.DisplayUtils;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.RateClickListener;
import com.evsanor.pressreader.android.view.RateDialog;
import com.evsanor.pressreader.android.view.RateLaterClickListener;
import com.evsanor.pressreader.android.view.RateNeverClickListener;
import com.evsanor.pressreader.android.view.RuntimeMarker;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocument2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reading activity for a single issue; it also receives search queries from the search layout
 * through onQuery.
 */
@RuntimeMarker
public class NewspaperView extends ReadingTimeActivity implements SearchController.SearchResultCallback {

    /**
     * Extra pixels added to the action-bar and slider heights when setupRenderView pads the page
     * view, which happens only when single-tap zoom is off.
     */
    private static final int DEFAULT_INSETS_TOP = 2;
    private static final int DEFAULT_INSETS_BOTTOM = 2;

    /**
     * The page view in use; setupRenderView reassigns it after every single/double switch, so it
     * matches the switcher's current child afterwards.
     */
    BaseRenderView renderView;
    /**
     * The issue being read; its layout field holds the page and article data, is null until the
     * layout load finishes and is cleared again in releaseResources.
     */
    public MyLibraryItem issue;
    ArticleHtmlWebViewRoot articleView;
    View progressBar;
    ViewGroup windowContent;
    /**
     * Popup for an article's context menu and actions; releaseResources closes it and sets it to
     * null, which the RenderListener callbacks check before using it.
     */
    WebPopupDialog readingHelper;
    /**
     * Created on demand by SignalRProxyLoader from updateCommentsCount, and only while the network
     * is connected; released in releaseResources.
     */
    SignalRProxy signalRProxy;
    PageSliderView pageSlider;
    /**
     * Built once in onCreate when PDF is supported and the issue has a valid PDF; each render view
     * and the SmartFlow controller get the same instance, and releaseResources releases it.
     */
    PdfDocument2 pdfController;
    Dialog dialog3;
    /**
     * Rebuilt on every showActionsMenu; onConfigurationChanged dismisses an open one and posts
     * ReloadRunnable to bring it back.
     */
    ToolbarPopup actionsMenu;
    /**
     * Taken from the static pendingArticleId at the start of onCreate.
     */
    String articleId;
    TooltipDialog tooltip;
    boolean pendingFlag;
    String title;
    private String dateText;
    /**
     * One-based page number, kept equal to the issue's current page by every navigation path.
     */
    public int pageNumber = 1;
    private boolean myLibraryMode;
    private MenuItem modeItem;
    private TextView pagesText;
    /**
     * Carries an article id across recreate(): onActivityResult stores it just before recreating,
     * and the next onCreate reads it and clears it.
     */
    static String pendingArticleId;
    /**
     * SmartFlow setting as it was when this instance was built; onActivityResult recreates the
     * activity when the current setting differs, so the article view and menus are rebuilt for the
     * new setting.
     */
    private final boolean smartFlowAtStart = PressReaderApplication.instance.getConfig().isSmartFlowEnabled();
    /**
     * Video regions attached over the page content; updatePageViews lays them out again on page
     * changes and onBackPressed removes the ones that consume the back press.
     */
    private Set<Adget> pendingViews;
    private ViewSwitcher viewSwitcher;
    private final TextWatcher searchWatcher = new SearchTextWatcher(this);
    /**
     * Set from issue.isHidden() in onCreate; setupRenderView passes it to the page view and
     * updatePageViews uses it to put the higher page number first in a spread label.
     */
    private boolean rightToLeft;
    /**
     * True only while onConfigurationChanged runs updateViewMode; it makes updatePageViews
     * reattach regions on the current page and keep the pending set.
     */
    private boolean configChanging;
    /**
     * Posted 3000 ms after the bars are shown; every touch and every setBarsVisible call removes
     * it first, so it runs only after the bars have been left alone that long.
     */
    Runnable hideBarsRunnable = new AutoShowMenuRunnable(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private final DataStorageHelper.StorageListener lifecycleListener = new NewspaperLoadCallback(this);
    boolean topEdgeTouched = true;
    SearchLayout searchLayout;
    /**
     * Starts at -1 and goes up by one on each page change; the rating prompt in showRateOrExit
     * needs a value above 2, so at least four page changes first.
     */
    private int backPressCount = -1;
    RectF bounds;
    /**
     * Holds the layout-load subscription; releaseResources clears it so the load result is not
     * delivered after the activity has finished.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Receives the page view's callbacks and turns them into navigation, article opening, bar
     * toggling and link handling on this activity.
     */
    protected final class RenderListener implements BaseRenderView.Listener {
        @Override
        public final void onPageChanged(PageInfo page) {
            if (page == null) {
                return;
            }

            backPressCount++;
            pageNumber = page.pageNumber;
            page.issue.libraryItem.setCurrentPage(page.pageNumber);
            // Saves the session of the page just left and opens a new one for the page now shown.
            startPageSession(NewspaperView.this);
            updatePageViews();

            AnalyticsTracker analytics = PressReaderApplication.instance.getAnalytics();
            issue.getCid();
            issue.getDate();
            analytics.trackPage(pageNumber);

            // The slider's currentPage is cleared before scrollToCurrentPage runs, so the slider
            // is moved to the page just shown.
            if (pageSlider != null) {
                PageSliderView slider = pageSlider;
                slider.titleView = slider.pagesLayout.scrollView;
                slider.currentPage = null;
                slider.scrollToCurrentPage(false);
            }

            // While the article view exists but is not on screen, it is told to schedule its
            // auto-advance.
            if (articleView != null && articleView.getVisibility() != View.VISIBLE) {
                articleView.scheduleAutoAdvance(true);
            }

            // The comment counts are refreshed for each new page; updateCommentsCount does nothing
            // when offline.
            updateCommentsCount();
        }

        @Override
        public final void onContentTap() {
            if (getDelegate().getSupportActionBar().isShowing()) {
                hideSliderAndBars();
            } else {
                showSliderAndBars(NewspaperView.this);
            }
        }

        @Override
        public final void onArticleSelected(Article article) {
            if (isFinishing() || readingHelper == null) {
                return;
            }

            pauseStart = System.currentTimeMillis();
            openArticle(article);
            readingHelper.listener = new SearchResultListener3(NewspaperView.this, article);
        }

        @Override
        public final void onArticleLongPress(Article article, PointF pointF, int pageNumber) {
            if (isFinishing() || readingHelper == null) {
                return;
            }
            readingHelper.listener = new IssueSearchResultListener(NewspaperView.this, article, pageNumber);
            renderView.setHighlightCurrentArticle(true, article);
            pauseStart = System.currentTimeMillis();
            String searchString = null;
            if (articleView != null && articleView.getArticleController() != null
                    && articleView.getArticleController().highlightText != null) {
                searchString = articleView.getArticleController().highlightText;
            }
            readingHelper.showContextMenu(article, (int) pointF.x, (int) pointF.y, searchString, pageNumber);
        }

        @Override
        public final void onSliderToggle(boolean fix, boolean visible) {
            if (!fix && visible && pageSlider.getVisibility() == View.VISIBLE) {
                focusPageSlider(NewspaperView.this);
            }
        }

        @Override
        public final void onLinkAction(Object action) {
            handleAction(action);
        }
    }

    /**
     * Gives the slider focus and makes it visible; the second argument passed to setSliderVisible
     * here is false, while showSliderAndBars passes true.
     */
    static void focusPageSlider(NewspaperView view) {
        if (view.pageSlider != null) {
            view.pageSlider.requestFocus();
            view.pageSlider.setSliderVisible(true, false);
        }
    }

    /**
     * Shows the page slider view itself, without the slide of its strips: the slider calls this
     * (PageSliderListener.onToggle) as it starts to show a strip.
     */
    final void showPageSlider() {
        if (pageSlider != null) {
            pageSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the slider and then the system and action bars; RenderListener.onContentTap calls this
     * when the bars are hidden.
     */
    static void showSliderAndBars(NewspaperView view) {
        if (view.pageSlider != null) {
            view.pageSlider.setSliderVisible(true, true);
        }
        view.setBarsVisible(true);
    }

    /**
     * Sets the count on every article that findArticles returns for the id. When the article view
     * is loaded it sends a payload: for id A1 and count 3 it is "{ commentsCounts:[ { artId:'A1',
     * count:3 } ] }". It then redraws the page layers. Without a layout nothing changes.
     */
    static void applyCommentsCount(NewspaperView view, String articleId, int count) {
        if (view.issue.layout != null) {
            for (Article article : view.issue.layout.findArticles(articleId)) {
                article.commentCount = count;
                if (view.articleView != null && view.articleView.getArticleController() != null) {
                    view.articleView.getArticleController()
                            .updateDynamicArticleInfo(String.format("{ commentsCounts:[ { artId:'%s', count:%d } ] }", article.getArticleId(),
                            Integer.valueOf(count)));
                }
            }
            BaseRenderView activeView = view.getActiveRenderView();
            if (activeView != null) {
                activeView.getDisplayBox().invalidateLayers();
                activeView.postInvalidate();
            }
        }
    }

    /**
     * Stores or clears the bookmark id on every matching article. With notify set, the article
     * view gets a payload: a null id becomes bookmarkId:null with action 'removed', and an id B7
     * becomes bookmarkId:'B7' with action 'added'. ArticleViewListener.onStringPair passes false,
     * so that change is not sent back to the article view.
     */
    static void applyBookmark(NewspaperView view, String articleId, String bookmarkId, boolean notify) {
        if (view.issue.layout != null) {
            for (Article article : view.issue.layout.findArticles(articleId)) {
                article.bookmarkId = bookmarkId;
                if (notify && view.articleView != null && view.articleView.getArticleController() != null) {
                    view.articleView.getArticleController()
                            .updateDynamicArticleInfo(String.format("{ bookmark:{artid:'%s', bookmarkId:%s, action:'%s'}}", article.getArticleId(),
                            bookmarkId == null ? "null" : String.format("'%s'", bookmarkId), bookmarkId == null ? "removed" : "added"));
                }
            }
        }
    }

    /**
     * Drops this activity's reference to the article view; the value returned is always null.
     */
    static ArticleHtmlWebViewRoot releaseArticleView(NewspaperView view) {
        view.articleView = null;
        return null;
    }

    // Flags every article whose id is in the index and marks its whole group.
    static void markIndexedArticles(NewspaperView view) {
        // Loads the stored index for the issue's cid and date from the service that matches its
        // source URL; without an index or a layout nothing is marked.
        com.evsanor.pressreader.android.core.Issue index = com.evsanor.pressreader.android.core.Issue.load(view.issue.getCid(),
                view.issue.getDate(), ServiceRepository.getServiceOrDefault(view.issue.getSourceUrl()));
        if (index != null && view.issue.layout != null) {
            Issue layout = view.issue.layout;
            // Collects all four id forms of each index entry into one set, so an article id that
            // matches any of them counts as indexed.
            HashSet ids = new HashSet<>();
            // The loops run up to the last section and article index; the null check guards
            // entries that cannot be read.
            for (int i = 0; i < index.getLastSectionIndex() + 1; i++) {
                for (int j = 0; j < index.getLastArticleIndex(i) + 1; j++) {
                    com.evsanor.pressreader.android.core.Issue.Article entry = index.getArticle(i, j);
                    if (entry != null) {
                        ids.add(entry.articleId);
                        ids.add(entry.articleIdLong);
                        ids.add(entry.articleKey);
                        ids.add(entry.articleIdLongText);
                    }
                }
            }
            // For each article, its chain is checked member by member. A member found in the set
            // gets stored, and every member of its chain gets groupStored. Example: chain A-B-C
            // with only B indexed gives B.stored and groupStored on A, B and C.
            for (Article article : layout.getArticles()) {
                List<Article> group = article.getChain(true);
                for (Article member : group) {
                    if (ids.contains(member.id)) {
                        member.stored = true;
                        Iterator<Article> iterator = group.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().groupStored = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * SmartFlow mode needs SmartFlow enabled, at least one article, and an issue that is neither
     * favorite nor hidden; it also calls getArticles, so the layout must already be loaded.
     * Otherwise, when search is available, the view is set up for search results without the
     * layout. Each mode gets its own listener, and with neither the view is left unset.
     */
    static void prepareArticleView(NewspaperView view) {
        if (view.articleView != null) {
            if (PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && !view.issue.layout.getArticles().isEmpty()
                    && !view.issue.isFavorite() && !view.issue.isHidden()) {
                view.articleView.setupArticle(view.windowContent, view.issue, view.issue.layout, ArticleHtmlController.ViewMode.SmartFlow);
                view.articleView.getArticleController().pdfDocument = view.pdfController;
                view.articleView.listener = new PageChangeListener(view);
            } else if (PressReaderApplication.instance.getConfig().isSearchAvailable()) {
                view.articleView.setupArticle(view.windowContent, view.issue, null, ArticleHtmlController.ViewMode.Search);
                view.articleView.listener = new TitleListener(view);
            }
        }
    }

    /**
     * The order matters: the running session is saved before a new PagesEvent replaces it, the
     * render view's reading data is added to the new event, and startTime is reset last.
     */
    static void startPageSession(NewspaperView view) {
        view.saveReadingSession();
        view.sessionRecord = new PagesEvent(view.issue.getIssueId());
        view.attachReadingMap();
        view.startTime = System.currentTimeMillis();
    }

    /**
     * Clears topEdgeTouched; the value returned is always false.
     */
    static boolean resetTopEdgeTouched(NewspaperView view) {
        view.topEdgeTouched = false;
        return false;
    }

    /**
     * SmartFlow is offered only with a loaded layout that has SmartFlow content, SmartFlow enabled
     * in the config, an inflated article view, and an issue that is neither hidden nor favorite.
     */
    static boolean isSmartFlowAvailable(NewspaperView view) {
        return view.issue != null && view.issue.layout != null && view.issue.layout.hasSmartFlow()
                && PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && view.articleView != null
                && !view.issue.isHidden() && !view.issue.isFavorite();
    }

    /**
     * Shows the issue title, or the search-results title while the article view is visible in
     * search mode.
     */
    static void updateTitle(NewspaperView view) {
        view.setTitle(view.title);
        if (view.isArticleShown()
                && ArticleHtmlController.ViewMode.Search.equals(view.articleView.getArticleController().viewMode)) {
            view.setTitle(R.string.search_results);
        }
    }

    /**
     * Passes the trimmed search text to the page view in use, so matches can be marked on the
     * page; it redraws only when that view is visible.
     */
    void refreshSearchText() {
        BaseRenderView view = getActiveRenderView();
        if (view != null && searchLayout != null) {
            view.setSearchText(searchLayout.getSearchView().getText().toString().trim());
            if (view.getVisibility() == View.VISIBLE) {
                view.invalidate();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The static id is read and cleared before anything else, so a later instance does not
        // open the same article again.
        articleId = pendingArticleId;
        pendingArticleId = null;

        super.onCreate(bundle);
        ensureDrawerInit();

        // Removes temporary highlight files left over from a previous reading session;
        // releaseResources removes them again on the way out.
        DataStorageHelper.deleteRecursive(DataStorageHelper.getCacheDirFor("temp/index_word_highlight"));

        // The issue comes from the first source that applies. With no extras it is the library's
        // current item, then the id saved in onSaveInstanceState. Otherwise an issue folder (with
        // its mid and password, the password stored as searchKey), a library issue id, or a
        // numeric item id with -1 when absent.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            issue = PressReaderApplication.instance.getLibrary().currentItem;
            if (issue == null && bundle != null && bundle.getString("current_issue_id") != null) {
                issue = PressReaderApplication.instance.getLibrary().findItem(bundle.getString("current_issue_id"));
            }
        } else if (extras.containsKey("issue_folder")) {
            this.issue = new QueuedIssue(extras.getString("issue_folder"), extras.getLong("issue_mid"));
            this.issue.searchKey = extras.getString("issue_password");
        } else if (extras.containsKey("issue_id")) {
            this.issue = PressReaderApplication.instance.getLibrary().findItem(extras.getString("issue_id"));
        } else if (extras.containsKey("id")) {
            this.issue = PressReaderApplication.instance.getLibrary().getItem(extras.getLong("id", -1L));
        }

        // Without an issue the activity finishes with result code 1 and builds no views.
        if (issue == null) {
            finishWithError();
            return;
        }

        AppLogger.instance.logInfo("NewspaperView", "Issue=" + issue.getIssueId() + " Title=" + issue.getTitle());

        if (extras != null && extras.containsKey("key_codes_file_path")) {
            KeyCodeMapper.loadKeyMap(new File(extras.getString("key_codes_file_path")));
        }
        issue.selectAsCurrent();

        issue.markAsRead();

        title = issue.getTitle();
        // The date shows in the tablet top-bar view, or before the page label in the phone
        // subtitle set by updatePageViews.
        dateText = issue.formatDate("dd MMM yyyy");

        // In My Library mode the given text replaces the title, and the home button finishes the
        // activity (see onOptionsItemSelected).
        if (extras != null && extras.containsKey("my_library_text")) {
            title = extras.getString("my_library_text");
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            myLibraryMode = true;
        }

        setTitle(title);
        // Starts at the page the issue was last read at.
        pageNumber = issue.getCurrentPage();

        readingHelper = new WebPopupDialog(this, issue,
                ServiceRepository.getServiceOrDefault(issue.getSourceUrl()));
        // The popup offers text-view actions but no page-view actions on this screen.
        readingHelper.actionsConfig.textViewing = true;
        readingHelper.actionsConfig.pageViewing = false;

        AnalyticsTracker analytics = PressReaderApplication.instance.getAnalytics();
        issue.getCid();
        issue.getDate();
        analytics.trackPageView();

        setContentView(R.layout.newspaper_view);
        windowContent = (ViewGroup) findViewById(R.id.newspaperview_window_content);

        tooltip = new TipsController(this, this, LayoutInflater.from(this).inflate(R.layout.tooltip_newspaper, null));
        setBarsVisible(true);

        // Read before setupRenderView, which hands it to the page view.
        rightToLeft = issue.isHidden();
        pageSlider = (PageSliderView) findViewById(R.id.pageSlider);
        // The slider stays hidden until showPageSlider makes it visible.
        pageSlider.setVisibility(View.GONE);

        // The article view is inflated when search is available, or when SmartFlow is enabled for
        // an issue that is neither hidden nor favorite; && binds tighter than || here.
        if (PressReaderApplication.instance.getConfig().isSearchAvailable() ||
                PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && !issue.isHidden() && !issue.isFavorite()) {
            ViewStub webArticleStub = (ViewStub) findViewById(R.id.viewStubArticleHtmlWebViewRoot);
            if (webArticleStub != null) {
                webArticleStub.inflate();
            }
            articleView = (ArticleHtmlWebViewRoot) findViewById(R.id.articleViewHTMLRoot);
            if (articleView != null) {
                articleView.setVisibility(View.INVISIBLE);
                // searchLayout is set on the article view again in onCreateOptionsMenu, once the
                // menu's search view exists.
                articleView.setSearchLayout(searchLayout);

                // In full-screen mode the article container is kept clear of the system bars: its
                // top margin is the status-bar height and its bottom margin the navigation area.
                // On API 17 and up that area is the real display height minus the visible frame
                // bottom, so a height of 1920 and a bottom of 1776 give 144 px.
                if (supportsImmersive()) {
                    FrameLayout.LayoutParams articleBottomParam = (FrameLayout.LayoutParams) findViewById(R.id.viewStubArticleHtmlWebViewRootContainer).getLayoutParams();
                    int margin;
                    if (Build.VERSION.SDK_INT > 16) {
                        Rect rectangle = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                        margin = dm.heightPixels - rectangle.bottom;
                    } else {
                        margin = ScreenUtils.getNavigationBarHeight();
                    }
                    articleBottomParam.bottomMargin = margin;
                    FrameLayout.LayoutParams articleTopParam = (FrameLayout.LayoutParams) findViewById(R.id.viewStubArticleHtmlWebViewRootContainer).getLayoutParams();
                    articleTopParam.topMargin = ScreenUtils.getStatusBarHeight();

                    // This listener stays on the decor view until onDestroy removes it.
                    layoutListener = new KeyboardVisibilityListener2(this);
                    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        }

        setupRenderView();
        View customView = LayoutInflater.from(this).inflate(R.layout.newspaper_view_top_bar, null);
        ((TextView) customView.findViewById(R.id.date)).setText(dateText);
        pagesText = (TextView) customView.findViewById(R.id.pages);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        // Only tablets show the custom top bar with date and pages; phones put both into the
        // subtitle instead.
        if (ScreenUtils.isTablet()) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customView);
        }

        // The document is opened with the device and product ids and the issue's searchKey.
        if (pdfController == null && PressReaderApplication.isPdfSupported() && issue.hasValidPdf()) {
            PdfDocument pdf = new PdfDocument(issue, PressReaderApplication.instance.deviceInfo.deviceId,
                    PressReaderApplication.instance.deviceInfo.productId, issue.searchKey);
            pdfController = new PdfDocument2();
            pdfController.setDocument(pdf);
        }

        progressBar = findViewById(R.id.progress_bar);
        // The layout is built on a computation thread and delivered on the main thread; keeping
        // the subscription in subscriptions lets releaseResources cancel it.
        subscriptions.add(Observable.create(new LayoutLoadOnSubscribe(issue))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OnPageLoadAction(this)));

        // Focus goes to the page view, so key input reaches it from the start.
        getActiveRenderView().requestFocus(View.FOCUS_DOWN);
    }

    /**
     * Full-screen layout needs API 19 or higher and the single-tap-zoom setting.
     */
    static boolean supportsImmersive() {
        return Build.VERSION.SDK_INT >= 19 && PressReaderApplication.instance.getSettings().isSingleTapZoom();
    }

    /**
     * Result code 1 tells the caller the issue could not be opened.
     */
    private void finishWithError() {
        setResult(1);
        finish();
    }

    @Override
    protected final void attachReadingMap() {
        if (renderView != null) {
            try {
                ((PagesEvent) this.sessionRecord).addPages(renderView.getRenderViewReadingMapData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch createEventBatch() {
        return com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch.createPagesBatch();
    }

    @Override
    protected final Rect computeInsets(boolean active) {
        Rect insets = new Rect();
        if (active) {
            insets.top = getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
        }
        if (active && supportsImmersive()) {
            insets.top += ScreenUtils.getStatusBarHeight();
        }

        return insets;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataStorageHelper.removeStorageListener(lifecycleListener);

        pauseStart = System.currentTimeMillis();

        if (articleView != null && articleView.getArticleController() != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.getArticleController().setInForeground(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (issue == null) {
            finishWithError();
        }

        if (!issue.isOpenable()) {
            setResult(3);
            finish();
            return;
        }

        if (articleView != null && articleView.getArticleController() != null) {
            articleView.getArticleController().webView.resumeTimers();
            if (articleView.getVisibility() == View.VISIBLE) {
                articleView.getArticleController().setInForeground(true);
            }
        }

        DataStorageHelper.addStorageListener(lifecycleListener);

        pauseTimer();

        if (searchLayout != null) {
            searchLayout.resetQuery();
        }
    }

    /**
     * Runs only while the article view is visible, since the dialogs belong to its page.
     */
    final void hideAllDialogs() {
        if (articleView != null && articleView.getArticleController() != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.getArticleController().runJavaScript("TextViewAPI.HideAllDialogs()");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (searchLayout != null) {
            searchLayout.getSearchView().removeTextChangedListener(searchWatcher);
        }

        getMenuInflater().inflate(R.menu.newspaper_view, menu);

        if (!PressReaderApplication.instance.getConfig().isSearchAvailable()) {
            menu.findItem(R.id.menu_search).setVisible(false);
        } else {
            searchLayout = (SearchLayout) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

            if (searchLayout != null) {
                searchLayout.resetQuery();
                searchLayout.setSuggestionOnFocusChangeListener(new FocusListener(this));
                searchLayout.getSearchView().addTextChangedListener(searchWatcher);
                // Search results come back to onQuery.
                searchLayout.getController().resultCallback = this;

                if (articleView != null) {
                    articleView.setSearchLayout(searchLayout);
                }
            }
        }

        // The single/double toggle shows only when there is a switcher and the screen is not
        // portrait, and never while the article view is visible.
        modeItem = menu.findItem(R.id.menu_mode);
        modeItem.setVisible(hasPageSwitcher() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);

        if (isArticleShown()) {
            modeItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    final boolean isArticleShown() {
        return articleView != null && articleView.getVisibility() == View.VISIBLE;
    }

    /**
     * The article view comes up over the pages (its content fades in by itself), or goes away.
     */
    final void setArticleViewVisible(boolean visible) {
        if (articleView == null) {
            return;
        }
        if (visible) {
            articleView.setVisibility(View.VISIBLE);
            setPageSliderVisible(false);
            setBarsVisible(true);
        } else {
            articleView.hideAndShow(false, false);
        }
        supportInvalidateOptionsMenu();
        updateTitle(this);
    }

    final void setPageSliderVisible(boolean visible) {
        if (pageSlider != null) {
            pageSlider.setSliderVisible(visible, false);
        }
    }

    /**
     * The view-mode switch (pages or SmartFlow text) is offered when SmartFlow can show this issue.
     */
    final boolean isOneStepViewModeEnabled() {
        return isSmartFlowAvailable(this);
    }

    /**
     * The reading timer stops while the article popup is open and runs again once it closes.
     */
    final void onPopupDismissed() {
        pauseTimer();
    }

    /**
     * Page data is attached only once a reading session exists.
     */
    static void handleRenderComplete(NewspaperView view) {
        if (view.sessionRecord != null) {
            view.attachReadingMap();
        }
    }

    /**
     * Opens a page of this issue, or of another issue of the library (by its id).
     */
    static void openPage(NewspaperView view, String issueId, int page) {
        if (TextUtils.isEmpty(issueId) || issueId.equals(view.issue.getIssueId())) {
            // Double-page mode opens spreads at even numbers: page 7 becomes 6, while page 1 stays
            // 1.
            if (page > 1 && !view.isSinglePageMode()) {
                page -= page % 2;
            }
            // Nothing happens for the page already shown or before the layout has loaded.
            if (page != view.pageNumber && view.issue.layout != null) {
                view.pageNumber = page;
                view.issue.setCurrentPage(page);
                view.renderView.setCurrentPage(view.getCurrentPage());
            }
        } else {
            // Another issue opens in a new instance of this activity at the requested page, and
            // this one finishes; an id the library does not know is ignored.
            MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem(issueId);
            if (item != null) {
                item.setCurrentPage(page);
                view.startActivity(new Intent(view, view.getClass()).putExtra("issue_id", issueId));
                view.finish();
            }
        }
    }

    /**
     * Shows the search for a text within one article of the issue.
     */
    static void searchInArticle(NewspaperView view, String articleId, String text, boolean show) {
        if (view.articleView == null || view.issue.layout == null) {
            return;
        }
        // The query is limited to the one article found by id; the article view is brought up only
        // when show is set.
        SearchDatabase.SearchQuery query = new SearchDatabase.SearchQuery(text);
        query.article = view.issue.layout.findArticle(articleId);
        view.articleView.showSearch(query);
        if (show) {
            view.setArticleViewVisible(true);
        }
    }

    /**
     * The loading indicator shows while the current page has not been downloaded yet.
     */
    final void updateDownloadState() {
        if (progressBar != null && issue != null) {
            // Example: with 5 pages downloaded, page 6 of an issue that is not fully downloaded
            // shows the indicator.
            boolean waiting = !issue.isDownloaded() && pageNumber > issue.downloadedPages.get();
            progressBar.setVisibility(waiting ? View.VISIBLE : View.GONE);
        }
    }

    final void refreshSubscriptions() {
        PressReaderApplication.instance.getServiceManager().refreshIfStale();
    }

    /**
     * Orientation follows the device while the issue has no page data; once it has, phones read
     * in portrait like the other screens.
     */
    final void forceOrientationAuto() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    final void restrictOrientation() {
        if (!ScreenUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        hideAllDialogs();

        if (item.getItemId() == R.id.menu_actions) {
            showActionsMenu();
            handled = true;
        } else if (item.getItemId() == R.id.menu_mode) {
            if (isSinglePageMode()) {
                if (isSinglePageMode()) {
                    if (issue != null) {
                        PressReaderApplication.instance.getSettings().setSinglePageMode(issue.getCid(), false);
                    }
                    switchToDoublePage();
                }
            } else if (!isSinglePageMode()) {
                if (issue != null) {
                    PressReaderApplication.instance.getSettings().setSinglePageMode(issue.getCid(), true);
                }
                switchToSinglePage();
            }
            handled = true;
        } else if (item.getItemId() == android.R.id.home && myLibraryMode) {
            finish();
            handled = true;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (articleView != null && articleView.getArticleController() != null) {
            articleView.getArticleController().onActivityResult(requestCode, resultCode, data);
        }

        if (readingHelper != null) {
            readingHelper.handleActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 0:
                        if (data != null) {
                            // A page sent back by the article screen is rounded down to even in
                            // double-page mode, as in openPage, and then stored on the issue.
                            int requestedPageNumber = data.getIntExtra("com.evsanor.pressreader.android.PageNumber", pageNumber);

                            if (requestedPageNumber > 1 && !isSinglePageMode()) {
                                requestedPageNumber -= requestedPageNumber % 2;
                            }
                            if (requestedPageNumber != pageNumber) {
                                pageNumber = requestedPageNumber;
                                issue.setCurrentPage(requestedPageNumber);
                            }
                        }

                        // Without a current page, for example once the layout has been released,
                        // the activity finishes.
                        PageInfo page = getCurrentPage();
                        if (page == null) {
                            finish();
                        } else {
                            renderView.setCurrentPage(page);
                            // A SmartFlow setting changed while the article screen was open needs
                            // new views, so the returned article id is handed to the next instance
                            // and the activity is recreated.
                            if (smartFlowAtStart != PressReaderApplication.instance.getConfig().isSmartFlowEnabled()) {
                                if (data != null) {
                                    pendingArticleId = data.getStringExtra("com.evsanor.pressreader.android.ArticleId");
                                }
                                recreate();
                            }
                        }
                        break;
                    // Result codes 1 and 3 are passed on to this activity's caller.
                    case 1:
                    case 3:
                        setResult(resultCode);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // Result codes 1, 2 and 3 are passed on and end the activity. RESULT_OK with data
                // moves to the returned page, and any other result rereads the issue's current
                // page.
                if (resultCode != 3 && resultCode != 1 && resultCode != 2) {
                    if (resultCode == RESULT_OK && data != null) {
                        int requestedPageNumber = data.getIntExtra("com.evsanor.pressreader.android.PageNumber", pageNumber);

                        if (requestedPageNumber > 1 && !isSinglePageMode()) {
                            requestedPageNumber -= requestedPageNumber % 2;
                        }
                        if (requestedPageNumber != pageNumber) {
                            pageNumber = requestedPageNumber;
                            issue.setCurrentPage(requestedPageNumber);
                        }
                    } else {
                        pageNumber = issue.getCurrentPage();
                    }

                    renderView.setCurrentPage(getCurrentPage());
                } else {
                    setResult(resultCode);
                    finish();
                }
                break;
            case 3:
                // Result code 3 opens the returned article in the article view when it is showing,
                // or otherwise jumps to its page and highlights it.
                if (resultCode == 3 && issue.layout != null) {
                    Article article = issue.layout.findArticle(data.getStringExtra("article_id"));
                    if (article != null) {
                        if (isArticleShown()) {
                            openArticle(article);
                        } else {
                            renderView.setCurrentPage(article.page);
                            renderView.highlightArticle(article);
                        }
                    }
                }
                break;
            case 511:
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_issue_id", issue.getIssueId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (actionsMenu != null && actionsMenu.isShowing()) {
            actionsMenu.dismiss();
            actionsMenu = null;
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new ReloadRunnable(this), 250L);
        }

        configChanging = true;
        updateViewMode();
        configChanging = false;
        tooltip.show(1000L);
    }

    private boolean hasPageSwitcher() {
        return viewSwitcher != null;
    }

    final void updateViewMode() {
        // The page view mode is left unchanged while an article covers it.
        if (isArticleShown()) {
            return;
        }

        // Landscape with a switcher follows the per-issue flag. Portrait, or a device without a
        // switcher, is always forced to the single-page view and hides the toggle.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && hasPageSwitcher()) {
            if (modeItem != null) {
                modeItem.setVisible(true);
            }
            if (issue != null && PressReaderApplication.instance.getSettings().isSinglePageMode(issue.getCid())) {
                switchToSinglePage();
            } else {
                switchToDoublePage();
            }
        } else {
            switchToSinglePage();
            if (modeItem != null) {
                modeItem.setVisible(false);
            }
        }
    }

    private void setupRenderView() {
        // The stub is inflated only on the first call; after that findViewById returns null for
        // it. Large screens get the layout with the single/double switcher, and others only the
        // single-page view.
        ViewStub stub = (ViewStub) findViewById(R.id.viewStub);
        if (stub != null) {
            if (ScreenUtils.screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                stub.setLayoutResource(R.layout.newspaper_view_doublepage);
            } else {
                stub.setLayoutResource(R.layout.newspaper_view_singlepage);
            }
            stub.inflate();
        }

        viewSwitcher = (ViewSwitcher) findViewById(R.id.newspaper_view_switcher);
        // With a switcher the view in use is whichever child it shows; without one it is the
        // single-page view.
        renderView = viewSwitcher != null ? (BaseRenderView) viewSwitcher.getCurrentView() : (BaseRenderView) findViewById(R.id.newspaper_view_single);

        Configuration configuration = getResources().getConfiguration();
        // A double-page view showing in portrait is switched to the single-page child straight
        // away.
        if (viewSwitcher != null && renderView instanceof DoublePageNewspaperView) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT || !hasPageSwitcher()) {
                viewSwitcher.showNext();
                renderView = viewSwitcher != null ? (BaseRenderView) viewSwitcher.getCurrentView() : (BaseRenderView) findViewById(R.id.newspaper_view_single);
            }
        }

        // Without any page view the activity cannot show the issue and finishes.
        if (renderView == null) {
            finish();
        } else {
            renderView.setPdf(pdfController != null);
            renderView.prepare();
            renderView.setBackgroundColor(issue.getPosition());
            renderView.setRightToLeftOrientation(rightToLeft);
            renderView.setController(pdfController);
            renderView.setReadingMapListener(new RenderCallback(this));
            renderView.setListener(new RenderListener());

            // With bars over the content, the page view is padded by the action-bar height plus 2
            // at the top and the slider's section height plus 2 at the bottom.
            if (!PressReaderApplication.instance.getSettings().isSingleTapZoom()) {
                renderView.setPaddingTop(getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + DEFAULT_INSETS_TOP,
                        getResources().getDimensionPixelSize(R.dimen.slider_sections_height) + DEFAULT_INSETS_BOTTOM);
            }
            renderView.setVisibility(View.VISIBLE);
        }
    }


    public void updatePageViews() {
        if (pendingViews != null && pendingViews.size() > 0) {
            for (Adget region : pendingViews) {
                // During a configuration change, regions on the current page are reattached and
                // the rest are laid out again, and the set is kept. Otherwise every region is laid
                // out and the set is emptied.
                if (configChanging && region.getPageNumber() == pageNumber) {
                    region.onAttached();
                } else {
                    region.onLayout(windowContent);
                }
            }
            if (!configChanging) {
                pendingViews.clear();
            }
        }
        if (issue == null || issue.layout == null) {
            return;
        }
        // Page numbers are one-based, so page 5 is index 4 of the section list.
        PageInfo page = (PageInfo) issue.layout.getSectionList(false).get(issue.getCurrentPage() - 1);

        // A spread is labelled by its left page, so a right page other than the first spread or
        // the last page steps back one.
        if (!isSinglePageMode()) {
            if (!page.isFirstSpread() && !page.isLastPage() && page.isRightPage()) {
                page = page.getPrevious();
            }
        }

        String pagesStr;
        // A spread shows two numbers, for example "4 - 5". In right-to-left issues the higher
        // number comes first, as "5 - 4". Single-page mode, the first page and the last page show
        // one number.
        if (isSinglePageMode() || page.isFirstSpread() || page.isLastPage()) {
            pagesStr = String.format(getString(R.string.title_page), page.pageNumber,
                    issue.getRegionCount());
        } else {
            if (rightToLeft) {
                pagesStr = String.format(getString(R.string.title_page), (page.pageNumber + 1) + " - " + page.pageNumber,
                        issue.getRegionCount());
            } else {
                pagesStr = String.format(getString(R.string.title_page), page.pageNumber + " - " + (page.pageNumber + 1),
                        issue.getRegionCount());
            }
        }

        // The label goes into the tablet top bar, or after the date in the phone subtitle, for
        // example "dd MMM yyyy | label".
        if (ScreenUtils.isTablet()) {
            pagesText.setText(pagesStr);
        } else {
            getDelegate().getSupportActionBar().setSubtitle(dateText + " | " + pagesStr);
        }
    }

    @Override
    protected final boolean isSleepSupported() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(hideBarsRunnable);

        if (ev.getY() <= 64.0F * ScreenUtils.density) {
            topEdgeTouched = false;
        }

        if (this.pageSlider != null) {
            PageSliderView slider = this.pageSlider;
            if (slider.getVisibility() == View.VISIBLE && PageSliderView.isViewVisible(slider.pagesLayout)) {
                // A touch above the slider hides it sooner than scheduled.
                Display defaultDisplay = ((WindowManager) PressReaderApplication.instance.getSystemService("window")).getDefaultDisplay();
                // Applies to touches between the top of the screen and the top of the slider's two
                // strips. Example: a 1920 px display with strips of 100 and 300 px covers y from 0
                // to 1520. The hide is brought forward to 300 ms only when it is scheduled more
                // than 500 ms away.
                if (ev.getY() > 0.0F
                        && ev.getY() < defaultDisplay.getHeight() - (slider.sectionLayout.getHeight() + slider.pagesLayout.getHeight())
                        && slider.hideAtMillis > 0L
                        && System.currentTimeMillis() + 300L + 200L < slider.hideAtMillis) {
                    slider.scheduleHide(300L);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Link and region actions from the page view, chosen by the object's type.
     */
    public void handleAction(Object object) {
        if (object instanceof NameValueEvent) {
            NameValueEvent attribute = (NameValueEvent) object;
            if (attribute.type.equalsIgnoreCase("Phone")) {
                // With no app to dial or send mail, the failure is printed and nothing else
                // happens.
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", attribute.value, null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (attribute.type.equalsIgnoreCase("Email")) {
                try {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", attribute.value, null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (attribute.type.equalsIgnoreCase("Url")) {
                String url = attribute.value;
                if (!url.startsWith("http")) {
                    url = String.format("http://%s", attribute.value);
                }
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.navigate_external_link, url).replace("NewsKiosk", getString(R.string.app_name)))
                        .setNegativeButton(R.string.btn_no, new DismissDialogListener(this))
                        .setPositiveButton(R.string.btn_yes, new OpenUrlClickListener(this, url))
                        .show();
            } else if (attribute.type.equalsIgnoreCase("Page")) {
                // The page number is rounded down to even in double-page mode; a value that is not
                // a number is caught and ignored.
                try {
                    int requestedPageNumber = Integer.parseInt(attribute.value);
                    if (requestedPageNumber > 1 && !isSinglePageMode()) {
                        requestedPageNumber -= requestedPageNumber % 2;
                    }
                    if (requestedPageNumber != pageNumber) {
                        pageNumber = requestedPageNumber;
                        issue.setCurrentPage(requestedPageNumber);
                        renderView.setCurrentPage(getCurrentPage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (object instanceof ArticleRef) {
            try {
                // The article's page is rounded down to even in double-page mode. The jump, the
                // page analytics and the highlight happen only when that page differs from the one
                // shown.
                Article article = ((ArticleRef) object).getArticle();
                int requestedPageNumber = article.page.pageNumber;
                if (requestedPageNumber > 1 && !isSinglePageMode()) {
                    requestedPageNumber -= requestedPageNumber % 2;
                }
                if (requestedPageNumber != pageNumber) {
                    pageNumber = requestedPageNumber;
                    issue.setCurrentPage(requestedPageNumber);
                    AnalyticsTracker analytics = PressReaderApplication.instance.getAnalytics();
                    issue.getCid();
                    issue.getDate();
                    analytics.trackPage(pageNumber);
                    renderView.setCurrentPage(getCurrentPage());
                    renderView.highlightArticle(article);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object instanceof PageRef) {
            PageRef pageRef = (PageRef) object;
            try {
                // Same rounding and page tracking as for an article link, but without a highlight.
                int requestedPageNumber = pageRef.pageNumber;
                if (requestedPageNumber > 1 && !isSinglePageMode()) {
                    requestedPageNumber -= requestedPageNumber % 2;
                }
                if (requestedPageNumber != pageNumber) {
                    pageNumber = requestedPageNumber;
                    issue.setCurrentPage(requestedPageNumber);
                    AnalyticsTracker analytics = PressReaderApplication.instance.getAnalytics();
                    issue.getCid();
                    issue.getDate();
                    analytics.trackPage(pageNumber);
                    renderView.setCurrentPage(getCurrentPage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object instanceof Article) {
            openArticle((Article) object);
        } else if (object instanceof Adget) {
            // Videos are attached over the window content at the current page and kept in
            // pendingViews. Galleries and web content open in their own activities, and other
            // media types are ignored.
            Adget region = (Adget) object;
            switch (region.getMediaType()) {
                case video:
                case youtube: {
                    if (pendingViews == null) {
                        pendingViews = new HashSet<>();
                    }
                    VideoMediaRegion videoRegion = (VideoMediaRegion) region;
                    videoRegion.setPageNumber(pageNumber);
                    videoRegion.attach(this, windowContent);
                    pendingViews.add(region);
                    break;
                }
                case imageGallery: {
                    PressReaderApplication.instance.getIntentFactory();
                    Intent intent = new Intent(PressReaderApplication.instance, ArticleImageGallery.class);
                    intent.putStringArrayListExtra("resource_ids", region.getGalleryLinks());
                    startActivity(intent);
                    break;
                }
                case webView: {
                    PressReaderApplication.instance.getIntentFactory();
                    startActivity(IntentFactory.webViewerIntent(region.getWebViewUrl()));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Hides the slider and bars and returns focus to the page view for key input.
     */
    final void hideSliderAndBars() {
        if (pageSlider != null) {
            pageSlider.setSliderVisible(false, true);
        }
        setBarsVisible(false);
        if (renderView != null) {
            renderView.requestFocus(View.FOCUS_DOWN);
        }
    }

    /**
     * Returns null until the layout has loaded; page numbers are one-based, so the index is the
     * current page minus one.
     */
    final PageInfo getCurrentPage() {
        PageInfo page = null;
        if (issue != null) {
            Issue layout = issue.layout;
            if (layout != null && layout.getSectionList(false) != null) {
                page = (PageInfo) layout.getSectionList(false).get(issue.getCurrentPage() - 1);
            }
        }
        return page;
    }

    final boolean isSinglePageMode() {
        return renderView != null && renderView.isSinglePage();
    }

    @Override
    public void onBackPressed() {
        if (isArticleShown()) {
            articleView.getArticleController().goBack();
        } else if (pageSlider != null && PageSliderView.isViewVisible(pageSlider.pagesLayout)) {
            if (PressReaderApplication.instance.getSettings().isSingleTapZoom()) {
                hideSliderAndBars();
            } else {
                pageSlider.setSliderVisible(false, false);
            }
        } else if (pendingViews != null && pendingViews.size() > 0) {
            boolean showRattingAndClose = true;
            for (Iterator<Adget> iterator = pendingViews.iterator(); iterator.hasNext(); ) {
                Adget region = iterator.next();
                // Each region that handles the back press is removed from the set.
                if (region.onTouch(windowContent)) {
                    iterator.remove();
                    showRattingAndClose = false;
                }
            }
            if (showRattingAndClose) {
                showRateOrExit();
            }
        } else {
            showRateOrExit();
        }
    }

    private void showRateOrExit() {
        // The prompt needs more than two page changes, the rating setting on, a paid service, and
        // at least seven issues marked read. Example: seven read issues and one paid service show
        // the dialog and keep the activity open; six read issues exit.
        if (backPressCount > 2) {
            RateDialog rateDialog = new RateDialog(this);
            boolean askForRating = false;
            if (PressReaderApplication.instance.getSettings().shouldAskRate()) {
                boolean hasActivatedService = false;
                Iterator<Service> iterator = PressReaderApplication.instance.getServiceManager().getServices(false, false).iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isPaid()) {
                        hasActivatedService = true;
                        break;
                    }
                }
                if (hasActivatedService) {
                    int readCount = 0;
                    for (MyLibraryItem item : PressReaderApplication.instance.getLibrary().getItems()) {
                        readCount = item.isMarkedRead() ? readCount + 1 : readCount;
                    }
                    askForRating = readCount >= 7;
                }
            }
            if (askForRating) {
                // Records that the prompt was shown before the dialog opens.
                PressReaderApplication.instance.getSettings().setRateAsk(2);
                AlertDialog.Builder builder = new AlertDialog.Builder(rateDialog.context);
                builder.setTitle(R.string.rate_us);
                builder.setMessage(rateDialog.context.getString(R.string.rate_body, rateDialog.context.getString(R.string.app_name)));
                builder.setPositiveButton(R.string.rate, new RateClickListener(rateDialog));
                builder.setNeutralButton(R.string.rate_ask_later, new RateLaterClickListener(rateDialog));
                builder.setNegativeButton(R.string.rate_do_not_ask_anymore, new RateNeverClickListener(rateDialog));
                builder.create().show();
                return;
            }
        }

        // super.onBackPressed can throw after the state has been saved; the exception is swallowed
        // and the activity stays.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // Can't execute on state loss.
        }
    }

    protected final void openArticle(Article article) {
        // Nothing opens before the layout has loaded or when the issue cannot be opened.
        if (issue.layout == null || !issue.isOpenable()) {
            return;
        }

        boolean transactionStarted = false;
        // SmartFlow articles load in the inline article view. Otherwise the article screen starts
        // with request code 1, and its result is handled in onActivityResult.
        if (PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && articleView != null &&
                !issue.isHidden() && !issue.isFavorite()) {
            articleView.loadSmartFlow(article);
            topEdgeTouched = false;
            transactionStarted = true;
            setBarsVisible(true);

            AnalyticsTracker analytics = PressReaderApplication.instance.getAnalytics();
            issue.getCid();
            issue.getDate();
            analytics.trackArticleView();
        } else {
            if (article != null) {
                transactionStarted = true;
                Intent intent = PressReaderApplication.instance.getIntentFactory().articleIntent(article.getArticleId());
                startActivityForResult(intent, 1);
            }
        }
        // The page view is recycled whenever either path has started, since it is covered while
        // the article shows.
        if (transactionStarted) {
            renderView.recycle();
        }
    }

    final BaseRenderView getActiveRenderView() {
        // With a switcher, the view in use is the switcher's current child rather than the
        // renderView field.
        return viewSwitcher != null ? (BaseRenderView) viewSwitcher.getCurrentView() : renderView;
    }

    private void switchToSinglePage() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        BaseRenderView.RenderViewState renderViewState = null;
        if (modeItem != null) {
            modeItem.setIcon(R.drawable.i_doublepage);
        }
        if (viewSwitcher != null) {
            // The view state is read before the switch, so the single-page view can restore the
            // same page and zoom.
            if (viewSwitcher.getCurrentView() instanceof BaseRenderView) {
                BaseRenderView currentRenderView = (BaseRenderView) viewSwitcher.getCurrentView();
                if (currentRenderView.hasRenderViewState()) {
                    renderViewState = currentRenderView.getRenderViewState();
                }
            }
            // The switcher moves only when the double-page view is showing; the old view is
            // recycled first.
            if (!(viewSwitcher.getCurrentView() instanceof SinglePageNewspaperView)) {
                if (renderView != null) {
                    renderView.recycle();
                }
                viewSwitcher.showNext();
            }
        } else if (renderView != null) {
            BaseRenderView currentRenderView = renderView;
            if (currentRenderView.hasRenderViewState()) {
                renderViewState = currentRenderView.getRenderViewState();
            }
        }

        // Rebinds renderView and its listeners to the view now shown.
        setupRenderView();

        if (issue.layout != null) {
            // Without a saved page, a state is made for the section at pageNumber. pageNumber then
            // follows the page that will actually show.
            if (renderViewState == null || renderViewState.page == null) {
                renderViewState = new BaseRenderView.RenderViewState();
                renderViewState.page = issue.layout.getSection(pageNumber);
            }
            if (renderViewState.page != null) {
                pageNumber = renderViewState.page.pageNumber;
            }
            renderView.setCurrentPage(renderViewState.page);
            renderView.restoreState(renderViewState);
        }
        refreshSearchText();
    }

    private void switchToDoublePage() {
        // Double-page mode needs the switcher, so devices with only the single-page layout stay
        // single.
        if (isFinishing() || viewSwitcher == null) {
            return;
        }

        if (modeItem != null) {
            modeItem.setIcon(R.drawable.i_singlepage);
        }

        BaseRenderView.RenderViewState renderViewState = null;
        BaseRenderView currentRenderView = (BaseRenderView) viewSwitcher.getCurrentView();
        // The state is taken from the current child, and the switcher moves only when that child
        // is the single-page view.
        if (currentRenderView != null) {
            if (currentRenderView.hasRenderViewState()) {
                renderViewState = currentRenderView.getRenderViewState();
            }
            if (currentRenderView.isSinglePage()) {
                if (renderView != null) {
                    renderView.recycle();
                }
                viewSwitcher.showNext();
            }
        }
        setupRenderView();

        // Round the page number down to an even one.
        pageNumber = pageNumber > 1 ? (pageNumber / 2) * 2 : pageNumber;

        // Example: pageNumber 5 becomes 4 above, and section 4 is requested; the saved zoom state
        // is restored after the page is set.
        if (issue.layout != null) {
            renderView.setCurrentPage(issue.layout.getSection(pageNumber));
            if (renderViewState != null) {
                renderView.restoreState(renderViewState);
            }
        }
        refreshSearchText();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        if (layoutListener != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }

        releaseResources();

        // The page view is recycled and its touch and page listeners dropped before the field is
        // cleared.
        BaseRenderView renderView = this.renderView;
        if (renderView != null) {
            renderView.recycle();
            renderView.setOnTouchListener(null);
            renderView.setListener(null);
        }
        this.renderView = null;

        // The root view is detached last, before the superclass tears down the activity.
        View windowNewpaperView = findViewById(R.id.newspaperview_window);
        if (windowNewpaperView != null) {
            DisplayUtils.detach(windowNewpaperView);
        }

        super.onDestroy();
    }

    /**
     * Each step clears the field it releases, so a second call, as from finish followed by
     * onDestroy, skips work already done.
     */
    private void releaseResources() {
        subscriptions.clear();
        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(hideBarsRunnable);

        if (tooltip != null) {
            tooltip.dismiss();
        }

        // The page data is dropped, so getCurrentPage returns null from here on.
        if (issue != null) {
            issue.layout = null;
        }

        if (pdfController != null) {
            pdfController.release();
            pdfController = null;
        }

        // The proxy's listener is cleared at once, and BlankPageRunnable is posted to the main
        // handler with the proxy.
        if (signalRProxy != null) {
            SignalRProxy proxy = signalRProxy;
            proxy.listener = null;
            MainHandler.initHandler();
            MainHandler.handler.post(new BlankPageRunnable(proxy));
            signalRProxy = null;
        }

        if (readingHelper != null) {
            readingHelper.close();
            readingHelper = null;
        }

        // The slider is marked released and its listener, timer, task runner, pending high-quality
        // task, page thumbnails and scroll and touch listeners are all cleared.
        if (pageSlider != null) {
            PageSliderView slider = pageSlider;
            slider.released = true;
            slider.listener = null;
            slider.currentPage = null;
            slider.handler.removeCallbacks(slider.highQualityRunnable);
            slider.handler = null;
            slider.cancelTimer();
            slider.taskRunner.shutdown();
            if (slider.highQualityTask != null) {
                slider.highQualityTask.cancel();
            }
            slider.pagesLayout.scrollChild.removeAllViews();
            // Click listeners are cleared on each section label, so the labels keep no reference
            // to the slider's owner.
            for (int i = 0; i < slider.sectionLayout.scrollChild.getChildCount(); i++) {
                View child = slider.sectionLayout.scrollChild.getChildAt(i);
                child.setOnClickListener(null);
            }
            // The zip file is closed even if closing fails; the field is set to null either way.
            if (slider.zipFile != null) {
                try {
                    slider.zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    slider.zipFile = null;
                }
            }
            slider.pagesLayout.scrollView.scrollListener = null;
            slider.sectionLayout.scrollView.scrollListener = null;
            slider.pagesLayout.scrollView.setOnTouchListener(null);
            pageSlider = null;
        }

        DataStorageHelper.deleteRecursive(DataStorageHelper.getCacheDirFor("temp/index_word_highlight"));
    }

    @Override
    public final boolean onQuery(SearchDatabase.SearchQuery query) {
        boolean handled = false;
        if (articleView != null) {
            handled = true;
            MainHandler.initHandler();
            MainHandler.handler.post(new SearchResultRunnable2(this, query));
        }
        return handled;
    }

    public final void updateCommentsCount() {
        // Comment counts need the network; offline, neither the proxy nor the task is started.
        if (!NetworkMonitor.isConnected()) {
            return;
        }
        if (signalRProxy == null) {
            // The proxy is a WebView, so it is created on the UI thread.
            runOnUiThread(new SignalRProxyLoader(this));
        }
        PressReaderApplication.instance.getTaskExecutor().submit(new CommentsCountTask(this, "NewspaperView updateCommentsCount"));
    }

    @Override
    public void finish() {
        releaseResources();
        super.finish();
    }

    /**
     * The popup is built fresh each time: listen for a listenable issue, font size while the
     * article shows, translate when the conditions below hold, and the page list on smaller
     * screens. The settings items follow, and the menu's action view is the anchor.
     */
    final void showActionsMenu() {
        View view = findViewById(R.id.menu_actions);
        if (actionsMenu != null) {
            actionsMenu.dismiss();
        }

        actionsMenu = ToolbarPopup.create(this);

        List<MenuItem2> menus = new ArrayList<>();

        if (issue.isListenable()) {
            menus.add(new MenuItem2(0, R.drawable.i_radio_light, PressReaderApplication.instance.getString(R.string.btn_listen),
                    null, new NextIssueMenuCallback(this)));
        }

        if (isArticleShown()) {
            menus.add(new MenuItem2(0, R.drawable.am_font, PressReaderApplication.instance.getString(R.string.btn_font_size),
                    null, new FontsMenuCallback(this)));
        }

        // Translate needs the article view, SmartFlow enabled, a default service, no service with
        // access, at least one service without a custom URL, and a connection. It also needs the
        // article to be on screen, or a preview issue that is neither favorite nor downloaded.
        if (articleView != null && PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && ServiceRepository.getDefaultService() != null
                && !PressReaderApplication.instance.getServiceManager().hasAvailableService()) {

            boolean showTranslationMenu = false;
            Iterator<Service> iterator = PressReaderApplication.instance.getServiceManager().getServices(false, false).iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().hasCustomUrl()) {
                    showTranslationMenu = true;
                    break;
                }
            }

            if (showTranslationMenu && NetworkMonitor.isConnected()) {
                boolean showArticle = articleView.getVisibility() == View.VISIBLE;
                if (showArticle || !issue.isFavorite() && issue.isPreviewable() && !issue.isDownloaded()) {
                    menus.add(new MenuItem2(0, R.drawable.am_translate, PressReaderApplication.instance.getString(R.string.translate),
                            null, new IssueMenuCallback(this)));
                }
            }
        }
        // A header and then one entry per section group. A group is checked when the current page
        // lies between its first and last page; pages 4 to 7 with the reader on 5 are checked. The
        // label shows one page name or "first - last".
        if (ScreenUtils.screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE && issue.layout != null) {
            menus.add(new MenuItem2(1, 0, PressReaderApplication.instance.getString(R.string.table_of_contents),
                    null, null));

            int currentPageNumber = issue.getCurrentPage();

            for (PageInfo.PageSelection selection : issue.layout.getGroupedSections()) {
                int page = selection.page.pageNumber;
                boolean checked = selection.page.pageNumber <= currentPageNumber && currentPageNumber <= selection.current.pageNumber;
                String pages = selection.page.pageName.equals(selection.current.pageName) ? selection.page.pageName : String.format("%s - %s", selection.page.pageName, selection.current.pageName);
                // The section name is used unless it is empty or is just the page number;
                // otherwise the entry reads as the page button text plus the page name.
                String sectionsString = !TextUtils.isEmpty(selection.page.sectionName) && !selection.page.sectionName.equals(String.valueOf(selection.page.pageNumber))
                        ? selection.page.sectionName
                        : PressReaderApplication.instance.getString(R.string.btn_page) + " " + selection.page.pageName;

                MenuItem2 menuItem = new MenuItem2(0, sectionsString, pages, checked, new PageSelectCallback(this, page));
                menuItem.layoutResId = R.layout.menu_list_item_light_noicon;
                menus.add(menuItem);
            }
        }

        addSleepMenuItem(actionsMenu, menus);

        actionsMenu.setAdapter(new MenuItem2.StyledMenuAdapter(this, menus));
        actionsMenu.setAnchorView(view);
        actionsMenu.show();
    }

    @Override
    protected final void addSleepMenuItem(ToolbarPopup popup, List<MenuItem2> menus) {
        List<MenuItem2> settingsItems = new ArrayList<>();

        if (isArticleShown()) {
            MenuItem2 item = new MenuItem2(R.drawable.am_smartflow, getString(R.string.btn_text_smart),
                    null, false, new ToggleTextModeCallback(this, popup));

            item.subtitle = PressReaderApplication.instance.getConfig().isSmartFlowEnabled() ? getString(R.string.on) : getString(R.string.off);

            settingsItems.add(item);
        } else {
            MenuItem2 item = new MenuItem2(R.drawable.am_smartzoom, getString(R.string.smart_zoom),
                    null, false, new ToggleHighlightCallback(this, popup));

            item.subtitle = PressReaderApplication.instance.getSettings().isSmartZoom() ? getString(R.string.on) : getString(R.string.off);

            settingsItems.add(item);

            item = new MenuItem2(R.drawable.am_fullscreen, getString(R.string.full_sreen_setting),
                    null, false, new ToggleSettingCallback(this, popup));

            item.subtitle = PressReaderApplication.instance.getSettings().isSingleTapZoom() ? getString(R.string.on) : getString(R.string.off);

            settingsItems.add(item);

            item = new MenuItem2(R.drawable.am_highlight, getString(R.string.show_highlights_full_screen),
                    null, false, new ToggleOptionCallback(this, popup));

            item.subtitle = PressReaderApplication.instance.getSettings().showHighlightFullScreen ? getString(R.string.on) : getString(R.string.off);

            settingsItems.add(item);
        }

        super.addSleepMenuItem(popup, settingsItems);

        if (!settingsItems.isEmpty()) {
            menus.add(new MenuItem2(1, 0, getString(R.string.main_settings), null, null));
            menus.addAll(settingsItems);
        }
    }

    @Override
    public final void setBarsVisible(boolean active) {
        if (supportsImmersive()) {
            if (active) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }

        super.setBarsVisible(active);

        if (!PressReaderApplication.instance.getSettings().showHighlightFullScreen && renderView != null) {
            renderView.postInvalidate();
        }

        MainHandler.initHandler();
        MainHandler.handler.removeCallbacks(hideBarsRunnable);
        if (active) {
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(hideBarsRunnable, 3000L);
        } else {
            if (articleView == null || articleView.getVisibility() != View.VISIBLE) {
                if (searchLayout != null) {
                    searchLayout.clearFocus();
                    searchLayout.searchText.dismissDropDown();
                    searchLayout.hideKeyboard();
                }
            }
        }
    }

    /**
     * Callbacks from the HTML article view that keep the page view, menu and title in step with
     * it.
     */
    class ArticleViewListener extends ArticleHtmlWebViewRoot.ArticleHtmlListener {
        final NewspaperView newspaperView = NewspaperView.this;

        @Override
        public final void onDismiss() {
            articleView.hideAndShow(false, false);
            renderView.requestFocus(View.FOCUS_DOWN);
        }

        @Override
        public final void onReady() {
            runOnUiThread(new UpdateRunnable(this));
        }

        @Override
        public final void onRefresh() {
            // Back at the text view's first level closes it (as Escape does), back to the reader's page.
            articleView.hideAndShow(false, false);
            supportInvalidateOptionsMenu();
            updateTitle(NewspaperView.this);
            refreshSearchText();
        }

        @Override
        public final void onStringInt(String articleId, int scrollYLeft) {
            runOnUiThread(new ScrollRunnable(this, articleId, scrollYLeft));
        }

        @Override
        public final void onStringPair(String articleId, String readID) {
            applyBookmark(NewspaperView.this, articleId, readID, false);
        }
    }

    /**
     * A WebView used as a bridge for messages from page script. Script, clients and the "jwindow"
     * interface are set up only when jsEnabled is true; with jsEnabled false, callPending posts
     * nothing.
     */
    public static class SignalRProxy extends WebView {
        Callback listener;
        private boolean ready;
        final JsBridge jsBridge = new JsBridge();
        final boolean jsEnabled = false;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        public SignalRProxy(Context context) {
            super(context);
            if (jsEnabled) {
                getSettings().setJavaScriptEnabled(true);
                setWebViewClient(new WebViewClient());
                setWebChromeClient(new WebChromeClient());
                addJavascriptInterface(jsBridge, "jwindow");
            }
        }

        /**
         * Before the page reports ready, the call is posted again 100 ms later through
         * SubscribeRunnable; once it is ready, HubSubscribeRunnable is posted at once.
         */
        public final void callPending(String id, String message) {
            if (jsEnabled) {
                if (!ready) {
                    MainHandler.initHandler();
                    MainHandler.handler.postDelayed(new SubscribeRunnable(this, id, message), 100L);
                } else {
                    MainHandler.initHandler();
                    MainHandler.handler.post(new HubSubscribeRunnable(this, id, message));
                }
            }
        }

        public interface Callback {
            void onCall(String str, String str2);
        }

        /**
         * Methods exposed to page script as "jwindow": call forwards a hub name and message to the
         * listener when one is set, and ready sets the flag that callPending checks.
         */
        private final class JsBridge {
            @JavascriptInterface
            public final void call(String hubName, String message) {
                if (SignalRProxy.this.listener != null) {
                    SignalRProxy.this.listener.onCall(hubName, message);
                }
            }

            @JavascriptInterface
            public final void ready() {
                SignalRProxy.this.ready = true;
            }

            private JsBridge() {
            }
        }
    }
}
