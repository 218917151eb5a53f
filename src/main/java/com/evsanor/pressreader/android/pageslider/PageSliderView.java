/*
 * Shows a page slider for an issue: a strip of section labels and a horizontally scrolling strip
 * of page thumbnails laid out in pairs, plus a floating section title and an auto-hide timer.
 * populateSections fills the section strip on the main thread. populatePages builds the page pairs
 * and posts them to the main thread through handler in a RowsUpdateRunnable. markPagesReady sets
 * pagesReady, which gates the floating title and showing the pages strip alone. Scrolling either
 * strip reaches onPagesScrolled or onSectionsScrolled, which mirror the position to the other
 * strip when the scrolled one is titleView; the pages path also queues preview loads on
 * taskRunner. setSliderVisible animates the slider and arms scheduleHide, while
 * scrollToCurrentPage keeps the selected label and the current pair in view.
 */
package com.evsanor.pressreader.android.pageslider;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.graphics.ImageResize;
import com.evsanor.pressreader.android.core.server.KeyCodeMapper;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.SolidColorDrawable;

import ep.odyssey.PdfDocument;
import ep.odyssey.PdfDocument2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public class PageSliderView extends FrameLayout {

	/**
	 * Running show or hide animation; setSliderVisible removes its listeners and cancels it before
	 * starting a new one, so an old end listener never fires for a superseded animation.
	 */
	private ObjectAnimator slideAnimator;
	/**
	 * Set on the first layout that happens with a model; later changed layouts then post a refresh
	 * instead of the initial sync.
	 */
	private boolean laidOut;
	/**
	 * Wall-clock deadline of the pending auto-hide in milliseconds, or 0 when no hide is
	 * scheduled; scheduleHide sets it and cancelTimer clears it.
	 */
	public long hideAtMillis;

    public PageSliderListener listener;
    /**
     * Daemon timer that runs AutoHideTask; a new one is created for every scheduleHide call after
     * the previous one is cancelled.
     */
    private Timer hideTimer;
    /**
     * Scroll view the user is currently working with; only its scrolling is mirrored to the other strip
     */
    public View titleView;
    /**
     * Current page, resolved lazily from the model
     */
    public PageInfo currentPage;

    public Issue model;
    /**
     * Volatile because it is read by work running off the main thread; once true, isNotReady makes
     * the grouping and pair-building loops stop early.
     */
    public volatile boolean released;
    
    public final PageSliderScrollViewLayout sectionLayout;
    public final PageSliderScrollViewLayout pagesLayout;

    /**
     * Pixel padding between page pairs, read from resources; used in the in-view tests and in the
     * scroll targets for the current page.
     */
    final int itemPadding;
    /**
     * Extra pixel space added to a section label's width to get the room the floating title needs
     * before a following label pushes it aside.
     */
    final int itemPaddingText;

    /**
     * Bound to the looper of the thread that constructs the view; used to post work, such as
     * adding built pairs, delayed sync and high-quality rendering, onto that thread.
     */
    public Handler handler = new Handler();
    
    /**
     * Preview and render work runs on a pool sized to the processor count with an unbounded queue,
     * so submissions never block; idle threads time out after one second.
     */
    public final TaskExecutor taskRunner = new TaskExecutor("PageSliderView", new ThreadPoolExecutor(TaskExecutor.processorCount, TaskExecutor.processorCount,
            1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new TaskExecutor.NamedThreadFactory("PageSliderView")));
    
    /**
     * Toggle for the view mode; its visibility reduces the width that centerSections treats as
     * available.
     */
    private final View viewSwitch;
    /** Starts high quality rendering; posted with a delay once the pages are loaded */
    public final Runnable highQualityRunnable = new PageLoadRunnable(this);
    /**
     * Created at most once by populatePages, which checks for null before creating it.
     */
    public TaskExecutor.Task highQualityTask;

    /**
     * Holder of the PDF document handed out by getPdfDocument.
     */
    public PdfDocument2 pdfHolder;
    /**
     * Archive passed to every pair when it is bound in populatePages.
     */
    public ZipFile zipFile;

    /**
     * Arms the auto-hide with the default seven second delay.
     */
    static void scheduleDefaultHide(PageSliderView view) {
        view.scheduleHide(7000L);
    }

    /**
     * Mirrors the pages scrolling to the section strip and updates the floating section title
     */
    static void onPagesScrolled(PageSliderView view, int scrollX) {
        // Container of all page pairs; child order is layout order, left to right.
        ViewGroup group = (ViewGroup) view.pagesLayout.scrollView.getChildAt(0);
        // Only the strip the user is driving pushes its position to the other one, which keeps
        // programmatic scrolls of the section strip from bouncing back.
        if (view.pagesLayout.scrollView == view.titleView) {
            view.syncScroll(true, scrollX);
        }
        // Before the pairs are added, the title and preview work below has nothing to read.
        if (!view.pagesReady) {
            return;
        }
        // In a reversed issue the search starts from the last pair and the floating title sits on
        // the right-hand label.
        boolean rtl = view.model.reversed;
        TextView title = rtl ? view.pagesLayout.rightGroupLabel : view.pagesLayout.leftGroupLabel;
        int index = rtl ? group.getChildCount() - 1 : 0;
        while (index >= 0 && index < group.getChildCount()) {
            PageSliderPagesRowPair pair = (PageSliderPagesRowPair) group.getChildAt(index);
            // Right-to-left, a pair is in view when its left edge is left of the window's right
            // edge; left-to-right, when its right edge plus padding is past the scroll position.
            boolean inView = rtl ? view.pagesLayout.scrollView.getWidth() + scrollX > pair.getLeft()
                    : pair.getRight() + view.itemPadding > scrollX;
            if (!inView) {
                if (rtl) {
                    index--;
                } else {
                    index++;
                }
                continue;
            }

            // first pair in view: pick the page whose section the title shows
            PageInfo page = pair.page;
            // When the pair's second row has scrolled past the window edge, the title follows that
            // row's page instead of the first one.
            if (pair.pagesNext.getVisibility() == View.VISIBLE && pair.nextPage != null) {
                // Left edge of the second row in the strip's coordinates, derived from the pair's
                // right edge minus the row's width and right padding.
                int nextRowStart = pair.getRight() - pair.pagesNext.getPaddingRight() - pair.pagesNext.getWidth();
                if (rtl) {
                    if (nextRowStart <= view.pagesLayout.scrollView.getWidth() + scrollX) {
                        page = pair.nextPage;
                    }
                } else if (nextRowStart <= scrollX) {
                    page = pair.nextPage;
                }
            }

            ViewGroup pairsGroup = (ViewGroup) view.pagesLayout.scrollView.getChildAt(0);
            if (page != null) {
                // load previews near the visible pair first, drop the ones far away
                List<PageSliderPagesRowPair> deferred = new ArrayList<PageSliderPagesRowPair>();
                for (int i = 0; i < pairsGroup.getChildCount(); i++) {
                    // Example with the first in-view pair at index 10 on a left page: pairs 10 to
                    // 12 load now, pairs 6 to 9, 13 and 14 are deferred, and pairs at index 4 or
                    // lower or 26 or higher drop their previews; pairs 5 and 15 to 25 are left
                    // alone.
                    if (Math.abs(index - i) < 5) {
                        boolean loadNow = false;
                        if (Math.abs(index - i) < 3) {
                            // Immediate loads go only toward the reading direction: forward for a
                            // left page, backward for a right page.
                            if (!page.isRightPage() && i >= index) {
                                loadNow = true;
                            }
                            if (page.isRightPage() && i <= index) {
                                loadNow = true;
                            }
                            if (loadNow) {
                                view.taskRunner.submit(new PageImageTask((PageSliderPagesRowPair) pairsGroup.getChildAt(i)));
                            }
                        }
                        if (!loadNow) {
                            deferred.add((PageSliderPagesRowPair) pairsGroup.getChildAt(i));
                        }
                    } else if (Math.abs(index - i) > 15) {
                        ((PageSliderPagesRowPair) pairsGroup.getChildAt(i)).pages.updatePreview(false);
                        ((PageSliderPagesRowPair) pairsGroup.getChildAt(i)).pagesNext.updatePreview(false);
                    }
                }
                PageSliderPagesRowPair[] deferredPairs = deferred.toArray(new PageSliderPagesRowPair[deferred.size()]);
                // Deferred pairs are ordered by PageDistanceComparator against the chosen page
                // number before being queued, so the executor's queue receives them in that order.
                view.sortPairs(deferredPairs, page.pageNumber);
                for (PageSliderPagesRowPair deferredPair : deferredPairs) {
                    view.taskRunner.submit(new PageImageTask(deferredPair));
                }
            }

            // The strip's own label for the opening section is still visible here, so the floating
            // title is hidden rather than drawn over it.
            if (rtl) {
                if (page.pageNumber == 1 && pair.getRight() - (pair.getWidth() - pair.groupName.getRight())
                        <= view.pagesLayout.scrollView.getWidth() + scrollX) {
                    title.setVisibility(View.GONE);
                    return;
                }
            } else if (page.isFirstSpread() && pair.getLeft() + pair.groupName.getLeft() >= scrollX) {
                title.setVisibility(View.GONE);
                return;
            }
            // The title is capped at the width of the pair's first row before its final width is
            // copied from a matching label below.
            title.setText(page.sectionName);
            title.setMaxWidth(pair.pages.getWidth());
            title.setVisibility(View.VISIBLE);

            // find the label of the same section on the pages strip to copy its size from
            TextView sourceLabel = null;
            // Searches backward in reading order from the in-view pair for a visible label of the
            // same section; its width and ellipsizing are copied so the floating title matches it.
            int labelIndex = index;
            while (labelIndex >= 0 && labelIndex < group.getChildCount() && sourceLabel == null) {
                PageSliderPagesRowPair candidate = (PageSliderPagesRowPair) group.getChildAt(labelIndex);
                if (candidate != null && page != null) {
                    if (rtl) {
                        if (candidate.nextPage != null && TextUtils.equals(candidate.nextPage.sectionName, page.sectionName)
                                && candidate.groupNameNext.getVisibility() == View.VISIBLE) {
                            sourceLabel = candidate.groupNameNext;
                        } else if (candidate.page != null && TextUtils.equals(candidate.page.sectionName, page.sectionName)
                                && candidate.groupName.getVisibility() == View.VISIBLE) {
                            sourceLabel = candidate.groupName;
                        }
                    } else if (candidate.page != null && TextUtils.equals(candidate.page.sectionName, page.sectionName)
                            && candidate.groupName.getVisibility() == View.VISIBLE) {
                        sourceLabel = candidate.groupName;
                    } else if (candidate.nextPage != null && TextUtils.equals(candidate.nextPage.sectionName, page.sectionName)
                            && candidate.groupNameNext.getVisibility() == View.VISIBLE) {
                        sourceLabel = candidate.groupNameNext;
                    }
                }
                if (rtl) {
                    labelIndex++;
                } else {
                    labelIndex--;
                }
            }
            // Without a matching label the title is blanked but left visible.
            if (sourceLabel == null) {
                title.setText("");
                return;
            }
            title.setWidth(sourceLabel.getWidth());
            title.setEllipsize(sourceLabel.getEllipsize());
            int labelSpace = sourceLabel.getWidth() + view.itemPaddingText;

            // find the row that pushes the title aside: a later section, or the same section far enough away
            PageSliderPagesRowPair boundaryPair = null;
            PageSliderPagesRow boundaryRow = null;
            PageInfo nextSection = null;
            while (rtl ? index >= 0 : index < group.getChildCount()) {
                boundaryPair = (PageSliderPagesRowPair) group.getChildAt(index);
                PageSliderPagesRow[] rows = rtl ? new PageSliderPagesRow[] { boundaryPair.pagesNext, boundaryPair.pages }
                        : new PageSliderPagesRow[] { boundaryPair.pages, boundaryPair.pagesNext };
                boolean found = false;
                for (PageSliderPagesRow row : rows) {
                    PageInfo rowPage = row.page;
                    boolean candidate = row.getVisibility() == View.VISIBLE && boundaryPair.getLeft() + row.getRight() > scrollX
                            && rowPage != null && rowPage.pageNumber > page.pageNumber
                            && (!TextUtils.equals(rowPage.sectionName, page.sectionName)
                                || boundaryPair.getLeft() + row.getLeft() + row.imagesLayout.getPaddingLeft() + row.imagesLayout.getLeft() - scrollX > labelSpace);
                    // Rows of the same page as the title are never boundaries.
                    if (!candidate || row.page.pageNumber == page.pageNumber) {
                        continue;
                    }
                    nextSection = row.page;
                    found = true;
                    boundaryRow = row;
                    // A row of another section ends the search at once; a row of the same section
                    // is remembered and the walk goes on looking for another section.
                    if (nextSection != null && !TextUtils.equals(page.sectionName, nextSection.sectionName)) {
                        break;
                    }
                }
                if (found && nextSection != null && !TextUtils.equals(page.sectionName, nextSection.sectionName)) {
                    break;
                }
                if (rtl) {
                    index--;
                } else {
                    index++;
                }
            }

            if (boundaryPair != null && boundaryRow != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) title.getLayoutParams();
                // When only rows of the same section were found, the margin is reset to 0 and the
                // title stays put.
                boolean sameSection = nextSection != null && TextUtils.equals(page.sectionName, nextSection.sectionName);
                if (rtl) {
                    int rowInset = boundaryPair.getWidth() - boundaryRow.getRight() - boundaryRow.imagesLayout.getPaddingRight();
                    int space = view.pagesLayout.scrollView.getWidth() + scrollX - (boundaryPair.getRight() - rowInset);
                    if (space < labelSpace && !sameSection) {
                        // Right-to-left counterpart of the push-aside: the title moves right by
                        // the overlap, measured from the window's right edge.
                        params.rightMargin = Math.min(0, space - labelSpace);
                        return;
                    }
                    params.rightMargin = 0;
                    return;
                }
                int rowStart = boundaryPair.getLeft() + boundaryRow.getLeft() + boundaryRow.imagesLayout.getLeft();
                int labelStart = boundaryRow.imagesLayout.getPaddingLeft() + rowStart;
                // Example: labelSpace 120 and the next label starting 80 px into the window give
                // leftMargin -40, so the title slides 40 px left to make room; with 150 px it
                // stays at 0.
                if (labelStart - scrollX < labelSpace && !sameSection) {
                    params.leftMargin = Math.min(0, labelStart - scrollX - labelSpace);
                    return;
                }
                params.leftMargin = 0;
                return;
            }
            // No later row qualified, so the title text is cleared.
            title.setText("");
            return;
        }
    }

    static void onSectionsScrolled(PageSliderView view, int scrollX) {
        // Mirrors section-strip scrolling onto the pages strip only while the section strip is the
        // one the user is driving.
        if (view.sectionLayout.scrollView == view.titleView) {
            view.syncScroll(false, scrollX);
        }
    }

    /**
     * Builds the page pairs off the main thread and hands them over to be added to the pages strip
     */
    static void populatePages(PageSliderView view) {
        // Set once the pairs are handed to the main thread; if it stays false the finally block
        // releases every built pair so none is left bound.
        boolean posted = false;
        View.OnClickListener onLoaded = new RowClickListener(view);
        ArrayList<PageSliderPagesRowPair> pairs = new ArrayList<PageSliderPagesRowPair>();
        try {
            // Grouping is done once up front so each pair can look up its section's page range
            // while binding.
            Hashtable<Integer, List<PageInfo>> pageSections = view.groupPagesBySection();
            if (view.isNotReady()) {
                return;
            }
            PageInfo current = view.getCurrentPage();
            List<PageInfo> pages = view.model.getSectionList(true);
            for (int i = 0; i < pages.size() && !view.isNotReady(); i++) {
                PageInfo page = pages.get(i);
                // Page 1 always stands alone; every other page is paired with the page after it.
                PageInfo nextPage = page.pageNumber != 1 ? page.getNext() : null;
                // the last even page of a right-to-left issue stands alone
                if (view.model.reversed && page.pageNumber == pages.size() && page.pageNumber % 2 == 0) {
                    nextPage = null;
                }
                PageSliderPagesRowPair pair = new PageSliderPagesRowPair(PressReaderApplication.instance, null);
                // A release that happens while building still adds the unbound pair to the list,
                // so the finally block can release it.
                if (!view.isNotReady()) {
                    pair.bind(view, view.model.libraryItem, view.zipFile, pageSections, page, nextPage, current);
                }
                pairs.add(pair);
                if (nextPage != null) {
                    // the next page is shown by the same pair
                    i++;
                }
            }
            if (!view.isNotReady()) {
                posted = true;
                view.handler.post(new RowsUpdateRunnable(view, pairs, onLoaded));
            }
            // High-quality rendering is set up only when a native resizer or PDF rendering is
            // available, and the runnable that starts it is re-posted with a 15 second delay so
            // earlier pending posts are dropped.
            if (!view.isNotReady() && (ImageResize.nativeLoaded || PdfDocument.IS_SUPPORTED) && view.highQualityTask == null) {
                view.highQualityTask = new PageThumbnailTask(view, "PageSlider mHighQualityRenderTask", pages);
                view.handler.removeCallbacks(view.highQualityRunnable);
                view.handler.postDelayed(view.highQualityRunnable, 15000L);
            }
        } catch (Throwable e) {
            // Any failure, including from binding, is printed and the pairs built so far are
            // released below.
            e.printStackTrace();
        } finally {
            if (!posted) {
                for (PageSliderPagesRowPair pair : pairs) {
                    pair.release();
                }
                pairs.clear();
            }
        }
    }

    static void centerOnCurrentPage(PageSliderView view) {
        // Scrolls both strips to the current page without the only-if-hidden restriction.
        view.scrollToCurrentPage(false);
    }

    /**
     * Sets the flag read by onPagesScrolled and setSliderVisible; always returns true.
     */
    static boolean markPagesReady(PageSliderView view) {
        view.pagesReady = true;
        return true;
    }

    static void ensureCurrentPageVisible(PageSliderView view) {
        // Scrolls only when the current page's label or pair is not already in view.
        view.scrollToCurrentPage(true);
    }

    public PageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
        itemPaddingText = context.getResources().getDimensionPixelSize(R.dimen.slider_item_padding_text);
		Context contextInflate = context;
		// Inflates the slider layout directly into this view, so the lookups below find its
		// children.
		LayoutInflater.from(contextInflate).inflate(R.layout.page_slider, this);
        
		SolidColorDrawable backCD = new SolidColorDrawable(PressReaderApplication.instance.getResources().getColor(R.color.sort_selected_bg));
		
		View imgReplicaViewMode = this.findViewById(R.id.imgReplicaViewMode);
		imgReplicaViewMode.setBackgroundDrawable(backCD.drawable);
        
        
        final ImageView btnPageSliderPrev = (ImageView) findViewById(R.id.btnPageSliderPrev);
        final ImageView btnPageSliderNext = (ImageView) findViewById(R.id.btnPageSliderNext);
        viewSwitch = findViewById(R.id.sliderViewSwitch);
        viewSwitch.setOnClickListener(new SliderClickListener(this));
        
        sectionLayout = (PageSliderScrollViewLayout) this.findViewById(R.id.pageSliderSectionView);
        pagesLayout = (PageSliderScrollViewLayout) this.findViewById(R.id.pageSliderPages);

        // The pages strip reports scroll positions, the section strip reports through an
        // end-of-scroll listener.
        pagesLayout.scrollView.scrollListener = new ScrollPositionListener(this);
        sectionLayout.scrollView.scrollListener = new ScrollEndListener(this);
        
        final OnTouchListener touchTrackingListener = new TouchTrackingListener(this);
        final OnTouchListener touchShowListener = new TouchShowListener(this);

        // Separate touch listeners for the two strips; the strip that is touched is the one
        // expected to become titleView.
        pagesLayout.scrollView.setOnTouchListener(touchTrackingListener);
        sectionLayout.scrollView.setOnTouchListener(touchShowListener);
        

        btnPageSliderPrev.setOnClickListener(new PreviousPageClickListener(this));
        btnPageSliderNext.setOnClickListener(new NextPageClickListener(this));
    }

    /**
     * Changes visibility of View mode change toggle button
     */
    public void setChangeViewModeOn(boolean on) {

        int prevVisibility = viewSwitch.getVisibility();
        viewSwitch.setVisibility(on ? View.VISIBLE : View.GONE);
        // Recenters only when the visibility really changed, because the toggle's visibility
        // changes the width centerSections works with.
        if (prevVisibility != viewSwitch.getVisibility()) {
            centerSections();
        }

    }
   

    /**
     * Stops any pending auto-hide and clears the recorded deadline; safe to call when nothing is
     * scheduled.
     */
    public final void cancelTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideAtMillis = 0;
    }

    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            // Drops a pending high-quality render so it does not start after the view leaves the
            // window.
            handler.removeCallbacks(highQualityRunnable);
        }
        super.onDetachedFromWindow();
    }

    public final void scheduleHide(long timeout) {
        cancelTimer();
        // No timer is armed while the slider is not ready, the pages strip is off screen,
        // animating or faded, or the view itself is not visible; the deadline then stays 0.
        if (!isNotReady() && isViewVisible(pagesLayout) && this.getVisibility() == View.VISIBLE) {
            try {
                hideTimer = new Timer(true);
                hideTimer.schedule(new AutoHideTask(this), timeout);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Recorded even when creating or scheduling the timer failed, since that failure is
            // only printed.
            hideAtMillis = System.currentTimeMillis() + timeout;
        }
    }

    private void sortPairs(PageSliderPagesRowPair[] objects, int currentPageNumber) {
        // Sorts in place; the array is then queued for preview loading in its sorted order.
        Arrays.sort(objects, new PageDistanceComparator(this, currentPageNumber));
    }

    private void syncScroll(boolean pagesToSection, int scrollX) {
        PageSliderScrollViewLayout scrollView1 = pagesToSection ? pagesLayout : sectionLayout;
        PageSliderScrollViewLayout scrollView2 = pagesToSection ? sectionLayout : pagesLayout;

        // Maps the position proportionally between the two scroll ranges. Example: pages content
        // 3000 px in a 1000 px window (range 2000) and section content 1500 px in a 1000 px window
        // (range 500) turn a pages scroll of 800 into a section scroll of 200.
        int scrollX2 = (int) (1.0f * (scrollView2.scrollChild.getWidth() - scrollView2.getWidth())
            / (scrollView1.scrollChild.getWidth() - scrollView1.getWidth()) * scrollX);
        scrollView2.scrollView.smoothScrollTo(scrollX2, 0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Later layout changes refresh the slider after 100 ms; the first layout that sees a model
        // posts the initial sync instead. Layouts without a model do neither and leave laidOut
        // false.
        if (model != null  &&  changed  &&  laidOut) {
            handler.postDelayed(new PageSliderRefreshRunnable(this), 100);
        } else if (model != null  &&  !laidOut) {
            laidOut = true;
            handler.postDelayed(new PageSliderSyncRunnable(this), 100);
        }
    }

    /**
     * Extracts pages groupped by section
     */
    final Hashtable<Integer, List<PageInfo>> groupPagesBySection() {

        // Keys are indexes into the date section list; each list holds the consecutive pages that
        // belong to that entry.
        Hashtable<Integer, List<PageInfo>> result = new Hashtable<Integer, List<PageInfo>>();
        if (isNotReady()) {
            return result;
        }
        List<PageInfo> dates = model.getDateSections();
        // Copy of the page list that is consumed from the front; pages are never revisited once
        // assigned.
        List<PageInfo> secondPages = new ArrayList<PageInfo>(model.getSectionList(true));
        for (int i = 0; i < dates.size(); i += 1) {
            if (isNotReady()) {
                return result;
            }
            PageInfo date = dates.get(i);
            result.put(i, new ArrayList<PageInfo>());
            // Takes pages while they share the entry's non-empty section name or have its page
            // number, then moves on. Example: pages 1 to 4 in section News and 5 to 6 in Sports
            // with entries News at page 1 and Sports at page 5 give {0: [1,2,3,4], 1: [5,6]}.
            // Pages that match no entry stay unassigned.
            while (secondPages.size() > 0) {
                if (isNotReady()) {
                    return result;
                }

                PageInfo secondPage = secondPages.get(0);
                // check section
                boolean sameSection = secondPage.sectionName != null && secondPage.sectionName.length() != 0
                        && TextUtils.equals(date.sectionName, secondPage.sectionName);
                // check page number
                boolean samePage = secondPage.pageNumber == date.pageNumber;

                if (sameSection || samePage) {
                    result.get(i).add(secondPages.remove(0));
                } else
                    break; // go to next date
            }
        }
        return result;
    }


    /**
     * True once released or before a model is set; checked throughout long work so it can stop
     * early.
     */
    final boolean isNotReady() {
    	return released || model == null;
    }

    /**
     * Resolves the current page from the library item on first use and caches it; stays null while
     * there is no model.
     */
    final PageInfo getCurrentPage() {
        if (currentPage == null && model != null) {
            currentPage = model.getSection(model.libraryItem.getCurrentPage());
        }
        return currentPage;
    }

    /**
     * Callbacks to the owner of the slider about showing, toggling, dismissing and selecting.
     */
    public interface PageSliderListener {
        void onShow();

        /**
         *
         * @param sliderlike true when the slider is being shown
         */
        void onToggle(boolean sliderlike);

        void onDismiss();

        void onSelect();
    }

    /**
     * Readies the slider for its model on the main thread: fills the section strip. The page
     * pairs are then built off the main thread by PageSliderUpdateTask.
     */
    public final void prepare() {
        populateSections();
    }

    /*
        Fills the section strip with one label per section
    */
    public final void populateSections() {
        PageItemClickListener sliderClickListener = new PageItemClickListener(this);
        PageInfo current = getCurrentPage();
        // Requires a model; there is no null check here.
        List<PageInfo> dates = model.getDateSections();

       	Hashtable<Integer, List<PageInfo>> pageSections = groupPagesBySection();

       	// Old labels are removed first, so calling this again rebuilds the strip rather than
       	// appending to it.
       	sectionLayout.scrollChild.removeAllViews();
       
        for (PageInfo date : dates) {
        	
        	View sectionView = LayoutInflater.from(PressReaderApplication.instance).inflate(R.layout.page_slider_section_row, null);
        	// Each label keeps its date entry and that entry's page range; the holder is stored as
        	// the view tag so selection updates and key navigation can read it.
        	PageLabelHolder plh = new PageLabelHolder(sectionView, date, getSectionRange(pageSections, date));
        	plh.updateSelection(current);
            sectionView.setTag(plh);
            
        	// Labels are a fixed 44 dp tall and as wide as their content.
        	sectionLayout.scrollChild.addView(sectionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (44 * ScreenUtils.density)));
        	
            sectionView.setOnClickListener(sliderClickListener);

        
        }
        
        centerSections();
    }
    
    final void centerSections() {
    	
    	LayoutParams p = (LayoutParams) sectionLayout.scrollChild.getLayoutParams();
		// Margin is reset first, so content that no longer fits is left-aligned.
		p.leftMargin = 0;
		
    	if(model != null && sectionLayout.scrollChild.getChildCount() > 0) {
    		
    		sectionLayout.scrollChild.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
    		int sectionWidth = sectionLayout.scrollChild.getMeasuredWidth();
    		
    		sectionLayout.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    		
	        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        DisplayMetrics displaymetrics = new DisplayMetrics();
	        display.getMetrics(displaymetrics);  
	        
	        // Available width is the display width minus 120 dp, less another 102 dp when the view
	        // mode toggle shows. Example: 1080 px at density 3 leaves 720 px, or 414 px with the
	        // toggle; 300 px of labels then get a left margin of 57 px.
	        float visibleWidth = displaymetrics.widthPixels - ScreenUtils.density*(40 + 40 + 40);
	        if(viewSwitch.getVisibility() == View.VISIBLE) {
	        	visibleWidth -= ScreenUtils.density*102;
	        }
    		
	        if(sectionWidth < visibleWidth) {
	        	
	        	p.leftMargin = (int)((visibleWidth - sectionWidth)/2.0d);
	        }
	        
    	}
    }

    public static boolean isViewVisible(View v) {
    	
		// Treats a view as shown only when fully faded in, not pushed down and visible, so a view
		// mid-animation counts as hidden.
		return v.getTranslationY() <= 0 && v.getVisibility() == View.VISIBLE && v.getAlpha() == (float)1.0;
	}

    /**
     * Shows or hides slider by animating it up or down
     */
    public final void setSliderVisible(final boolean visible, boolean toggle) {
    	
    	if(isNotReady()) {
    		return;
    	}
        // Toggle mode slides the whole slider; otherwise only the pages strip moves.
        final View v = toggle ? (View) this : (View) pagesLayout;

        // The pages strip alone cannot be shown before its pairs are ready.
        if (visible && !toggle && !pagesReady) {
            return;
        }

        if (listener != null) {
            listener.onToggle(visible);
        }
        cancelTimer();
        
        try {
        	
	        // Returning here still runs the finally block, so showing an already visible slider
	        // just re-arms the auto-hide.
	        if(visible && isViewVisible(v)) {
	        	return;
	        }
	        
	        if (visible) {
	            v.setVisibility(View.VISIBLE);
	            sectionLayout.setVisibility(View.VISIBLE);
	
	            sectionLayout.setAlpha(1);
	            if(!toggle) {
	            	pagesLayout.setAlpha(1);
	            }
	        
	            if (!toggle) {
	            	ViewGroup group = (ViewGroup) pagesLayout.scrollView.getChildAt(0);
	            	if(group != null && !isNotReady()) {
	                    PageSliderPagesRowPair[] viewsArray = new PageSliderPagesRowPair[group.getChildCount()];
	                    for (int i = 0; i < group.getChildCount(); i += 1) {
	                    	viewsArray[i] = (PageSliderPagesRowPair) group.getChildAt(i);
	                    }
	                    // Queues previews for at most the 8 pairs that sort first against the
	                    // current page number.
	                    sortPairs(viewsArray, getCurrentPage().pageNumber);
	                    for (int i = 0; i < viewsArray.length && i < 8; i += 1) {
	                    	taskRunner.submit(new PageImageTask(viewsArray[i]));
	                    }
	            	}
	            }
	        }
        } finally {
            // schedule hide only on show. Not on hide
        	if(visible) {
        		scheduleHide(7000);
        	}
        }
        

        if (visible && !toggle) {
            scrollToCurrentPage(false);
        }

        if(slideAnimator != null) {
        	slideAnimator.removeAllListeners();
        	slideAnimator.cancel();
        }

        // Slides between its current offset and either 0 (shown) or its measured height (pushed
        // below); the end listener gets the direction and mode.
        slideAnimator = ObjectAnimator.ofFloat(v, "translationY", new float[] {v.getTranslationY(), visible ? 0 : v.getMeasuredHeight() });
        slideAnimator.addListener(new HideOnAnimationEndListener(this, visible, toggle));

        // Showing takes 700 ms and hiding 300 ms, but toggle mode always uses 300 ms.
        slideAnimator.setDuration(visible ? 700 : 300);
        if(toggle) {
        	slideAnimator.setDuration(300);
        }
        
		slideAnimator.start();
    }

    /**
     * Scrolls pages slider to place current page in center
     *
     * @param onlyEnsureAtoll Flag indicating that scroll should be done only if page is not visible
     */
    public final void scrollToCurrentPage(boolean onlyEnsureAtoll) {
        if (model != null) {
            PageInfo current = getCurrentPage();
            // Clearing titleView stops both strips from mirroring each other, so the scrolls below
            // do not drive one another.
            titleView = null;
            for (int i = 0; i < sectionLayout.scrollChild.getChildCount(); i += 1) {
            	
            	View v = sectionLayout.scrollChild.getChildAt(i);
            	PageLabelHolder plh = (PageLabelHolder) v.getTag();
            	plh.updateSelection(current);
            	// Vertical padding of every label is zeroed while the horizontal padding is kept.
            	plh.label.setPadding(plh.label.getPaddingLeft(), 0, plh.label.getPaddingRight(), 0);

                if (plh.selected) {

                	
                    int r = sectionLayout.scrollView.getScrollX();
                    int l = r + sectionLayout.scrollView.getWidth();
                    boolean inVisibleAreaLeft = v.getLeft() + plh.label.getPaddingLeft() >= r && v.getLeft() + plh.label.getPaddingLeft() <= l;
                    boolean inVisibleAreaRight = v.getRight() - plh.label.getPaddingRight() >= r && v.getRight() - plh.label.getPaddingRight() <= l;
                    // Scrolls when the selected label is not fully visible; with onlyEnsureAtoll
                    // set, only when both of its edges are out of view, so a partly visible label
                    // stays put.
                    if (!(inVisibleAreaLeft && inVisibleAreaRight) && (!inVisibleAreaLeft && !inVisibleAreaRight || !onlyEnsureAtoll)) {
                        if (i == 0) {
                            sectionLayout.scrollView.smoothScrollTo(0, 0);
                        } else {
                            // Centers the label: a 200 px label at x 1000 in a 600 px window gives
                            // an offset of 200 and a scroll to 800. A label at least as wide as
                            // the window gets an offset of minus half its left padding instead.
                            int scrollOffset = Math.max(0, (int) ((sectionLayout.scrollView.getWidth() - v.getWidth()) / 2));
                            if (scrollOffset == 0)
                                scrollOffset = -(int)plh.label.getPaddingLeft() / 2;
                            sectionLayout.scrollView.smoothScrollTo(v.getLeft() - scrollOffset, 0);
                        }
                    }
                }
            }

            // The pages strip is only adjusted while it is fully shown.
            if (isViewVisible(pagesLayout)) {
                for (int i = 0; i < pagesLayout.scrollChild.getChildCount(); i += 1) {
                    PageSliderPagesRowPair v = (PageSliderPagesRowPair) pagesLayout.scrollChild.getChildAt(i);
                    if (v.pages != null  &&  v.pages.getVisibility() == View.VISIBLE) {
                        v.pages.updateVisibility(current);
                    }
                    if (v.pagesNext != null  &&  v.pagesNext.getVisibility() == View.VISIBLE) {
                        v.pagesNext.updateVisibility(current);
                    }
                    // Matches either row of a pair by identity with the cached current page.
                    boolean currentPageRow = v.page == current || v.nextPage == current;
                    if (currentPageRow) {
                        int r = pagesLayout.scrollView.getScrollX();
                        int l = r + pagesLayout.scrollView.getWidth();
                        boolean inVisibleAreaLeft = v.getLeft() >= r && v.getLeft() <= l;
                        boolean inVisibleAreaRight = v.getRight() + v.pages.itemPadding >= r && v.getRight() + v.pages.itemPadding <= l;
                        if(!inVisibleAreaLeft || !inVisibleAreaRight){
                            int offsetLeft = v.getLeft() + v.pages.itemPadding - r;
                            int offsetRight = l - (v.getRight() + v.pages.itemPadding);
                            // Scrolls by the shorter edge distance plus padding. Example: pair
                            // left 100, right 400, padding 10, scroll 300, window 800 give
                            // distances 190 and 690, so it scrolls to 100 and the pair's left edge
                            // meets the window's left edge.
                            int shortestDistance = Math.min(Math.abs(offsetLeft), Math.abs(offsetRight));

                            if (shortestDistance == Math.abs(offsetLeft)) {
                                pagesLayout.scrollView.smoothScrollTo(pagesLayout.scrollView.getScrollX() - shortestDistance - v.pages.itemPadding, 0);
                            } else {
                                pagesLayout.scrollView.smoothScrollTo(pagesLayout.scrollView.getScrollX() + shortestDistance + v.pages.itemPadding, 0);
                            }

                        }
                    }
                }
            }
        }
    }

    public PdfDocument getPdfDocument() {
        // Null when no holder has been set.
        return (pdfHolder == null)? null : pdfHolder.document;
    }

    /**
     * Loads previews for both rows of one pair on taskRunner, skipping hidden rows and rows
     * without a page.
     */
    private static final class PageImageTask extends TaskExecutor.Task {
        private final PageSliderPagesRowPair pair;

        public PageImageTask(PageSliderPagesRowPair pair) {
            super("LoadPageImageRunnable");
            this.pair = pair;
        }

        @Override
        public final void run() {
        	PageSliderPagesRow[] rows = new PageSliderPagesRow[] { pair.pages, pair.pagesNext };
        	for(int i=0; i<2; i++) {
        		
        		PageSliderPagesRow row = rows[i];
        		if(row.getVisibility() == View.VISIBLE && row.page != null) {
        			row.updatePreview(true);
        		}
        	}
        }
    }

    /**
     * Set by markPagesReady; until then the floating title is not updated and the pages strip
     * cannot be shown alone.
     */
    boolean pagesReady;


    /**
     * Index of the first selected section label, or -1 when none is selected.
     */
    private int getSelectedSection() {
    	for(int i=0; i<sectionLayout.scrollChild.getChildCount(); i++) {
    		
    		View sectionView = sectionLayout.scrollChild.getChildAt(i);
    		PageLabelHolder plh = (PageLabelHolder) sectionView.getTag();
    		
    		if(plh.selected) {
    			return i;
    		}
    		
    		
    	}
    	return -1;
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are mapped first, so other input sources can reach the same cases.
        switch (KeyCodeMapper.mapKeyCode(event)) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_ESCAPE: {
                // These keys are consumed even without a listener, but the slider is hidden and
                // dismissed only when one is set.
                if (listener != null) {
                    setSliderVisible(false, false);
                    listener.onDismiss();
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                int selectedSectionIndex = getSelectedSection();
                int targetIndex = selectedSectionIndex;
                // Moves the selection with wrap-around and clicks the target label, which runs the
                // same listener as a tap. Example: with five labels, left from index 0 goes to 4.
                // With no selection the event falls through to the default handling.
                if (selectedSectionIndex != -1) {
                    if (KeyCodeMapper.mapKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                        targetIndex -= 1;
                    } else {
                        targetIndex += 1;
                    }
                    if (targetIndex < 0) {
                        targetIndex = sectionLayout.scrollChild.getChildCount() - 1;
                    }
                    if (targetIndex >= sectionLayout.scrollChild.getChildCount()) {
                        targetIndex = 0;
                    }
                    sectionLayout.scrollChild.getChildAt(targetIndex).performClick();

                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the lowest and highest page number of the group that contains the given section
     * entry, or null when none holds it. Example: a group [1,2,3,4] gives {1, 4}; a one-page group
     * gives the same number twice.
     */
    final static int[] getSectionRange(Hashtable<Integer, List<PageInfo>> pageSections, PageInfo section) {
        List<PageInfo> sectionPages = null;

        if (section != null && pageSections != null)
            for (List<PageInfo> pages : pageSections.values()) {
                // Lookup is by list membership; the first group found is used, and table iteration
                // order is not defined.
                if (pages.contains(section)) {
                    sectionPages = pages;
                    break;
                }
            }

        if (sectionPages == null || sectionPages.isEmpty()) {
            return null;
        }

        int firstPage = sectionPages.get(0).pageNumber;
        int secondPage = firstPage;

        if (sectionPages.size() > 1)
            secondPage = sectionPages.get(sectionPages.size() - 1).pageNumber;

        return new int[] { Math.min(firstPage, secondPage), Math.max(firstPage, secondPage) };
    }
    
}
