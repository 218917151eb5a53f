/*
 * Draws the pages held by the subclass's holders and moves them in response to gestures and keys.
 * Each page's screen rectangle comes from holderRect, which places the holder slots side by side
 * starting at offsetX and scales page units by zoomScale. Touch goes to the scale detector first
 * and then to PanGestureListener. Both change offsetX, offsetY and zoomScale either directly or
 * through an OffsetAnimation, and every path sends the offsets through clampOffsets. Holders load
 * bitmaps and tiles on RxJava io or computation threads and apply the results on the main thread;
 * once every shown page has a bitmap, the reading-map listener hears onRenderComplete a single
 * time. PDF issues use TileManager, which renders view-sized slices of the visible part when
 * zoomed.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.graphics.PageCellManager;
import com.evsanor.pressreader.android.core.graphics.TileLoader;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.pagedata.WordHighlighter;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.PagesEvent;

import ep.odyssey.PdfDocument2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The page view of the reader: draws the pages it holds (page bitmaps, zoom tiles, tap regions,
 * comment bubbles, search hits), pans, zooms and flips pages on gestures, and reports page
 * changes, taps and links to its {@link Listener}. Subclasses lay out one page or a spread.
 */
public abstract class BaseRenderView extends View implements PageLayoutHost {
    /**
     * Highest zoom as a multiple of fitScale; restoreState, zoomAt, zoomBy and zoomToArticle all
     * cap zoomScale at fitScale times this value.
     */
    static final float MAX_ZOOM = 4.0F;
    /**
     * Starting value of doubleTapScale, which is also a multiple of fitScale rather than an
     * absolute scale.
     */
    static final float DOUBLE_TAP_ZOOM = 2.5F;

    /**
     * Callbacks to the hosting screen, called from the tap, long-press, key and page-change
     * handling in this class.
     */
    public interface Listener {
        void onPageChanged(PageInfo page);

        void onContentTap();

        void onArticleSelected(Article article);

        /**
         * The point is in raw screen coordinates for a touch long press and in view coordinates
         * for a key long press; pageNumber is the page's 1-based number.
         */
        void onArticleLongPress(Article article, PointF point, int pageNumber);

        void onSliderToggle(boolean fix, boolean visible);

        void onLinkAction(Object action);
    }

    /**
     * Called at most once per page change, after every shown page has a bitmap; see
     * sendRenderComplete.
     */
    public interface RenderListener {
        void onRenderComplete();
    }

    /**
     * Told by a page holder when its page bitmap is in place.
     */
    public interface RenderCallback {
        void onPageRendered(PageRenderer renderer);
    }

    /**
     * Runs the action of a D-pad or Enter key.
     */
    interface KeyHandler {
        /**
         * key is a boxed KeyEvent key code; RegionKeyHandler casts it back to Integer.
         */
        void onKey(Object key);
    }

    /**
     * Carries position and zoom from one render view to another; zoomScale holds the ratio to
     * fitScale, so it still applies when the other view fits its pages differently.
     */
    public static class RenderViewState {
        public PageInfo page;
        float zoomScale;
        float offsetX;
        float offsetY;
    }

    /**
     * Animation flags. stopScrolling clears all four, onDown cancels any running animation when
     * one of them is set, and onDraw skips refitting while zoomAnimating is set.
     */
    public boolean zoomAnimating;
    public boolean scrollAnimating;
    public boolean panAnimating;
    public boolean flingAnimating;
    /**
     * Tap regions are drawn only while this is true; prepare and onPageShown clear it, and
     * onPageShown posts RenderReadyRunnable afterwards.
     */
    public boolean renderReady;
    /**
     * Set by onKeyDown and onKeyLongPress for Enter and D-pad center.
     */
    KeyEvent lastKeyEvent;
    final KeyHandler keyHandler = new RegionKeyHandler();
    PdfDocument2 pdfSource;

    /**
     * Screen pixels per page unit. fitScale is the value at which the whole page set fits the
     * view; isZoomed compares the two.
     */
    public float zoomScale = 1.0F;
    float fitScale = 1.0F;
    public float doubleTapScale = DOUBLE_TAP_ZOOM;
    /**
     * offsetX is the screen x of the first slot's left edge, and offsetY is the shift of the pages
     * below padding and content top. clampOffsets keeps both between the view size minus the
     * content size and 0, or centres content that is smaller than the view.
     */
    public float offsetX;
    public float offsetY;
    boolean rightToLeft;
    boolean pdf;
    /**
     * Null when no search is active; an empty query is stored as null, so drawHighlight only has
     * to test for null.
     */
    String searchText;
    Article highlightedArticle;
    boolean highlightCurrentArticle;
    MyLibraryItem libraryItem;
    /**
     * The D-pad selection and the holder whose regions it belongs to; onPageShown clears both, and
     * RegionKeyHandler fills them in again on the next key.
     */
    PageRegion selectedRegion;
    PageHolder selectedHolder;
    /**
     * Horizontal shift of the incoming holders relative to offsetX, and their top, while a flip
     * runs; startFlip sets both.
     */
    float incomingDelta;
    float incomingY;

    private Listener listener;
    private RenderListener readingMapListener;
    /**
     * Limits onRenderComplete to one call per page change; onPageShown and recycle reset it.
     */
    private boolean renderCompleteSent;
    /**
     * Passed to the dialog's button listener; showFilesError does nothing while the value is true,
     * and it starts as false.
     */
    private final ValueHolder<Boolean> filesErrorShown = new ValueHolder<>();
    final GestureDetector gestureDetector;
    /**
     * Created by subclasses with scaleListener; while it is null, onTouchEvent uses only the
     * gesture detector.
     */
    ScaleGestureDetector scaleDetector;
    /**
     * Bitmap filtering smooths page images scaled up or down by the draw matrix.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * White fill drawn under each page, so a page without a bitmap yet shows as blank paper.
     */
    private final Paint pagePaint = new Paint();
    private final RenderCallback renderCallback = new RenderedPageCallback();

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagePaint.setColor(Color.WHITE);
        this.gestureDetector = new GestureDetector(context, new PanGestureListener());
        this.filesErrorShown.value = false;
        // Focus in touch mode lets D-pad and Enter keys reach onKeyDown after the user has touched
        // the screen.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ----- what the subclasses lay out

    /**
     * The page holders shown now, in screen order from left to right; an empty half of a spread is
     * a holder without a page.
     */
    abstract PageHolder[] getHolders();

    /**
     * Holders shown beside the current ones while a page flip runs, or null.
     */
    abstract PageHolder[] getIncomingHolders();

    /**
     * Space above the pages, in screen pixels, that centres pages shorter than the view.
     */
    abstract float getContentTop();

    /**
     * Shows the next (or previous) page or spread in reading order; false at the ends.
     */
    abstract boolean flipPage(boolean forward);

    public abstract void setCurrentPage(PageInfo page);

    public abstract boolean isSinglePage();

