/*
 * Sets up the news feed screen: a custom title view in the support action bar, and the HTML
 * article view in the view mode named by the intent's "mode" extra, or TopNews when the extra is
 * absent. A background ContentLoadTask starts only when ServiceRepository has a default service.
 * The options menu adds a collapsible search action and an actions item that opens a popup with
 * radio, font and issue entries. Small listener classes in the package call back into the
 * package-private hooks (title, bar, progress, content, focus) to change the views. Those hooks
 * use views found in onCreate, so onCreate must run before them, and the search view exists only
 * after the options menu is built.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.search.SearchLayout;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: the HTML article view in the mode of the "mode" extra (an
 * ArticleHtmlController.ViewMode name), with search, the feed's menu (issue, fonts, radio), the
 * feed title in the action bar and the default service's subscription status.
 */
public class Newsfeed extends NavigationActivity {
    /**
     * Package-private so the listener classes can reach the view directly, as
     * NewsfeedSearchResultListener does for search results.
     */
    ArticleHtmlWebViewRoot articleView;
    /** The same view, as the host of the JavaScript main menu. */
    ArticleHtmlWebViewRoot articleHtmlView;
    /**
     * Taken from the article view only after setupArticle has run, so it is null before the end of
     * onCreate.
     */
    ArticleHtmlController feedController;
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu is first built and is replaced
     * each time the menu is rebuilt.
     */
    SearchLayout searchView;
    /**
     * The support action bar itself, so hiding it hides both the title and the search action.
     */
    ActionBar searchBar;
    TextView titleView;
    ToolbarPopup menuPopup;
    View overlayView;
    private View progressView;
    /**
     * Null when ServiceRepository has no default service; both background loads check it before
     * starting.
     */
    Service service;
    AccessInfo accessInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed);
        articleView = (ArticleHtmlWebViewRoot) findViewById(R.id.articleViewHTMLRoot);
        // Both fields refer to one object, so a change made through either is seen through the
        // other.
        articleHtmlView = articleView;
        articleView.listener = new ArticleWebCallback(this);
        progressView = findViewById(R.id.progress_bar);
        overlayView = findViewById(R.id.newsfeed_overlay);

        searchBar = getDelegate().getSupportActionBar();
        // Inflated with no parent, then placed in the bar as its custom view.
        View title = LayoutInflater.from(this).inflate(R.layout.newsfeed_title, null);
        titleView = (TextView) title.findViewById(R.id.title);
        titleView.setText(R.string.newsfeed);
        searchBar.setCustomView(title);
        searchBar.setDisplayShowCustomEnabled(true);
        setTitleVisible(true);

        ArticleHtmlController.ViewMode mode = ArticleHtmlController.ViewMode.TopNews;
        // With the extra absent the TopNews default stays; with it present, for example "Search",
        // the mode becomes ViewMode.Search.
        String modeName = getIntent().getStringExtra("mode");
        if (modeName != null) {
            // valueOf throws IllegalArgumentException for a name that is not a ViewMode constant,
            // so the extra must match a constant exactly.
            mode = ArticleHtmlController.ViewMode.valueOf(modeName);
        }
        // Must run before getArticleController on the next line, which reads the controller that
        // this call sets up.
        articleView.setupArticle(null, null, null, mode);
        feedController = articleView.getArticleController();

        service = ServiceRepository.getDefaultService();
        // Without a default service no load starts, so the subscription status is never fetched on
        // this screen.
        if (service != null) {
            new ContentLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem search = menu.add(0, R.id.menu_search, 0, R.string.label_search);
        // Built on the action bar's themed context so the search field follows the bar's theme
        // rather than the activity's.
        searchView = new SearchLayout(getDelegate().getSupportActionBar().getThemedContext());
        MenuItemCompat.setActionView(search, searchView);
        // COLLAPSE_ACTION_VIEW keeps the item as an icon until it is tapped, and then it expands
        // into the search layout.
        MenuItemCompat.setShowAsAction(search, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView.getController().resultCallback = new NewsfeedSearchResultListener(this);
        searchView.setSuggestionOnFocusChangeListener(new NewsfeedSearchFocusListener(this));
        MenuItem actions = menu.add(0, R.id.menu_actions, 1, R.string.more);
        actions.setIcon(R.drawable.am_view_grid);
        MenuItemCompat.setShowAsAction(actions, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_actions) {
            // The lookup finds the toolbar view of the actions item; showMenu falls back to the
            // article view as the anchor when it returns null.
            showMenu(findViewById(R.id.menu_actions));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMenu(View anchor) {
        // Any popup still open is dismissed first, so repeated taps never stack two popups.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        menuPopup = ToolbarPopup.create(this);
        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(0, R.drawable.i_radio_light, getString(R.string.btn_listen), null, new RadioMenuListener(this)));
        items.add(new MenuItem2(0, R.drawable.am_font, getString(R.string.btn_font_size), null, new FontsMenuListener(this)));
        items.add(new MenuItem2(0, 0, getString(R.string.menu_issue_open), null, new IssueMenuListener(this)));
        menuPopup.setAdapter(new MenuItem2.StyledMenuAdapter(this, items));
        // The anchor decides where the popup opens; a null anchor would leave it with nothing to
        // attach to.
        menuPopup.setAnchorView(anchor != null ? anchor : articleView);
        menuPopup.show();
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    final void showContent() {
        articleView.setVisibility(View.VISIBLE);
    }

    /** The article view reloaded: the subscription status shown with it is fetched again. */
    final void refreshFeedback() {
        // The same guard as in onCreate: with no default service nothing is reloaded.
        if (service != null) {
            new ContentLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void setMenuVisible(boolean visible) {
        if (visible) {
            searchBar.show();
        } else {
            searchBar.hide();
        }
    }

    /** The subscription status arrived: the menu shows what it allows. */
    final void onAccessInfoLoaded() {
        // Invalidating makes the activity call onCreateOptionsMenu again, which creates a new
        // SearchLayout and new listeners.
        supportInvalidateOptionsMenu();
    }

    final void onSearchFocused() {
        // The title stays hidden after focus is lost; it comes back only through a later
        // setTitleVisible(true) call.
        setTitleVisible(false);
    }

    /** Fades the hint view out; the last hint (no anchor) closes the overlay. */
    static Animation createToggleAnimation(Newsfeed feed, int index, View anchor, View target) {
        // The view fades from fully opaque to fully transparent.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300L);
        // Each index adds 100 ms of delay: index 0 starts at once, and index 3 starts after 300 ms
        // and ends at 600 ms.
        animation.setStartOffset(index * 100L);
        // Without fill-after the view would jump back to full opacity when the fade ends.
        animation.setFillAfter(true);
        // The listener is chosen by the anchor: a null anchor gets FeedAnimationEndListener, and
        // any other anchor gets ShowOnAnimationEndListener, which is given that anchor.
        if (anchor == null) {
            animation.setAnimationListener(new FeedAnimationEndListener(feed));
        } else {
            animation.setAnimationListener(new ShowOnAnimationEndListener(feed, anchor));
        }
        return animation;
    }

    /** The hints are gone: the bars come back and the drawer's menu is scrolled to its top. */
    static void onOverlayHidden(Newsfeed feed) {
        // Posting through runOnUiThread lets this be called from a thread other than the UI
        // thread; the runnable still touches the views on the UI thread.
        feed.runOnUiThread(new NewsfeedScrollRunnable(feed));
    }
}
