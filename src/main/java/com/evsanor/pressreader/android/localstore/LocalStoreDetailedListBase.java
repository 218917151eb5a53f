/*
 * Abstract base for a local-store page that shows newspapers in a ListLayout, next to a slide-out
 * filter panel, and switches between List, grid and Newsstand view modes. The constructor lets the
 * subclass build its views through initLayout, takes the default mode, then wires the filter
 * controller and picks the list type, in an order later steps depend on. Each size change during
 * layout refreshes the shared LayoutMetrics and posts a LayoutUpdateTask. The view menu sends a
 * mode choice to listener classes, and applyViewModeToAll pushes a mode to every page in the
 * activity's ViewFlipper. Detaching releases adapter bitmaps, pending loads and the image loader.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.SleepTimerActivity;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;
import com.evsanor.pressreader.android.view.ListLayout;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalStoreDetailedListBase extends LinearLayout {
    /**
     * Main list, looked up by the id ls, so it exists only after initLayout has built the views.
     */
    public final ListLayout listLayout;
    /**
     * Controller for the filter panel list and its expand view; it shares layoutBounds and
     * listLayout with this page.
     */
    public ListSlideController filterPanel;
    /**
     * Left inset for content: layoutBounds.padding minus the left shadow of the issue drawable,
     * never below 0; set in configureListType.
     */
    public int contentInset;
    /**
     * Current mode. applyViewModeToAll writes this field before calling setViewMode, so subclasses
     * see the new value there.
     */
    public NewspapersBaseAdapter.ViewMode viewMode;
    /**
     * Shared with filterPanel; recomputed in onLayout only when the size really changes.
     */
    public final LayoutMetrics layoutBounds;
    /**
     * Shadow insets of the carousel drawable, which updateViewMode uses to work out item overlap.
     */
    protected final Rect shadowPadding;
    protected final ImageLoaderManager imageCache;
    /**
     * Running load, if any; cancelLoad cancels it and clears the reference.
     */
    protected AsyncTask<Void, Void, Object> loadTask;
    /**
     * At most one popup is kept; showViewMenu and dismissViewMenu dismiss the old one and null
     * this.
     */
    private ToolbarPopup viewMenu;

    /**
     * Set once the view leaves its window and never cleared here.
     */
    public boolean detached;

    public LocalStoreDetailedListBase(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        imageCache = new ImageLoaderManager();
        layoutBounds = new LayoutMetrics();

        // Runs inside this constructor, so subclass fields set in their declarations are not yet
        // assigned when initLayout and defaultViewMode run; the views it creates must exist before
        // the findViewById calls below.
        initLayout();
        viewMode = defaultViewMode();
        Drawable localDrawable = getResources().getDrawable(R.drawable.carousel_shadow);
        // Must be set before configureListType, whose call to updateViewMode reads it.
        shadowPadding = NewspaperItemView.computePadding(localDrawable);
        listLayout = (ListLayout) findViewById(R.id.ls);
        filterPanel = new ListSlideController(
                (ListLayout) findViewById(R.id.filterPanel), findViewById(R.id.filterPanelExpand), layoutBounds, listLayout
        );
        filterPanel.listLayout.setDividerHeight(0);
        // Comes last because it needs viewMode, listLayout and shadowPadding already set.
        configureListType();
    }

    public abstract void initLayout();

    public abstract NewspapersBaseAdapter.ViewMode defaultViewMode();

    /**
     * applyViewModeToAll calls this after it has already written the viewMode field.
     */
    public abstract void setViewMode(final NewspapersBaseAdapter.ViewMode viewMode);

    public abstract void setPosition(final int n);

    public abstract void refresh();

    /**
     * applyViewModeToAll calls this with (false, true) after a mode switch.
     */
    public abstract void setLoadingState(boolean animated, boolean isFullLoading);

    public abstract ViewFlipper getActivityViewFlipper();

    public abstract String getTitle();

    public abstract SearchView getSearchLayout();

    /**
     * showViewMenu hands in an empty list and the new popup; items added here become radio
     * entries.
     */
    public abstract void populateViewMenu(List<MenuItem2> filters, ToolbarPopup menu);

    // Applies the view mode to every page of the activity's flipper that still uses another one
    static void applyViewModeToAll(LocalStoreDetailedListBase base, NewspapersBaseAdapter.ViewMode viewMode) {
        // Walks the flipper from its last child back to the first; children that are not pages of
        // this type are skipped.
        for (int i = base.getActivityViewFlipper().getChildCount() - 1; i >= 0; i--) {
            View child = base.getActivityViewFlipper().getChildAt(i);
            if (child instanceof LocalStoreDetailedListBase) {
                LocalStoreDetailedListBase page = (LocalStoreDetailedListBase) child;
                if (!page.viewMode.equals(viewMode)) {
                    // switching to or from the list mode needs another list orientation
                    boolean listToggled = page.viewMode.equals(NewspapersBaseAdapter.ViewMode.List)
                            || viewMode.equals(NewspapersBaseAdapter.ViewMode.List);
                    page.viewMode = viewMode;
                    page.setViewMode(viewMode);
                    // On a tablet only List mode uses list type 0, so GridSmall to Grid keeps the
                    // horizontal list, while List to Grid must rebuild it.
                    if (ScreenUtils.isTablet() && listToggled) {
                        page.configureListType();
                    }
                    page.updateViewMode();
                    // The page is put back into a full loading state and scrolled to the start
                    // under its new mode.
                    page.setLoadingState(false, true);
                    page.scrollListToTop();
                }
            }
        }
    }

    /**
     * On a tablet every mode except List uses type 1 with the horizontal item layout; phones and
     * tablet List mode use type 0. Then it attaches the scroll listener, sets the Newsstand
     * overlap and works out the insets.
     */
    private void configureListType() {
        // This local, from the issue shadow, hides the field of the same name, so the insets below
        // use the issue shadow and not the carousel one.
        Rect shadowPadding = NewspaperItemView.computePadding(getResources().getDrawable(R.drawable.issue_shadow));
        if (ScreenUtils.isTablet() && !viewMode.equals(NewspapersBaseAdapter.ViewMode.List)) {
            listLayout.setType(1, R.layout.local_store_detailed_horizontal_view);
        } else {
            listLayout.setType(0);
        }
        // Only the horizontal list gets a ScrollListener; the type 0 list gets none.
        if (listLayout.getCurrentList() instanceof LocalStoreHorizontalListView) {
            ((LocalStoreHorizontalListView) listLayout.getCurrentList()).setListener(new ScrollListener(this));
        }
        updateViewMode();
        if (ScreenUtils.isTablet()) {
            // Example: padding 30 and a shadow left of 8 give an inset of 22; a shadow wider than
            // the padding gives 0.
            contentInset = Math.max(0, layoutBounds.padding - shadowPadding.left);
            // Top padding is 22 dp less the shadow top, e.g. density 2 and shadow top 6 give 44 -
            // 6 = 38 px.
            listLayout.setPadding(listLayout.getPaddingLeft(), (int) (22.0f * ScreenUtils.density - shadowPadding.top), listLayout.getPaddingRight(), listLayout.getPaddingBottom());
        } else {
            this.contentInset = Math.max(0, this.layoutBounds.padding - shadowPadding.left);
        }
        listLayout.setDividerHeight(0);
    }

    /**
     * A tap, down or up, while the search field holds focus only closes the keyboard and moves
     * focus here, and never reaches the children; all other events dispatch as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP: {
                // When this layout already has focus there is no search focus to take away.
                if (hasFocus()) {
                    break;
                }
                boolean hasFocus = false;
                SearchView sv = getSearchLayout();
                if (sv != null) {
                    hasFocus = sv.isFocused();
                    if (!hasFocus) {
                        // Focus can sit on the SearchView's inner text field rather than on the
                        // SearchView, so both are checked.
                        View urlTextView = sv.findViewById(R.id.search_src_text);
                        if (urlTextView != null) hasFocus = urlTextView.isFocused();
                    }
                }
                if (hasFocus) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sv.getWindowToken(), 0);

                    // Focus moves to this layout so the search field loses it.
                    requestFocus();
                    // the touch only takes the focus away from the search field
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only layout passes that report a change and have a positive width and height count; a 0
        // by 0 pass is skipped.
        boolean sizeChanged = changed && ((right - left) > 0) && ((bottom - top) > 0);

        if (sizeChanged) {
            // Metrics are updated before the children are laid out by super.onLayout.
            layoutBounds.computeLayout(right - left, bottom - top);
        }
        super.onLayout(changed, left, top, right, bottom);
        if (sizeChanged) {
            // The handler is set up first so that MainHandler.handler can be used; the task runs
            // once this layout pass has finished.
            MainHandler.initHandler();
            MainHandler.handler.post(new LayoutUpdateTask(this));
        }
    }

    /**
     * Only the horizontal list is changed. Newsstand gives a negative divider: negativeSpacing -10
     * with shadow left 6 and right 6 gives -(10 + 6 + 6) = -22, so items overlap. Other modes use
     * 0. The right shadow is passed as the hit-test trim.
     */
    protected final void updateViewMode() {
        View child = listLayout.getCurrentList();
        if (child instanceof LocalStoreHorizontalListView) {
            LocalStoreHorizontalListView view = (LocalStoreHorizontalListView) child;
            int offset = viewMode.equals(NewspapersBaseAdapter.ViewMode.Newsstand) ? -(Math.abs(NewspapersBaseAdapter.negativeSpacing) + shadowPadding.left + shadowPadding.right) : 0;
            view.setViewMode(viewMode.equals(NewspapersBaseAdapter.ViewMode.Newsstand), offset, Math.abs(shadowPadding.right));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The adapter is taken for NewspapersBaseAdapter, so any other adapter type fails this
        // cast; with none set, only the steps below run.
        NewspapersBaseAdapter adapter = (NewspapersBaseAdapter) listLayout.getAdapter();
        if (adapter != null) {
            // The adapter comes off the list before its bitmap cache is cleared.
            listLayout.setAdapter(null);
            adapter.clearBitmapCache();
        }

        detached = true;
        if (listLayout != null) listLayout.cancelPendingLoad();

        cancelLoad();
        if (imageCache != null) imageCache.shutdown();

        // super runs last, after all loads and caches are released.
        super.onDetachedFromWindow();
    }

    final protected void cancelLoad() {
        if (loadTask != null) {
            // Passing true allows a running background step to be interrupted.
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Does nothing on phones. Tablet List mode only collapses the filter panel. Other modes
     * collapse it and scroll back to item 0 only when the horizontal list has items and shows
     * position 0 or 1 first; from farther along the list stays where it is.
     */
    final protected void scrollListToTop() {
        if (ScreenUtils.isTablet()) {
            if (viewMode.equals(NewspapersBaseAdapter.ViewMode.List)) {
                filterPanel.collapse();
            } else {
                Adapter adapter = listLayout.getAdapter();
                if (adapter != null && adapter.getCount() > 0 && listLayout.getCurrentList() instanceof LocalStoreHorizontalListView) {
                    if (listLayout.getFirstVisiblePosition() <= 1) {
                        filterPanel.collapse();
                        listLayout.delegate.smoothScrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * An open popup is dismissed first, then a new one is filled by populateViewMenu and shown as
     * a radio list under the anchor.
     */
    public final void showViewMenu(View anchor) {
        if (viewMenu != null) {
            viewMenu.dismiss();
            viewMenu = null;
        }

        viewMenu = ToolbarPopup.create(getContext());
        ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        populateViewMenu(items, viewMenu);
        viewMenu.setAdapter(new MenuItem2.RadioMenuAdapter(getContext(), items));
        viewMenu.setAnchorView(anchor);
        viewMenu.show();
    }

    /**
     * Adds a header item, then one radio item per mode, checked when it equals viewMode: four
     * modes on a tablet, List and GridHorizontal on a phone. Each listener gets this page and the
     * popup.
     */
    public final void addViewMenuItems(List<MenuItem2> items, ToolbarPopup menu) {
        items.add(new MenuItem2(1, 0, getContext().getString(R.string.view), null, null));

        if (ScreenUtils.isTablet()) {
            items.add(new MenuItem2(R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewMode.List.equals(viewMode), new SetListModeListener(this, menu)));
            items.add(new MenuItem2(R.drawable.am_view_smallgrid, getContext().getString(R.string.small_grid), null, ViewMode.GridSmall.equals(viewMode), new GridSmallModeListener(this, menu)));
            items.add(new MenuItem2(R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewMode.Grid.equals(viewMode), new GridModeListener(this, menu)));
            items.add(new MenuItem2(R.drawable.am_view_newsstand, getContext().getString(R.string.newsstand), null, ViewMode.Newsstand.equals(viewMode), new NewsstandModeListener(this, menu)));
        } else {
            items.add(new MenuItem2(R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewMode.List.equals(viewMode), new ListModeListener(this, menu)));
            items.add(new MenuItem2(R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewMode.GridHorizontal.equals(viewMode), new GridHorizontalModeListener(this, menu)));
        }
    }

    public void updateActionBar() {
        // The context is cast to SleepTimerActivity, so this page must sit in one.
        android.support.v7.app.ActionBar bar = ((SleepTimerActivity) getContext()).getDelegate().getSupportActionBar();
        bar.show();
        // On a tablet the bar shows a scrollable trail with one title per flipper page, joined by
        // " » ". The last page is white and the others grey, and each title is tagged with its
        // index for PositionClickListener.
        if (ScreenUtils.isTablet()) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);

            HorizontalScrollView titleScroller = new HorizontalScrollView(getContext());
            bar.setCustomView(titleScroller);

            LinearLayout titlePanel = new LinearLayout(getContext());
            titlePanel.setOrientation(LinearLayout.HORIZONTAL);
            titlePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            titleScroller.addView(titlePanel);

            ViewFlipper flipper = getActivityViewFlipper();
            int padding = (int) getResources().getDimensionPixelOffset(R.dimen.default_padding);
            // The theme's borderless selectable background is used when it resolves, else this
            // holo drawable.
            int background = R.drawable.abc_item_background_holo_dark;
            {
                TypedValue value = new TypedValue();
                if (getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true))
                    background = value.resourceId;
            }
            for (int i = 0; i < flipper.getChildCount(); i++) {
                if (i > 0) {
                    TextView arrow = new TextView(getContext());
                    arrow.setText(" » ");
                    arrow.setTextColor(getResources().getColor(R.color.grey_dark));
                    arrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    arrow.setGravity(Gravity.CENTER);
                    titlePanel.addView(arrow);
                }

                TextView section = new TextView(getContext());
                section.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                section.setBackgroundResource(background);
                section.setGravity(Gravity.CENTER);
                section.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
                section.setTextColor(i == flipper.getChildCount() - 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey_dark));
                section.setPadding(padding, 0, padding, 0);
                Typeface f = section.getTypeface();
                section.setTypeface(f, Typeface.NORMAL);
                section.setText(getViewTitle(flipper.getChildAt(i)));
                section.setTag(i);
                section.setOnClickListener(new PositionClickListener(this));
                titlePanel.addView(section);
                // The scroll to the end of the trail is posted 100 ms later.
                postDelayed(new ScrollToEndTask(this, titleScroller), 100);
            }
        } else {
            // Phones show only the title of the current flipper page.
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowCustomEnabled(false);
            bar.setTitle(getViewTitle(getActivityViewFlipper().getCurrentView()));
        }
    }

    /**
     * Only pages of this type and PageActions have titles; any other flipper child throws a
     * RuntimeException, so updateActionBar needs the flipper to hold only these.
     */
    private static String getViewTitle(View view) {
        String result = null;
        if (view instanceof LocalStoreDetailedListBase) {
            result = ((LocalStoreDetailedListBase) view).getTitle();
        } else if (view instanceof PageActions) {
            result = ((PageActions) view).getTitle();
        } else {
            throw new RuntimeException("Not implemented");
        }
        return result;
    }

    /**
     * Does nothing when no popup is open; clearing the reference lets showViewMenu start fresh.
     */
    public final void dismissViewMenu() {
        if (viewMenu != null) {
            viewMenu.dismiss();
            viewMenu = null;
        }
    }
}