    // ----- setup, called by the activity

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return this.listener;
    }

    public void setReadingMapListener(RenderListener listener) {
        this.readingMapListener = listener;
    }

    public void setPdf(boolean pdf) {
        this.pdf = pdf;
    }

    public void setController(PdfDocument2 pdfSource) {
        this.pdfSource = pdfSource;
    }

    public void setRightToLeftOrientation(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public boolean isRightToLeft() {
        return this.rightToLeft;
    }

    public void setPaddingTop(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setSearchText(String text) {
        this.searchText = text == null || text.length() == 0 ? null : text;
    }

    /**
     * Ready for a new page: no zoom, no pending animation.
     */
    public void prepare() {
        // A running offset animation is cancelled first; otherwise its next frame would overwrite
        // the offsets reset below.
        stopScrolling();
        this.renderReady = false;
        // fitScale itself keeps the old fit until updateFitScale runs for the new pages.
        this.zoomScale = this.fitScale;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
    }

    /**
     * Frees every page bitmap; the pages load again when the view is shown.
     */
    public void recycle() {
        stopScrolling();
        for (PageHolder holder : allHolders()) {
            // Covers both the current holders and any incoming flip holders.
            holder.release();
        }
        // Cleared so the reading map hears onRenderComplete again once the pages have reloaded.
        this.renderCompleteSent = false;
    }

    public boolean hasRenderViewState() {
        PageHolder[] holders = getHolders();
        // False before any page is shown, so callers can skip saving a state that holds no page.
        return holders != null && firstPage(holders) != null;
    }

    public RenderViewState getRenderViewState() {
        RenderViewState state = new RenderViewState();
        state.page = firstPage(getHolders());
        // Saved as a ratio: a zoomScale of 3.0 with a fitScale of 1.5 is stored as 2.0.
        state.zoomScale = this.zoomScale / this.fitScale;
        state.offsetX = this.offsetX;
        state.offsetY = this.offsetY;
        return state;
    }

    public void restoreState(RenderViewState state) {
        // A state at or below the fitted zoom needs nothing, because the new view already shows
        // the fitted pages.
        if (state == null || state.zoomScale <= 1.0F) {
            return;
        }
        // The other view lays its pages out differently: the zoom is kept and the offsets are
        // brought back inside the new layout.
        this.zoomScale = this.fitScale * Math.min(state.zoomScale, MAX_ZOOM);
        // The saved offsets are clamped to the new layout's content size at the restored scale
        // before the animation heads to them.
        PointF target = clampOffsets(state.offsetX, state.offsetY, this.zoomScale);
        startOffsetAnimation(new ClearFlagsAnimation(this, target.x, target.y));
    }

    // ----- articles

    public void highlightArticle(Article article) {
        this.highlightedArticle = article;
        this.highlightCurrentArticle = article != null;
        postInvalidate();
    }

    public void setHighlightCurrentArticle(boolean highlight, Article article) {
        this.highlightCurrentArticle = highlight;
        this.highlightedArticle = highlight ? article : null;
        postInvalidate();
    }

    public void scrollToArticle(Article article) {
        // An article without a page or without bounds cannot be located, so the view stays where
        // it is.
        if (article == null || article.page == null || article.bounds.isEmpty()) {
            return;
        }
        // Only the pages shown now are searched; an article on another page does nothing.
        PageHolder holder = findHolder(article.page);
        if (holder == null) {
            return;
        }
        // The union of all the article's bounds, in page units.
        RectF target = articleRect(article);
        RectF page = holderRect(holder, getHolders(), this.offsetX, this.offsetY, this.zoomScale);
        // The article's top left corner is brought to the top left of the visible area.
        float x = this.offsetX - (page.left + target.left * this.zoomScale);
        // The padding cancels the padding inside holderRect's top, so y reduces to
        // -(getContentTop() + target.top × zoomScale).
        float y = this.offsetY - (page.top + target.top * this.zoomScale - getPaddingTop());
        // Clamping stops an article near the end of a page from scrolling the view past the
        // content edge.
        PointF clamped = clampOffsets(x, y, this.zoomScale);
        OffsetAnimation animation = new OffsetAnimation(clamped.x, clamped.y);
        animation.setAnimationListener(new ScrollAnimationListener(this));
        startOffsetAnimation(animation);
    }

    // ----- zoom and scroll

    public boolean isZoomed() {
        // The 1% margin keeps rounding after an animation back to fitScale from counting as
        // zoomed: 1.005 × fitScale is not zoomed.
        return this.zoomScale > this.fitScale * 1.01F;
    }

    /**
     * Pages of an issue without zoom images (and not rendered from PDF) are not zoomed.
     */
    public boolean isZoomable() {
        // && binds tighter than ||, so PDF mode allows zoom even without a library item.
        return this.libraryItem != null && this.libraryItem.hasZooms() || isPdfMode();
    }

    public void stopScrolling() {
        Animation animation = getAnimation();
        // Cancelling alone leaves the animation attached; clearAnimation also detaches it from the
        // view.
        if (animation != null) {
            animation.cancel();
            clearAnimation();
        }
        this.zoomAnimating = false;
        this.scrollAnimating = false;
        this.panAnimating = false;
        this.flingAnimating = false;
    }

    /**
     * A double tap or key zoom at a screen point: zooms in to the given scale (a multiple of the
     * fitted scale), or back to the fitted page when already zoomed.
     */
    boolean zoomAt(float targetZoom, float screenX, float screenY, Animation.AnimationListener endListener) {
        stopScrolling();
        // When already zoomed, the target is the fit. Otherwise it is targetZoom capped at
        // getMaxZoom, both as multiples of fitScale: 2.5 with a fitScale of 0.8 gives 2.0.
        float target = isZoomed() ? this.fitScale : this.fitScale * Math.min(targetZoom, getMaxZoom());
        int[] location = new int[2];
        // screenX and screenY are screen coordinates; subtracting the view's screen position turns
        // them into view coordinates.
        getLocationOnScreen(location);
        float x = screenX - location[0];
        float y = screenY - location[1];
        // The content point under the finger stays under it.
        float ratio = target / this.zoomScale;
        // Zooming from 1 to 2 around x 100 with offsetX 0 gives newX = 100 - 100 × 2 = -100, so
        // content point 100 lands at -100 + 200 = 100, still under the finger.
        float newX = x - (x - this.offsetX) * ratio;
        // y is taken relative to the top padding, which is the origin offsetY is measured from;
        // the padding is removed again at the end.
        float newY = y - (y - this.offsetY - getPaddingTop()) * ratio - getPaddingTop();
        PointF clamped = clampOffsets(newX, newY, target);
        OffsetAnimation animation = new OffsetAnimation(clamped.x, clamped.y, target);
        // A caller's listener replaces the default ZoomAnimationListener rather than running
        // alongside it.
        animation.setAnimationListener(endListener != null ? endListener : new ZoomAnimationListener(this));
        startOffsetAnimation(animation);
        // Always true, so key and tap callers can report the event as handled.
        return true;
    }

    /**
     * One pinch step, applied at once without animation on each scale event. The scale stays
     * between fitScale and fitScale × getMaxZoom: a factor of 1.1 at 3.9 with fitScale 1 gives
     * 4.0, not 4.29.
     */
    private void zoomBy(float factor, float x, float y) {
        float target = Math.max(this.fitScale, Math.min(this.zoomScale * factor, this.fitScale * getMaxZoom()));
        float ratio = target / this.zoomScale;
        // The focus point keeps its content point, as in zoomAt; the offsets are measured below
        // the top padding.
        this.offsetX = x - (x - this.offsetX) * ratio;
        this.offsetY = (y - getPaddingTop()) - (y - getPaddingTop() - this.offsetY) * ratio;
        this.zoomScale = target;
        // Offsets are clamped only after the scale changes, because the allowed range depends on
        // the new content size.
        PointF clamped = clampOffsets(this.offsetX, this.offsetY, this.zoomScale);
        this.offsetX = clamped.x;
        this.offsetY = clamped.y;
        invalidate();
    }

    /**
     * Offsets kept inside the content: a page set narrower (or shorter) than the view is centred.
     */
    PointF clampOffsets(float x, float y, float scale) {
        // Content size in pixels at the requested scale; this is not always zoomScale, since
        // animations clamp at their target scale.
        float width = contentWidth() * scale;
        float height = contentHeight() * scale;
        float viewWidth = getWidth();
        // contentTop is taken off twice because the same space is left above and below the pages.
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * getContentTop();
        if (width <= viewWidth) {
            // Narrower content is centred and cannot be panned: a width of 600 in a 1000-pixel
            // view gives x 200 whatever x came in.
            x = (viewWidth - width) / 2.0F;
        } else {
            // Wider content keeps x between viewWidth - width and 0: a width of 1500 in a
            // 1000-pixel view allows -500 to 0.
            x = Math.max(viewWidth - width, Math.min(0.0F, x));
        }
        if (height <= viewHeight) {
            y = (viewHeight - height) / 2.0F;
        } else {
            // An input y of 50 with content 400 taller than the view becomes 0, and -600 becomes
            // -400.
            y = Math.max(viewHeight - height, Math.min(0.0F, y));
        }
        return new PointF(x, y);
    }

    void startOffsetAnimation(OffsetAnimation animation) {
        // Every offset animation lasts 250 ms and slows towards its end.
        animation.setDuration(250L);
        animation.setInterpolator(new DecelerateInterpolator());
        startAnimation(animation);
        invalidate();
    }

    /**
     * The fitted scale for the current pages; the zoom keeps its ratio to it.
     */
    void updateFitScale() {
        float width = contentWidth();
        float height = contentHeight();
        int viewWidth = getWidth();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or before any page has a size, there is nothing to fit and no safe
        // division, so fitScale and zoomScale keep their values.
        if (width <= 0.0F || height <= 0.0F || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The zoom ratio is read before fitScale changes, so a view zoomed to twice its fit stays
        // at twice the new fit after a resize. Math.max keeps it from falling below the fit.
        float zoom = this.zoomScale / this.fitScale;
        this.fitScale = fitScaleFor(width, height, viewWidth, viewHeight);
        this.zoomScale = this.fitScale * Math.max(1.0F, zoom);
        PointF clamped = clampOffsets(this.offsetX, this.offsetY, this.zoomScale);
        this.offsetX = clamped.x;
        this.offsetY = clamped.y;
    }

    float fitScaleFor(float width, float height, int viewWidth, int viewHeight) {
        // Fits the whole content set: a 1000×1600 view and 500×1000 content give min(2, 1.6) =
        // 1.6, limited by height.
        return Math.min(viewWidth / width, viewHeight / height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFitScale();
    }

    // ----- PageLayoutHost

    @Override
    public int getPageCount() {
        PageInfo page = firstPage(getHolders());
        // Counts the entries of the issue's section list from getSectionList(false); returns 0
        // when no page or issue is shown.
        return page != null && page.issue != null ? page.issue.getSectionList(false).size() : 0;
    }

    @Override
    public int getCurrentPageIndex() {
        PageInfo page = firstPage(getHolders());
        // A 0-based index from the 1-based pageNumber of the first shown page, or -1 when none is
        // shown.
        return page != null ? page.pageNumber - 1 : -1;
    }

    @Override
    public int findPageIndex(float x) {
        PageHolder[] holders = getHolders();
        for (int i = 0; i < holders.length; i++) {
            RectF rect = holderRect(holders[i], holders, this.offsetX, this.offsetY, this.zoomScale);
            if (holders[i].page != null && x >= rect.left && x < rect.right) {
                return holders[i].page.pageNumber - 1;
            }
        }
        return -1;
    }

    @Override
    public boolean isSinglePageMode() {
        return isSinglePage();
    }

    @Override
    public float getMinZoom() {
        // Zoom limits and steps here are multiples of fitScale, not absolute scales.
        return 1.0F;
    }

    @Override
    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    @Override
    public float getZoomStep(boolean zoomIn) {
        // Key zoom steps multiply the zoom by 1.5 or divide it by 1.5.
        return zoomIn ? 1.5F : 1.0F / 1.5F;
    }

    /**
     * Tap regions and comment bubbles are built again from the page data (after comment counts
     * or article data changed).
     */
    @Override
    public void invalidateLayers() {
        for (PageHolder holder : allHolders()) {
            // Only overlays are rebuilt; tap regions stay as they are.
            holder.buildOverlays();
        }
    }

    /**
     * The page layout changed (articles loaded): regions, bubbles and zoom are laid out again.
     */
    @Override
    public void invalidateLayout() {
        for (PageHolder holder : allHolders()) {
            // Regions are dropped before the rebuild; findRegion also builds them on demand
            // whenever they are null.
            holder.regions = null;
            holder.buildRegions();
            holder.buildOverlays();
        }
        // Page rects may have changed with the new data, so the fit and the clamped offsets are
        // computed again.
        updateFitScale();
    }

    @Override
    public int getRowAt(float y) {
        float top = getPaddingTop() + getContentTop() + this.offsetY;
        // Rows of the TILE_SIZE grid scaled by zoomScale, counted from the content top. Floor
        // gives negative rows above the content; at zoom 2, a point 600 pixels below the top is
        // row floor(600 / 512) = 1.
        return (int) Math.floor((y - top) / (RenderRequest.TILE_SIZE * this.zoomScale));
    }

    @Override
    public int getColumnAt(float x) {
        // Columns are counted from offsetX, the left edge of the first slot.
        return (int) Math.floor((x - this.offsetX) / (RenderRequest.TILE_SIZE * this.zoomScale));
    }

    @Override
    public List<PageRenderer> getRenderers() {
        // A fresh list, so callers can change it without touching the holder array.
        return new ArrayList<PageRenderer>(Arrays.asList(getHolders()));
    }

    @Override
    public int getViewCount() {
        return getHolders().length;
    }

    @Override
    public boolean isOutOfBounds(float offset) {
        // True when a horizontal offset lies outside the range clampOffsets allows for wider
        // content; onFling uses it to tell whether a fling would run past a page edge.
        float width = contentWidth() * this.zoomScale;
        return offset > 0.0F || offset < getWidth() - width;
    }

    public PageLayoutHost getDisplayBox() {
        return this;
    }

    // ----- reading map

    /**
     * One entry per page on screen: its place and size in page units, zoom and how much of it is
     * visible.
     */
    public PagesEvent.PageView[] getRenderViewReadingMapData() {
        // Pages that are empty, have no rect or are wholly off screen are left out.
        List<PagesEvent.PageView> views = new ArrayList<>();
        PageHolder[] holders = getHolders();
        // The visible band lies between the top and bottom padding.
        RectF screen = new RectF(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        for (PageHolder holder : holders) {
            if (holder.page == null || holder.page.rect == null) {
                continue;
            }
            RectF rect = holderRect(holder, holders, this.offsetX, this.offsetY, this.zoomScale);
            RectF visible = new RectF(rect);
            // intersect shrinks visible to the overlap and returns false when there is none.
            if (!visible.intersect(screen)) {
                continue;
            }
            // The fraction of the page on screen: a 1000×1500 rect with 500×1500 visible gives
            // 0.5.
            float rate = visible.width() * visible.height() / (rect.width() * rect.height());
            // Screen pixels are divided by zoomScale to give page units; both the absolute scale
            // and its ratio to fitScale are sent.
            views.add(new PagesEvent.PageView((visible.left - rect.left) / this.zoomScale, (visible.top - rect.top) / this.zoomScale,
                    visible.width() / this.zoomScale, visible.height() / this.zoomScale, this.zoomScale,
                    this.zoomScale / this.fitScale, rate, holder.page.pageNumber));
        }
        return views.toArray(new PagesEvent.PageView[views.size()]);
    }

    // ----- pages

    public File getPdfCacheDir() {
        // A folder in the library item for a known issue; otherwise a folder under the app cache.
        File dir = this.libraryItem != null ? this.libraryItem.getSubDir("pdf") : new File(getContext().getCacheDir(), "pdf");
        // Made on demand; mkdirs also creates any missing parent folders.
        dir.mkdirs();
        return dir;
    }

    boolean isPdfMode() {
        // PDF mode needs the flag, a controller and an opened document all together.
        return this.pdf && this.pdfSource != null && this.pdfSource.document != null;
    }

    /**
     * A holder for the page this view draws: a PDF tile manager when the issue renders from PDF.
     */
    PageHolder createHolder() {
        return isPdfMode() ? new TileManager(this) : new PageHolder(this);
    }

    /**
     * Puts the page into the holder and starts loading its bitmaps, tiles and word index.
     */
    void loadPage(PageHolder holder, PageInfo page) {
        // A null page empties the holder, as for the blank half of a spread.
        if (page == null) {
            holder.release();
            return;
        }
        // The view remembers the library item of the latest page loaded; isZoomable and
        // getPdfCacheDir read it.
        if (page.issue != null && page.issue.libraryItem != null) {
            this.libraryItem = page.issue.libraryItem;
            File pages = this.libraryItem.getPagesDir();
            // A missing pages folder matters only when pages come from image files, not from the
            // PDF.
            if (!isPdfMode() && (pages == null || !pages.exists())) {
                showFilesError();
            }
        }
        // Computed before setPage replaces holder.page: the same page object with a bitmap already
        // in place skips the reload.
        boolean loaded = holder.page == page && (holder.bitmap != null || holder.secondBitmap != null);
        holder.setPage(page);
        holder.setRenderCallback(this.renderCallback);
        // Regions and overlays are rebuilt even for a loaded page, because the view's mode or data
        // may have changed.
        holder.buildRegions();
        holder.buildOverlays();
        if (!loaded) {
            holder.load();
        }
    }

    /**
     * Reports a page change and makes the view ready for the new page.
     */
    void onPageShown(PageInfo page) {
        this.renderCompleteSent = false;
        this.renderReady = false;
        // The D-pad selection belonged to the old pages, so it is dropped.
        this.selectedRegion = null;
        this.selectedHolder = null;
        // Posted, so it runs after the current message has finished.
        post(new RenderReadyRunnable(this));
        if (this.listener != null && page != null) {
            this.listener.onPageChanged(page);
        }
        invalidate();
    }

    private void showFilesError() {
        // Shown at most once, and only when the context is an Activity, which the dialog needs.
        if (this.filesErrorShown.value || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.error_missing_or_corrupted_files)
                .setPositiveButton(R.string.btn_ok, new ConfirmDialogClickListener(this, this.filesErrorShown, activity))
                .show();
    }

    private List<PageHolder> allHolders() {
        List<PageHolder> list = new ArrayList<>();
        // Subclasses may return null before their holders exist.
        PageHolder[] holders = getHolders();
        if (holders != null) {
            list.addAll(Arrays.asList(holders));
        }
        PageHolder[] incoming = getIncomingHolders();
        if (incoming != null) {
            list.addAll(Arrays.asList(incoming));
        }
        return list;
    }

    /**
     * Returns the first page in screen order: for a spread with an empty left half, that is the
     * right page.
     */
    static PageInfo firstPage(PageHolder[] holders) {
        if (holders != null) {
            for (PageHolder holder : holders) {
                if (holder.page != null) {
                    return holder.page;
                }
            }
        }
        return null;
    }

    /**
     * Compared by identity, not by equals.
     */
    PageHolder findHolder(PageInfo page) {
        for (PageHolder holder : getHolders()) {
            if (holder.page == page) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Width of a holder's slot in page units: an empty half of a spread takes its partner's width.
     */
    static float slotWidth(PageHolder holder, PageHolder[] holders) {
        // An empty slot borrows the first real page's width: a spread of [empty, 800-wide page]
        // gives 800 to both slots.
        if (holder.page != null && holder.page.rect != null) {
            return holder.page.rect.width;
        }
        for (PageHolder other : holders) {
            if (other.page != null && other.page.rect != null) {
                return other.page.rect.width;
            }
        }
        // Zero when no holder has a page, which makes contentWidth 0 and stops onDraw.
        return 0.0F;
    }

    float contentWidth() {
        float width = 0.0F;
        PageHolder[] holders = getHolders();
        for (PageHolder holder : holders) {
            width += slotWidth(holder, holders);
        }
        return width;
    }

    /**
     * The tallest page sets the height of a spread.
     */
    float contentHeight() {
        float height = 0.0F;
        for (PageHolder holder : getHolders()) {
            if (holder.page != null && holder.page.rect != null) {
                height = Math.max(height, holder.page.rect.height);
            }
        }
        return height;
    }

    /**
     * Screen rectangle of a holder's page for the given offsets and scale.
     */
    RectF holderRect(PageHolder target, PageHolder[] holders, float x, float y, float scale) {
        // Slots run left to right from x in array order. Three 500-unit slots at scale 2 with x =
        // -100 put the second slot's left at 900.
        float left = x;
        for (PageHolder holder : holders) {
            float width = slotWidth(holder, holders) * scale;
            if (holder == target) {
                // An empty slot has height 0; a holder missing from the array gives an empty rect.
                float height = holder.page != null && holder.page.rect != null ? holder.page.rect.height * scale : 0.0F;
                float top = getPaddingTop() + getContentTop() + y;
                return new RectF(left, top, left + width, top + height);
            }
            left += width;
        }
        return new RectF();
    }

    /**
     * Bounds are taken at factor 1.0, in page units; an article without bounds gives an empty
     * rect.
     */
    static RectF articleRect(Article article) {
        RectF rect = null;
        for (ArticleBounds bounds : article.bounds) {
            RectF part = bounds.toRectF(1.0F);
            if (rect == null) {
                rect = part;
            } else {
                rect.union(part);
            }
        }
        return rect != null ? rect : new RectF();
    }

    // ----- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a fit exists or while no slot has a width.
        if (this.fitScale <= 0.0F || contentWidth() <= 0.0F) {
            return;
        }
        // A zoomScale that differs from fitScale while the view is neither zoomed nor animating a
        // zoom is brought back in line through updateFitScale.
        if (!isZoomed() && !this.zoomAnimating && Math.abs(this.zoomScale - this.fitScale) > 0.0001F) {
            updateFitScale();
        }
        PageHolder[] holders = getHolders();
        for (PageHolder holder : holders) {
            drawHolder(canvas, holder, holderRect(holder, holders, this.offsetX, this.offsetY, this.zoomScale));
        }
        PageHolder[] incoming = getIncomingHolders();
        if (incoming != null) {
            // The incoming page set moves in beside the current one, at the fitted scale.
            for (PageHolder holder : incoming) {
                // Incoming holders move with offsetX, so the flip animation slides both page sets
                // at once; they are always drawn at the fitted scale.
                drawHolder(canvas, holder, holderRect(holder, incoming, this.offsetX + this.incomingDelta, this.incomingY, this.fitScale));
            }
        }
    }

    /**
     * Starts a page flip: the current pages leave towards the side the new ones come from.
     */
    void startFlip(PageHolder[] incoming, boolean towardsLeft, Animation.AnimationListener endListener) {
        stopScrolling();
        // Width the incoming set will have once centred at the fit.
        float width = contentWidthOf(incoming) * this.fitScale;
        float centered = (getWidth() - width) / 2.0F;
        float shift = towardsLeft ? getWidth() : -getWidth();
        // Chosen so that when the offsets reach offsetX - shift, the incoming left is offsetX -
        // shift + incomingDelta = centered. In a 1000-pixel view with 600 incoming units at fit,
        // the set starts at 1200 and ends at 200.
        this.incomingDelta = centered + shift - this.offsetX;
        this.incomingY = 0.0F;
        // Only the offsets are animated; the zoom stays as it is.
        OffsetAnimation animation = new OffsetAnimation(this.offsetX - shift, this.offsetY);
        animation.setAnimationListener(endListener);
        startOffsetAnimation(animation);
    }

    private float contentWidthOf(PageHolder[] holders) {
        float width = 0.0F;
        // Same sum as contentWidth, but for a given array such as the incoming holders.
        for (PageHolder holder : holders) {
            width += slotWidth(holder, holders);
        }
        return width;
    }

    private void drawHolder(Canvas canvas, PageHolder holder, RectF rect) {
        PageInfo page = holder.page;
        // Empty slots, pages without size and zero-width rects draw nothing.
        if (page == null || page.rect == null || rect.width() <= 0.0F) {
            return;
        }
        // Pages wholly off screen, such as the far side of a flip, are skipped.
        if (!RectF.intersects(rect, new RectF(0, 0, getWidth(), getHeight()))) {
            return;
        }
        // Pixels per page unit for this rect: zoomScale for current holders and fitScale for
        // incoming ones.
        float scale = rect.width() / page.rect.width;
        canvas.drawRect(rect, this.pagePaint);
        Bitmap bitmap = holder.bitmap != null ? holder.bitmap : holder.secondBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            // holder.scale turns bitmap pixels into page units (TileManager.applyBitmaps sets it
            // to page width over bitmap width). A 400-pixel bitmap of an 800-unit page at scale
            // 1.5 therefore draws 1200 pixels wide.
            matrix.postScale(scale * holder.scale, scale * holder.scale);
            matrix.postTranslate(rect.left, rect.top);
            canvas.drawBitmap(bitmap, matrix, this.bitmapPaint);
            if (holder.bitmap != null && holder.secondBitmap != null && !holder.secondBitmap.isRecycled()) {
                // The second bitmap is drawn over the first, pre-scaled by the width ratio so it
                // covers the same area.
                float ratio = (float) holder.bitmap.getWidth() / holder.secondBitmap.getWidth();
                matrix.preScale(ratio, ratio);
                canvas.drawBitmap(holder.secondBitmap, matrix, this.bitmapPaint);
            }
            // Called on every draw that has a bitmap; sendRenderComplete keeps the report to one
            // per page change.
            holder.notifyRendered();
        } else if (holder.backgroundTiles != null) {
            // Until the page bitmap arrives its background image is drawn from the 3x3 tiles.
            float tileWidth = rect.width() / 3.0F;
            float tileHeight = rect.height() / 3.0F;
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    Bitmap tile = holder.backgroundTiles[row][column];
                    if (tile != null && !tile.isRecycled()) {
                        RectF dst = new RectF(rect.left + column * tileWidth, rect.top + row * tileHeight,
                                rect.left + (column + 1) * tileWidth, rect.top + (row + 1) * tileHeight);
                        canvas.drawBitmap(tile, null, dst, this.bitmapPaint);
                    }
                }
            }
        }
        // Zoom tiles are drawn above the page bitmap, so they replace it wherever they are loaded.
        holder.drawZoomTiles(canvas, rect, scale);
        // The origin of page coordinates on screen, so a page point p draws at offset + p × scale.
        float offsetX = rect.left - page.rect.left * scale;
        float offsetY = rect.top - page.rect.top * scale;
        // Tap regions wait until the page is marked ready and highlights are visible.
        if (this.renderReady && areHighlightsVisible()) {
            holder.drawRegions(canvas, offsetX, offsetY, scale);
        }
        // The selected flag is true only for the holder of the D-pad selection.
        holder.drawHighlight(canvas, offsetX, offsetY, scale, holder == this.selectedHolder);
        holder.drawOverlays(canvas, offsetX, offsetY, scale);
    }

    /**
     * Page highlights show while the bars are up, or always when the full-screen highlight setting
     * is on.
     */
    private boolean areHighlightsVisible() {
        // The full-screen setting shows highlights no matter what state the bars are in.
        if (PressReaderApplication.instance.getSettings().showHighlightFullScreen) {
            return true;
        }
        if (getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
            // No action bar at all counts as bars up.
            return actionBar == null || actionBar.isShowing();
        }
        return true;
    }

    private void sendRenderComplete() {
        if (this.renderCompleteSent) {
            return;
        }
        for (PageHolder holder : getHolders()) {
            // Any shown page that still lacks both bitmaps holds back the report; empty slots do
            // not.
            if (holder.page != null && holder.bitmap == null && holder.secondBitmap == null) {
                return;
            }
        }
        this.renderCompleteSent = true;
        if (this.readingMapListener != null) {
            this.readingMapListener.onRenderComplete();
        }
    }

    // ----- taps

    /**
     * A tap at a point of a page, in screen pixels relative to the page's top left corner.
     */
    boolean tapPage(PageRenderer renderer, float x, float y, boolean smartZoom, boolean insidePage) {
        if (this.listener == null) {
            return false;
        }
        // x and y are in screen pixels from the page corner, so they are divided by zoomScale to
        // reach page units. A tap outside the page, or on no region, is a content tap.
        PageRegion region = insidePage ? findRegion(renderer, x / this.zoomScale, y / this.zoomScale) : null;
        if (region == null) {
            this.listener.onContentTap();
            return true;
        }
        Object data = region.getData();
        if (data instanceof Article) {
            Article article = (Article) data;
            // With smart zoom, the first article tap on an unzoomed page zooms to the article;
            // once zoomed, a tap opens it.
            if (smartZoom && !isZoomed() && renderer instanceof PageHolder) {
                zoomToArticle((PageHolder) renderer, article);
            } else {
                this.listener.onArticleSelected(article);
            }
        } else {
            // Any region that is not an article is passed on as a link action with its data.
            this.listener.onLinkAction(data);
        }
        return true;
    }

    /**
     * The region under a page point: a link or media region first, then the article text.
     */
    static PageRegion findRegion(PageRenderer renderer, float x, float y) {
        // Regions are built on first use.
        if (renderer.regions == null) {
            renderer.buildRegions();
        }
        PageRegion found = null;
        if (renderer.regions != null) {
            for (PageRegion region : renderer.regions) {
                if (region.getBounds() != null && region.getBounds().contains(x, y)) {
                    // A region of kind 3 or a link returns at once. For kind 0 only the first hit
                    // is kept, and it wins only if no such region follows. Other kinds are
                    // ignored.
                    if (region.kind == 0) {
                        if (found == null) {
                            found = region;
                        }
                    } else if (region.kind == 3 || isLink(region)) {
                        return region;
                    }
                }
            }
        }
        return found;
    }

    private static boolean isLink(PageRegion region) {
        return region.getData() instanceof com.evsanor.pressreader.android.core.pagedata.NameValueEvent;
    }

    private void zoomToArticle(PageHolder holder, Article article) {
        RectF bounds = articleRect(article);
        if (bounds.width() <= 0.0F) {
            this.listener.onArticleSelected(article);
            return;
        }
        // Zoom that makes the article fill the view width, kept between fitScale and fitScale ×
        // getMaxZoom: a 400-unit article in a 1000-pixel view gives 2.5.
        float target = Math.min(getWidth() / bounds.width(), this.fitScale * getMaxZoom());
        target = Math.max(target, this.fitScale);
        // Slot position at offset 0, so x brings the article's left edge to the view's left.
        RectF page = holderRect(holder, getHolders(), 0.0F, 0.0F, target);
        float x = -(page.left + bounds.left * target);
        // y ignores contentTop and padding; clampOffsets then keeps it inside the content.
        float y = -(bounds.top * target);
        PointF clamped = clampOffsets(x, y, target);
        OffsetAnimation animation = new OffsetAnimation(clamped.x, clamped.y, target);
        animation.setAnimationListener(new ZoomAnimationListener(this));
        startOffsetAnimation(animation);
    }

    private void longPress(MotionEvent event) {
        if (this.listener == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Raw screen coordinates are turned into view coordinates to find the page.
        float x = event.getRawX() - location[0];
        float y = event.getRawY() - location[1];
        PageHolder[] holders = getHolders();
        for (PageHolder holder : holders) {
            RectF rect = holderRect(holder, holders, this.offsetX, this.offsetY, this.zoomScale);
            if (holder.page != null && rect.contains(x, y)) {
                PageRegion region = findRegion(holder, (x - rect.left) / this.zoomScale, (y - rect.top) / this.zoomScale);
                if (region != null && region.getData() instanceof Article) {
                    this.listener.onArticleLongPress((Article) region.getData(), new PointF(event.getRawX(), event.getRawY()), holder.page.pageNumber);
                }
                // The first page under the finger ends the search, whether or not an article was
                // hit.
                return;
            }
        }
    }

    // ----- touch and keys

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (this.scaleDetector != null) {
            // The scale detector always sees the event, so it can recognise a pinch as it starts.
            handled = this.scaleDetector.onTouchEvent(event);
        }
        // While a pinch runs, the gesture detector is skipped so the pinch does not also pan or
        // fling.
        if (this.scaleDetector == null || !this.scaleDetector.isInProgress()) {
            handled |= this.gestureDetector.onTouchEvent(event);
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * The scale gesture listener the subclasses hand to their scale detector.
     */
    final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            stopScrolling();
            // A pinch is accepted on a zoomable page, or on a zoomed one so it can still be
            // pinched back to fit.
            return isZoomable() || isZoomed();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    };

    private final class PanGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (zoomAnimating || scrollAnimating || panAnimating || flingAnimating) {
                stopScrolling();
            }
            // Returning true claims the touch stream, so later moves reach onScroll and onFling.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the previous position minus the current one, so they are
            // subtracted from the offsets.
            PointF clamped = clampOffsets(offsetX - distanceX, offsetY - distanceY, zoomScale);
            offsetX = clamped.x;
            offsetY = clamped.y;
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only flings four times faster than the platform minimum count as page turns.
            float minimum = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 4;
            boolean horizontal = Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > minimum;
            // Unzoomed, or at the page edge, a horizontal fling turns the page.
            if (horizontal && (!isZoomed() || isOutOfBounds(offsetX + velocityX * 0.25F))) {
                // < binds before !=: left to right, a fling to the left (negative velocity) goes
                // forward, and right to left reverses it.
                boolean forward = velocityX < 0 != rightToLeft;
                // When no page is left in that direction, the fling falls through to a plain pan.
                if (flipPage(forward)) {
                    return true;
                }
            }
            // The pan fling covers a quarter second of velocity, clamped to the content.
            PointF target = clampOffsets(offsetX + velocityX * 0.25F, offsetY + velocityY * 0.25F, zoomScale);
            OffsetAnimation animation = new OffsetAnimation(target.x, target.y);
            animation.setAnimationListener(new FlingAnimationListener(BaseRenderView.this));
            startOffsetAnimation(animation);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPress(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Arrow keys move the region selection at once, even on repeats.
                this.keyHandler.onKey(keyCode);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                this.lastKeyEvent = event;
                // Only the first press schedules the action; repeats of a held key do not schedule
                // it again.
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                    // The key's own action waits for the long-press time; a long press replaces it.
                    postDelayed(new LongPressRunnable(this, keyCode), ViewConfiguration.getLongPressTimeout());
                }
                return true;
            default:
                // Other keys keep the default View handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        this.lastKeyEvent = event;
        // Works only for an article selection that has a page; the point is the region's centre in
        // view coordinates.
        if (this.selectedRegion != null && this.selectedRegion.getData() instanceof Article && this.listener != null
                && this.selectedHolder != null && this.selectedHolder.page != null) {
            RectF rect = holderRect(this.selectedHolder, getHolders(), this.offsetX, this.offsetY, this.zoomScale);
            RectF bounds = this.selectedRegion.getBounds();
            this.listener.onArticleLongPress((Article) this.selectedRegion.getData(),
                    new PointF(rect.left + bounds.centerX() * this.zoomScale, rect.top + bounds.centerY() * this.zoomScale),
                    this.selectedHolder.page.pageNumber);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * D-pad keys move the selection between the regions of the pages (RegionFinder); Enter opens
     * the selected region. Past the last region a key turns the page.
     */
    private final class RegionKeyHandler implements KeyHandler {
        @Override
        public void onKey(Object key) {
            // The key always arrives as a boxed Integer from onKeyDown or LongPressRunnable.
            int keyCode = (Integer) key;
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // With a selection, Enter opens its article or link; without one, it acts as a
                // content tap.
                if (selectedRegion != null && listener != null) {
                    Object data = selectedRegion.getData();
                    if (data instanceof Article) {
                        listener.onArticleSelected((Article) data);
                    } else {
                        listener.onLinkAction(data);
                    }
                } else if (listener != null) {
                    listener.onContentTap();
                }
                return;
            }
            boolean left = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
            boolean right = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            boolean up = keyCode == KeyEvent.KEYCODE_DPAD_UP;
            boolean down = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
            PageHolder[] holders = getHolders();
            // With no selection yet, the first holder that has regions gets its closest region,
            // and the key only starts the selection.
            if (selectedRegion == null || selectedHolder == null || selectedHolder.regions == null) {
                for (PageHolder holder : holders) {
                    if (holder.page != null && holder.regions != null && !holder.regions.isEmpty()) {
                        selectedHolder = holder;
                        selectedRegion = (PageRegion) new RegionFinder(holder.regions).findClosest();
                        break;
                    }
                }
            } else {
                PageItem next = new RegionFinder(selectedHolder.regions).findNeighbor(selectedRegion, left, right, up, down);
                if (next != null) {
                    selectedRegion = (PageRegion) next;
                } else if ((left || right) && !flipPage(right != rightToLeft)) {
                    return;
                }
            }
            if (selectedHolder != null) {
                // The holder keeps the selection so it can draw it.
                selectedHolder.selectedItem = selectedRegion;
            }
            invalidate();
        }
    }

    // ----- nested types

    /**
     * Moves the pages to the given offsets (and scale) while it runs.
     */
    class OffsetAnimation extends Animation {
        /**
         * Start values are read in the constructor, not when the animation starts, so it is built
         * just before startOffsetAnimation.
         */
        private final float fromX;
        private final float fromY;
        private final float fromScale;
        private final float toX;
        private final float toY;
        private final float toScale;

        OffsetAnimation(float toX, float toY) {
            this(toX, toY, zoomScale);
        }

        OffsetAnimation(float toX, float toY, float toScale) {
            this.fromX = offsetX;
            this.fromY = offsetY;
            this.fromScale = zoomScale;
            this.toX = toX;
            this.toY = toY;
            this.toScale = toScale;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear in interpolatedTime; the easing comes from the interpolator. Offsets and
            // scale reach their targets together at time 1.
            offsetX = this.fromX + (this.toX - this.fromX) * interpolatedTime;
            offsetY = this.fromY + (this.toY - this.fromY) * interpolatedTime;
            // The two-argument constructor uses the current zoomScale as the target, so the scale
            // stays fixed.
            zoomScale = this.fromScale + (this.toScale - this.fromScale) * interpolatedTime;
            invalidate();
        }
    }

    /**
     * Draws one page: page bitmaps (rendered off the main thread), its 3x3 background image until
     * then, and zoom tiles of the visible part when zoomed.
     */
    static class PageHolder extends PageRenderer {
        final BaseRenderView view;
        /**
         * 3x3 background images shown until the page bitmap is in place; release recycles them.
         */
        Bitmap[][] backgroundTiles;
        int tileWidth;
        int tileHeight;
        PageCellManager cells;
        private RenderCallback callback;
        /**
         * Subscriptions of the running loads; release unsubscribes all of them.
         */
        private final List<Subscription> loads = new ArrayList<>();

        PageHolder(BaseRenderView view) {
            this.view = view;
            // Each holder has its own indexer for search hits on its page.
            this.loadTask = new PageIndexer(view);
        }

        @Override
        public void setRenderCallback(RenderCallback callback) {
            this.callback = callback;
        }

        void notifyRendered() {
            if (this.callback != null) {
                this.callback.onPageRendered(this);
            }
        }

        @Override
        public NewspaperView getView() {
            // Null unless the view sits in a NewspaperView context.
            return this.view.getContext() instanceof NewspaperView ? (NewspaperView) this.view.getContext() : null;
        }

        @Override
        protected boolean isTwoPage() {
            return !this.view.isSinglePage();
        }

        /**
         * Loads the page bitmaps, the background tiles and the word index for search hits.
         */
        void load() {
            // No visible rect and scale 1: the whole page, with no tiles.
            RenderRequest request = new RenderRequest(this.page.pageNumber, null, 1.0F);
            // Rendered on an io thread and delivered on the main thread, where the view draws.
            this.loads.add(Observable.create(new BitmapRenderAction(this, request))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber(this, request)));
            this.loads.add(Observable.create(new TileSplitter(this))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlagSubscriber(this)));
            // Zoom cells exist only for issues with zoom images; a failure to create them leaves
            // cells null, so no zoom tiles are drawn.
            if (this.page.issue != null && this.page.issue.libraryItem != null && this.page.issue.libraryItem.hasZooms()) {
                try {
                    this.cells = new PageCellManager(this.page);
                    this.cells.listener = new RepaintCallback(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.cells = null;
                }
            }
            this.loadTask.currentTask = this.loadTask.new PageIndexLoader(this.page);
        }

        /**
         * Zoom tiles of the visible part, once the page bitmap is scaled up past its own size.
         */
        void drawZoomTiles(Canvas canvas, RectF rect, float scale) {
            // Tiles are used only when the bitmap would be enlarged: a scale of 1.5 with
            // holder.scale 0.5 gives 0.75, so there are no tiles.
            if (this.cells == null || this.bitmap == null || scale * this.scale <= 1.0F) {
                return;
            }
            RectF visible = new RectF(0, 0, this.view.getWidth(), this.view.getHeight());
            if (!visible.intersect(rect)) {
                return;
            }
            // The visible part is moved into page-rect pixels, which is the form VisibleTileRange
            // is given.
            visible.offset(-rect.left, -rect.top);
            for (PageCellManager.Tile tile : this.cells.new VisibleTileRange(visible, scale)) {
                if (tile.bitmap != null && !tile.bitmap.isRecycled()) {
                    RectF dst = new RectF(rect.left + tile.bounds.left * scale, rect.top + tile.bounds.top * scale,
                            rect.left + tile.bounds.right * scale, rect.top + tile.bounds.bottom * scale);
                    canvas.drawBitmap(tile.bitmap, null, dst, null);
                } else if (!tile.loading) {
                    // Marked before submitting, so later draws do not submit the same tile again
                    // while it loads.
                    tile.loading = true;
                    PageCellManager.getExecutor().submit(new TileLoader(tile));
                }
            }
        }

        /**
         * Search hits (from the page's word index) and the highlighted article.
         */
        @Override
        void drawHighlight(Canvas canvas, float offsetX, float offsetY, float scale, boolean selected) {
            if (this.page == null) {
                return;
            }
            // Screen position of the page origin, passed on to every highlight.
            float pageX = offsetX + this.page.rect.left * scale;
            float pageY = offsetY + this.page.rect.top * scale;
            String query = this.view.searchText;
            PageIndexer.PageIndexLoader index = this.loadTask.currentTask;
            if (query != null && index != null && index.index != null) {
                for (WordHighlighter word : index.index) {
                    // Each word of the page index that matches the query draws one box per hit
                    // rect.
                    if (word.matchesQuery(query)) {
                        for (RectF rect : word.getHighlightRects(query)) {
                            PageRegion hit = new PageRegion();
                            hit.bounds = rect;
                            hit.draw(canvas, pageX, pageY, scale, false);
                        }
                    }
                }
            }
            Article article = this.view.highlightedArticle;
            // The highlighted article is drawn only on its own page, as kind 1 regions.
            if (this.view.highlightCurrentArticle && article != null && article.page == this.page) {
                for (ArticleBounds bounds : article.bounds) {
                    new PageRegion(bounds.toRectF(1.0F), 1, article).draw(canvas, pageX, pageY, scale, selected);
                }
            }
        }

        @Override
        public void release() {
            // Unsubscribed first, so results that arrive late are not applied to a released
            // holder.
            for (Subscription subscription : this.loads) {
                subscription.unsubscribe();
            }
            this.loads.clear();
            if (this.cells != null) {
                // Cancelled before recycleAll, so tile loads still running can see that the
                // manager is done.
                this.cells.cancelled = true;
                this.cells.recycleAll();
                this.cells = null;
            }
            if (this.backgroundTiles != null) {
                for (Bitmap[] row : this.backgroundTiles) {
                    for (Bitmap tile : row) {
                        if (tile != null) {
                            tile.recycle();
                        }
                    }
                }
                this.backgroundTiles = null;
            }
            // The base release runs last, after this holder's own resources are gone.
            super.release();
        }
    }

    /**
     * A page drawn from the issue's PDF: the page image is rendered once per scale and kept in the
     * PDF cache; when zoomed, the visible part is rendered again at full scale as tiles.
     */
    static final class TileManager extends PageHolder {
        /**
         * subscriber takes RenderRequests from drawZoomTiles, which requests nothing while it is
         * null. latestRequest is the newest request sent, and renderedRequest is the one whose
         * tiles are drawn.
         */
        Subscriber subscriber;
        RenderRequest latestRequest;
        RenderRequest pendingRequest;
        RenderRequest renderedRequest;
        private Subscription requests;
        private Bitmap screenBitmap;

        TileManager(BaseRenderView view) {
            super(view);
        }

        @Override
        void load() {
            // The first render fits the page to the view width.
            RenderRequest request = new RenderRequest(this.page.pageNumber, null, pageScale());
            this.latestRequest = request;
            // onBackpressureLatest keeps only the newest request when rendering falls behind;
            // tiles render on the computation scheduler.
            this.requests = Observable.create(new SubscriptionHolder(this, this.view))
                    .onBackpressureLatest().observeOn(Schedulers.computation()).subscribe(new PageTileRenderer(this));
            Observable.create(new PageBitmapLoader(this, request))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InvalidateSubscriber(this));
            this.loadTask.currentTask = this.loadTask.new PageIndexLoader(this.page);
        }

        /**
         * Pixels per PDF point that fit the page to the view.
         */
        private float pageScale() {
            float width = this.view.pdfSource.document.getPageWidth(this.page.pageNumber);
            // View 1080 and page 540 points give 2.0. A zero width gives 1.0, and Math.max keeps
            // the scale above 0 before layout.
            return width > 0 ? Math.max(1, this.view.getWidth()) / width : 1.0F;
        }

        boolean isCurrent(RenderRequest request) {
            // Results for a page the holder no longer shows, or for a closed document, are
            // dropped.
            return this.page != null && request != null && request.pageNumber == this.page.pageNumber
                    && this.view.pdfSource != null && this.view.pdfSource.document != null;
        }

        /**
         * Installs page bitmaps for a request still current; true when the view should repaint.
         */
        boolean applyBitmaps(RenderRequest request, Bitmap[] bitmaps) {
            if (bitmaps == null || !isCurrent(request)) {
                return false;
            }
            Bitmap old = this.bitmap;
            // The first bitmap is preferred, with the second as a fallback.
            this.bitmap = bitmaps[0] != null ? bitmaps[0] : bitmaps[1];
            // Page units per bitmap pixel: an 800-unit page in a 1600-pixel bitmap gives 0.5.
            this.scale = this.bitmap != null ? (float) this.page.rect.width / this.bitmap.getWidth() : 1.0F;
            // The previous bitmap is recycled unless the new one is the same object.
            if (old != null && old != this.bitmap) {
                old.recycle();
            }
            return this.bitmap != null;
        }

        Bitmap obtainBitmap(int width, int height) {
            if (width <= 0 || height <= 0) {
                return null;
            }
            // One view-sized bitmap is reused for each render of the same size and replaced when
            // the size changes.
            if (this.screenBitmap == null || this.screenBitmap.getWidth() != width || this.screenBitmap.getHeight() != height) {
                try {
                    // Out of memory gives null instead of a crash.
                    this.screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return this.screenBitmap;
        }

        /**
         * Renders the request's visible part of the page into a bitmap the size of the view.
         */
        boolean renderTo(RenderRequest request, Bitmap bitmap) {
            Rect visible = request.visibleRect;
            // The slice is capped at the bitmap size, so a visible rect larger than the bitmap
            // does not overrun it.
            return this.view.pdfSource.document.renderPageSliceToBitmap(bitmap, request.pageNumber, visible.left, visible.top,
                    Math.min(visible.width(), bitmap.getWidth()), Math.min(visible.height(), bitmap.getHeight()), request.scale, request.scale);
        }

        boolean renderToFile(RenderRequest request, Bitmap bitmap, File file) {
            // Rendered over a white background, then saved as JPEG at quality 90.
            if (!this.view.pdfSource.document.renderPageToBitmapWithBackground(bitmap, request.pageNumber, request.scale, request.scale, Color.WHITE)) {
                return false;
            }
            // The cache folder may not exist yet.
            file.getParentFile().mkdirs();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        /**
         * The part of a tile inside the rendered visible rectangle, cut from the view-sized bitmap.
         */
        Bitmap cropTile(Tile tile, Bitmap rendered, Rect visible, int pageWidth, int pageHeight) {
            Rect part = new Rect(tile.rect);
            // The tile is cut to the rendered part and to the page: tile 256..512 with visible
            // 300..1300 leaves 300..512, which starts at x 0 in the bitmap and is 212 wide.
            if (!part.intersect(visible) || !part.intersect(0, 0, pageWidth, pageHeight)) {
                return null;
            }
            int x = part.left - visible.left;
            int y = part.top - visible.top;
            // Limited to what the rendered bitmap holds, since renderTo caps the slice at the
            // bitmap size.
            int width = Math.min(part.width(), rendered.getWidth() - x);
            int height = Math.min(part.height(), rendered.getHeight() - y);
            if (x < 0 || y < 0 || width <= 0 || height <= 0) {
                return null;
            }
            try {
                return Bitmap.createBitmap(rendered, x, y, width, height);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        void drawZoomTiles(Canvas canvas, RectF rect, float scale) {
            if (this.page == null || this.view.pdfSource == null || this.view.pdfSource.document == null) {
                return;
            }
            // Pixels per PDF point: screen pixels per page unit times page units per point. A
            // scale of 2 with an 800-unit page 400 points wide gives 4.
            float pdfScale = scale * this.page.rect.width / this.view.pdfSource.document.getPageWidth(this.page.pageNumber);
            RenderRequest rendered = this.renderedRequest;
            // Only tiles rendered at the current scale are drawn, so tiles from another zoom level
            // do not show during a zoom.
            if (rendered != null && Math.abs(rendered.scale - pdfScale) < 0.001F) {
                for (Tile tile : rendered.tiles) {
                    if (tile.bitmap != null && !tile.bitmap.isRecycled()) {
                        // Tile rects are pixels at pdfScale from the page origin, so they are
                        // shifted by the rect's corner.
                        canvas.drawBitmap(tile.bitmap, rect.left + tile.rect.left, rect.top + tile.rect.top, null);
                    }
                }
            }
            // New tiles are requested only while zoomed and while the request stream exists.
            if (!this.view.isZoomed() || this.subscriber == null) {
                return;
            }
            RectF visible = new RectF(0, 0, this.view.getWidth(), this.view.getHeight());
            if (!visible.intersect(rect)) {
                return;
            }
            visible.offset(-rect.left, -rect.top);
            Rect visibleRect = new Rect();
            // roundOut keeps pixels that are only partly visible.
            visible.roundOut(visibleRect);
            RenderRequest request = new RenderRequest(this.page.pageNumber, visibleRect, pdfScale);
            // A new request is sent only when the page, scale or visible rect has changed; the one
            // it replaces is flagged obsolete.
            if (!request.equals(this.latestRequest)) {
                if (this.latestRequest != null) {
                    this.latestRequest.obsolete = true;
                }
                this.latestRequest = request;
                this.subscriber.onNext(request);
            }
        }

        @Override
        public void release() {
            // Ending the request stream first stops further renders for this page.
            if (this.requests != null) {
                this.requests.unsubscribe();
                this.requests = null;
            }
            this.subscriber = null;
            this.latestRequest = null;
            this.pendingRequest = null;
            this.renderedRequest = null;
            if (this.screenBitmap != null) {
                this.screenBitmap.recycle();
                this.screenBitmap = null;
            }
            super.release();
        }
    }

    /**
     * A render of one page at one scale; for tiles, the visible rectangle (page pixels at that
     * scale) and the tiles of it.
     */
    static final class RenderRequest {
        /**
         * Tile edge in pixels at the request's scale.
         */
        static final int TILE_SIZE = 256;
        final int pageNumber;
        final Rect visibleRect;
        final float scale;
        final List<Tile> tiles = new ArrayList<>();
        /**
         * volatile, so a write from drawZoomTiles is seen by other threads without locking.
         */
        volatile boolean obsolete;

        RenderRequest(int pageNumber, Rect visibleRect, float scale) {
            this.pageNumber = pageNumber;
            this.visibleRect = visibleRect;
            this.scale = scale;
            if (visibleRect != null) {
                // The grid starts at the tile boundary at or before the visible edge: visible
                // 300..800 gives columns at 256, 512 and 768.
                int left = visibleRect.left / TILE_SIZE * TILE_SIZE;
                int top = visibleRect.top / TILE_SIZE * TILE_SIZE;
                for (int y = top; y < visibleRect.bottom; y += TILE_SIZE) {
                    for (int x = left; x < visibleRect.right; x += TILE_SIZE) {
                        this.tiles.add(new Tile(new Rect(x, y, x + TILE_SIZE, y + TILE_SIZE)));
                    }
                }
            }
        }

        boolean isObsolete() {
            return this.obsolete;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof RenderRequest)) {
                return false;
            }
            RenderRequest request = (RenderRequest) other;
            // Scales are compared exactly, so any change in zoom makes a new request.
            return request.pageNumber == this.pageNumber && request.scale == this.scale
                    && (request.visibleRect == null ? this.visibleRect == null : request.visibleRect.equals(this.visibleRect));
        }

        @Override
        public int hashCode() {
            // Uses only fields that equal requests share, so it agrees with equals.
            return this.pageNumber * 31 + Float.floatToIntBits(this.scale);
        }
    }

    static final class Tile {
        final Rect rect;
        /**
         * Null until the tile has been rendered.
         */
        Bitmap bitmap;

        Tile(Rect rect) {
            this.rect = rect;
        }
    }

    private final class RenderedPageCallback implements RenderCallback {
        @Override
        public void onPageRendered(PageRenderer renderer) {
            // Any rendered page checks whether all shown pages are now ready.
            sendRenderComplete();
        }
    }
}
