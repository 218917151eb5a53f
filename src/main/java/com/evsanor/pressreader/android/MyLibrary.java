/*
 * Runs the library screen as a ViewFlipper used as a stack of MyLibraryLayout pages. The
 * all-issues root page is always the first child, and the page shown is always the last one.
 * Opening a publication pushes a page; back and home pop it, and refreshView then makes the new
 * top current, refreshing the action bar and menu. One MyLibraryActionHandler serves every page
 * and the edit mode. A network listener and a timer task run for the activity's life, and at start
 * the screen offers either a storage transfer or the crash-report question, never both.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;
import com.evsanor.pressreader.android.search.SearchLayout;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;

/**
 * The library of downloaded issues: a flipper of library pages (the root list, and one page per
 * publication picked in the filter), an edit mode for the selected issues, and search.
 */
public class MyLibrary extends ToolbarActivity {
    /** Opens, downloads and deletes issues for every page; its callbacks drive the flipper. */
    protected MyLibraryActionHandler actionHandler;
    /** The same handler, as the holder of the edit mode's action mode and selection state. */
    MyLibraryActionHandler editState;
    /** The edit item of the options menu. */
    protected MenuItem menuItem;
    public SearchView searchView;
    public ViewFlipper viewFlipper;
    /** The page the flipper shows. */
    MyLibraryLayout currentLayout;
    ArticleHtmlWebViewRoot articleView;
    private boolean libraryEmpty;
    private final NetworkMonitor.NetworkStateListener networkListener = new MyLibraryRefreshListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.downloaded);
        // editState is the same object as actionHandler, not a second handler.
        actionHandler = new MyLibraryCallback(this, this);
        editState = actionHandler;
        setContentView(R.layout.my_library);
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        articleView = (ArticleHtmlWebViewRoot) findViewById(R.id.articleViewHTMLRoot);
        articleView.listener = new ArticleViewListener(this);
        // The article view starts empty in Search mode and shows articles opened from search.
        articleView.setupArticle(null, null, null, ArticleHtmlController.ViewMode.Search);
        // The root page has a null query, so it covers all publications; refreshView below needs
        // at least this one child.
        viewFlipper.addView(createLayout(getString(R.string.downloaded), null));
        refreshView();
        NetworkMonitor.registerListener(networkListener);
        new LoadTimersTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Issues kept in internal memory while the external storage was away are offered to move.
        if (DataStorageHelper.hasCachedData() && !DataStorageHelper.getStorageDir(true).equals(DataStorageHelper.getAppDataDir())) {
            runOnUiThread(new ConfirmTransferRunnable(this));
        } else if (Boolean.parseBoolean(getString(R.string.enable_google_analytics_crashreports))
                && !PressReaderApplication.instance.getSettings().isCrashReportAsked()) {
            askCrashReports();
        }
    }

    /** Asks once whether crash reports may be sent (the check box stops the question). */
    private void askCrashReports() {
        CheckBox dontAsk = new CheckBox(this);
        dontAsk.setId(R.id.dont_ask);
        dontAsk.setText(R.string.screens_dont_ask);
        new AlertDialog.Builder(this)
                .setMessage(R.string.screens_crash_report_question)
                .setView(dontAsk)
                .setPositiveButton(R.string.btn_no, new DontAskPositiveListener(this))
                .setNegativeButton(R.string.btn_yes, new DontAskNegativeListener(this))
                .show();
    }

    /** A library page; query limits it to one publication (its cid), null shows all. */
    protected MyLibraryLayout createLayout(String title, String query) {
        return new MyLibraryLayout(this, null, actionHandler, title, query);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the handler is released, so a late network change does not reach a
        // released handler.
        NetworkMonitor.unregisterListener(networkListener);
        actionHandler.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_library, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Only a SearchLayout has a controller to take the result callback; another SearchView
        // gets none.
        if (searchView instanceof SearchLayout) {
            ((SearchLayout) searchView).getController().resultCallback = new SearchResultListener(this);
        }
        menuItem = menu.findItem(R.id.menu_edit);
        // setLibraryEmpty can run before the menu exists, so the flag it stored is applied here.
        menuItem.setVisible(!libraryEmpty);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With a publication page open, home pops it; on the root page it goes to super.
        if (item.getItemId() == android.R.id.home && viewFlipper.getChildCount() > 1) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_edit) {
            startSupportActionMode(new MyLibraryActionModeCallback(this));
            return true;
        } else if (item.getItemId() == R.id.menu_actions) {
            currentLayout.showViewMenu(findViewById(R.id.menu_actions));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With only the root page, back leaves the screen as usual.
        if (viewFlipper.getChildCount() <= 1) {
            super.onBackPressed();
            return;
        }
        // The reference is taken before flipping; the old top is removed only after the previous
        // page is shown, so the flipper never shows a removed view.
        View top = viewFlipper.getCurrentView();
        viewFlipper.showPrevious();
        viewFlipper.removeView(top);
        setTabsEnabled(viewFlipper.getChildCount() > 1);
        refreshView();
    }

    /** Called before the flipper's pages change. */
    final void prepareRefresh() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /** Shows the flipper's top page as the current one. */
    final void refreshView() {
        // New pages are added at the end, so the last child is the top of the stack.
        viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
        currentLayout = (MyLibraryLayout) viewFlipper.getCurrentView();
        currentLayout.updateActionBar();
        // Rebuilding the menu reapplies the edit item's visibility and the search callback.
        supportInvalidateOptionsMenu();
    }

    /** With a publication page open, home goes back instead of opening the drawer. */
    final void setTabsEnabled(boolean enabled) {
        if (drawerToggle != null) {
            // Enabled means a page sits above the root, so the drawer icon gives way to the up
            // arrow.
            drawerToggle.setDrawerIndicatorEnabled(!enabled);
        }
    }

    public final void setLibraryEmpty(boolean empty) {
        libraryEmpty = empty;
        if (menuItem != null) {
            menuItem.setVisible(!empty);
        }
    }

    final void onEditModeEnded() {
        // Posted to the UI thread so the edit mode may end from any thread.
        runOnUiThread(new RefreshLayoutsRunnable(this));
    }

    public final void reloadLibrary(boolean force) {
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            MyLibraryLayout layout = (MyLibraryLayout) viewFlipper.getChildAt(i);
            // With force every page is refreshed; otherwise only pages that have no adapter yet.
            // With three pages of which only the root is loaded, false refreshes the other two.
            if (force || layout.getAdapter() == null) {
                layout.refresh();
            }
        }
    }

    static void reloadItems(MyLibrary library) {
        // A static entry point for listeners; it always forces a refresh.
        library.reloadLibrary(true);
    }
}
