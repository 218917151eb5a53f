/*
 * Adapter for the library screen, whose positions are rows rather than single issues.
 * rebuildSections reads the library items, filters and sorts them with LibraryItems, and may put
 * the current catalog issue in front. It then cuts the list into rows of at most getColumnCount
 * items, carrying the selection over by issue id. getView binds each row's items into
 * MyLibraryView children and attaches fresh click handlers. notifyDataSetChanged updates the
 * toolbar and starts a RefreshFilterTask; if that task finds a different current issue, it calls
 * refresh, which rebuilds and notifies again. Deleting and changing the previewed flag run in
 * background tasks behind a progress dialog.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.localstore.LayoutMetrics;
import com.evsanor.pressreader.android.localstore.NewspaperItemView;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class MyLibraryAdapter extends NewspapersBaseAdapter {
    /**
     * The pending RefreshFilterTask. It is cancelled and replaced on every notifyDataSetChanged
     * and cancelled by clearBitmapCache, so at most one is tracked.
     */
    private AsyncTask<Void, Void, MyLibraryItem> refreshTask;
    /**
     * The rows on screen: allItems holds the flat sorted MyLibraryItem list, and sections holds
     * the same items wrapped in LibraryItem and grouped into rows.
     */
    protected ItemSections items = new ItemSections();
    final MyLibraryActionHandler state;
    /**
     * callbacks is set from the same constructor argument as state, so it refers to the same
     * handler object.
     */
    final MyLibraryLayout.MyLibraryListener callbacks;
    private final SortSettings prefs;
    /**
     * The catalog issue for the single service in view, or null. findCurrentItem builds it, and
     * RefreshFilterTask replaces it when the cid or date changes.
     */
    MyLibraryItem currentItem;

    /**
     * Takes selected items that are neither previewed nor suspended. With none, no dialog appears
     * and nothing is deleted. Otherwise RemoveItemsTask deletes them off the main thread and
     * closes the dialog afterwards.
     */
    static void deleteSelectedItems(MyLibraryAdapter adapter) {
        List<LibraryItem> items = adapter.collectItems(true, true);
        if (!items.isEmpty()) {
            ProgressDialog show = ProgressDialog.show(adapter.context, "", adapter.context.getString(R.string.dlg_processing));
            new RemoveItemsTask(adapter, items, show).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public MyLibraryAdapter(Context context, LayoutMetrics metrics, SortSettings settings, MyLibraryActionHandler state, ViewMode viewMode) {
        super(context, metrics, null, 10, viewMode);
        this.state = state;
        this.callbacks = state;
        this.prefs = settings;
        // currentItem must be found before rebuildSections runs, because the rebuild may insert it
        // at the head of the list.
        this.currentItem = this.findCurrentItem();
        this.rebuildSections();
    }

    public final void resetPosition() {
        // Only evicts the bitmap cache held by the action handler.
        this.state.bitmapCache.evictAll();
    }

    /**
     * Returns the query when one is set. Otherwise it returns the cid shared by all visible items:
     * cids A, A give "A"; cids A, B stop the loop at the second distinct cid and return the empty
     * query. getVisibleItems may write missing details to the database as a side effect.
     */
    private String getServiceName() {
        String service = this.prefs.query;
        if (TextUtils.isEmpty(service)) {
            HashSet<String> services = new HashSet<String>();
            for (MyLibraryItem item : LibraryItems.getVisibleItems(this.prefs, this.getLibraryItems())) {
                services.add(item.getCid());
                if (services.size() > 1) {
                    break;
                }
            }
            if (services.size() == 1) {
                return services.iterator().next();
            }
        }
        return service;
    }

    /**
     * Builds a catalog item for that cid across all services. Returns null when no single cid
     * resolves or no services are listed. RefreshFilterTask also calls this on a background
     * thread.
     */
    public MyLibraryItem findCurrentItem() {
        MyLibraryItem item = null;
        String s = this.getServiceName();
        if (!TextUtils.isEmpty((CharSequence)s)) {
            List<Service> services = PressReaderApplication.instance.getServiceManager().getServices(false, false);
            if (!services.isEmpty()) {
                NewspaperFilter filter = new NewspaperFilter();
                filter.selectedCid = s;
                filter.services = services;
                item = MyLibraryCatalog.createItemFromCatalog(filter);
            }
        }
        return item;
    }

    public final boolean hasFlaggedFirstItem() {
        // True only when the first sorted item is suspended; a null or empty list gives false.
        return this.items.allItems == null || this.items.allItems.isEmpty() ? false : this.items.allItems.get(0).suspended;
    }

    @Override
    public final boolean shouldShowLabel() {
        return true;
    }

    private void rebuildSections() {
        List<MyLibraryItem> items = LibraryItems.getVisibleItems(this.prefs, this.getLibraryItems());
        Collections.sort(items, new LibraryItems.ItemComparator());
        // Put the current catalog issue first unless the library already holds it or a newer one
        if (this.currentItem != null && NetworkMonitor.isConnected() && !items.isEmpty()) {
            // isOldest stays true unless the library holds an item with the same cid dated on or
            // after the current issue. For example, with a current issue dated the 10th, a stored
            // issue from the 9th lets it be inserted, while one from the 10th does not. Items
            // without a date never block it.
            boolean isOldest = true;
            for (MyLibraryItem i : items) {
                if((!i.getCid().equals(this.currentItem.getCid())) || (i.getDate() == null || (!i.getDate().equals(currentItem.getDate()) && !i.getDate().after(currentItem.getDate())))) {
                    continue;
                }
                isOldest = false;
                break;
            }
            if (isOldest) {
                // The item is inserted after sorting, so it stays first even ahead of more
                // recently modified items.
                items.add(0, this.currentItem);
            }
        }
        this.items.allItems = items;
        // The LibraryItem wrappers are recreated below, so selection is kept by collecting issue
        // ids first and looking them up for each new wrapper.
        HashSet<String> selectedIds = new HashSet<String>();
        for (ItemSections.Section section : this.items.sections) {
            for (LibraryItem item : section.items) {
                if (item.selected) {
                    selectedIds.add(item.issue.getIssueId());
                }
            }
        }
        this.items.sections.clear();
        int columnCount = this.getColumnCount();
        for (MyLibraryItem item2 : this.items.allItems) {
            ItemSections.Section current;
            if (this.items.sections.isEmpty()) {
                current = null;
            } else {
                current = this.items.sections.get(this.items.sections.size() - 1);
            }
            // A new row starts when there is none yet, or the last one is closed or full. Seven
            // items with three columns give rows of 3, 3 and 1.
            if (current == null || current.items == null || current.closed || current.items.size() >= columnCount) {
                current = new ItemSections.Section();
                current.items = new ArrayList<LibraryItem>();
                this.items.sections.add(current);
            }
            LibraryItem item3 = new LibraryItem(item2);
            item3.selected = selectedIds.contains(item3.issue.getIssueId());
            current.items.add(item3);
        }
    }

    public static boolean hasDownloadedItems() {
        // True when the library reports at least one available item; hasAdviceItems does the same
        // for advice items.
        return PressReaderApplication.instance.getLibrary().getAvailableItems().size() > 0;
    }

    public static boolean hasAdviceItems() {
        return PressReaderApplication.instance.getLibrary().getAdviceItems().size() > 0;
    }

    /**
     * Source list for the rebuild and for getServiceName; subclasses may override it to show other
     * items.
     */
    public List<MyLibraryItem> getLibraryItems() {
        return PressReaderApplication.instance.getLibrary().getItems();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a whole row (Section), matching getCount, which counts rows, not issues.
        return this.items.sections.get(position);
    }

    @Override
    public int getCount() {
        return this.items.sections.size();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        List<LibraryItem> section = ((ItemSections.Section) this.getItem(index)).items;
        // Child views of the row holder are reused by index. New ones are inflated only when the
        // row has more items than children, and surplus children are removed after the loop.
        ViewGroup holder = this.getItemGroupView(convertView, index, index == this.getCount() - 1);
        int position = 0;
        int itemCount = 0;
        while (itemCount < section.size()) {
            LibraryItem item = section.get(itemCount);
            MyLibraryView view = null;
            if (position < holder.getChildCount()) {
                View batchHolder = holder.getChildAt(position);
                view = (MyLibraryView) batchHolder.findViewById(R.id.viewItem);
            } else {
                View viewHost = LayoutInflater.from(this.context).inflate(R.layout.mylibrary_newspaper_item, null);
                view = (MyLibraryView) viewHost.findViewById(R.id.viewItem);
                view.bindProgressViews(viewHost, true);
                holder.addView(viewHost, new LinearLayout.LayoutParams(-2, -2));
                view.setImageCache(this.state.bitmapCache);
            }
            ImageLoaderManager.MyLibraryRequest request = new ImageLoaderManager.MyLibraryRequest();
            request.item = item;
            // Fallback dates apply only with a query set, for a suspended issue that has a date.
            // It also needs a following item, either later in this row or the first item of the
            // next row.
            request.fallbackDates = !TextUtils.isEmpty(this.prefs.query) && item.issue.suspended && item.issue.getDate() != null;
            if (request.fallbackDates) {
                LibraryItem next;
                if (section.size() > itemCount + 1) {
                    next = section.get(itemCount + 1);
                } else if (this.getCount() > index + 1) {
                    ItemSections.Section nextSection = (ItemSections.Section) this.getItem(index + 1);
                    if (!nextSection.items.isEmpty()) {
                        next = nextSection.items.get(0);
                    } else {
                        next = null;
                    }
                } else {
                    next = null;
                }
                if (next == null || item.issue.getDate() == null) {
                    request.fallbackDates = false;
                } else {
                    // earliestDate is one calendar day after the issue date; for example, an issue
                    // from the 5th gives the 6th at the same time of day. If the day added does
                    // not move the time forward, the fallback is turned off.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.setTime(item.issue.getDate());
                    tomorrow.add(Calendar.DATE, 1);
                    if (item.issue.getDate().getTime() < tomorrow.getTime().getTime()) {
                        request.earliestDate = tomorrow.getTime();
                    } else {
                        request.fallbackDates = false;
                    }
                }
            }
            // The last row is always flagged. The second-to-last row is flagged when it holds more
            // items than the last; rows of 3, 3, 1 flag the middle row because 3 > 1. Other rows
            // are not flagged.
            view.setIsLastItemInRow(index == this.getCount() - 2 ? ((ItemSections.Section) this.getItem(index)).items.size() > ((ItemSections.Section) this.getItem(index + 1)).items.size() : index == this.getCount() - 1);
            this.applyItemLayout(request, view, this.viewMode);
            int width = request.maxWidth;
            int height = request.maxHeight;
            MyLibraryActionHandler handler = this.state;
            ViewMode mode = this.viewMode;
            view.setSmartEnabled(request.item.issue.isReadyForLayout() && request.item.issue.hasValidLayout());
            view.setSmartVisible(request.item.issue.isFree());
            view.listener = handler;
            request.date = request.item.issue.getDate();
            boolean hasPrefQuery = !TextUtils.isEmpty(this.prefs.query);
            String title = request.item.issue.getTitle();
            SimpleDateFormat dateFormat;
            // Issues with a valid weekday schedule use the medium format in the small grid and the
            // full format elsewhere; all other issues use the month format.
            if (Publication.isValidWeekdayString(request.item.issue.schedule)) {
                if (mode.equals(ViewMode.GridSmall)) {
                    dateFormat = view.dateFormatMedium;
                } else {
                    dateFormat = view.dateFormatFull;
                }
            } else {
                dateFormat = view.dateFormatMonth;
            }
            view.setDateFormatCurrent(dateFormat);
            String dateTitle;
            if (request.date == null) {
                dateTitle = " ";
            } else {
                dateTitle = dateFormat.format(request.date);
            }
            view.productId = request.item.issue.getCid();
            // Size text shows only in selection mode and never in the small grid.
            String itemSize = handler.selectionEnabled && mode != ViewMode.GridSmall ? request.item.issue.getFormattedSize() : "";
            // With a query set, every item has the same title. The small grid then shows no title,
            // and other modes show the date as the title with a blank date line.
            if (hasPrefQuery) {
                if (mode.equals(ViewMode.GridSmall)) {
                    title = "";
                } else {
                    title = dateTitle;
                    dateTitle = " ";
                }
            }
            NewspaperItemView.TitleParts titleParts = new NewspaperItemView.TitleParts();
            // Subtitle, cover URL and page count are filled in only in List mode, while the third
            // part, the size, is set in every mode.
            if (mode.equals(ViewMode.List)) {
                if (!TextUtils.isEmpty((CharSequence)request.item.issue.getSubtitle())) {
                    titleParts.first = request.item.issue.getSubtitle();
                }
                if (!TextUtils.isEmpty((CharSequence)request.item.issue.getCoverUrl())) {
                    titleParts.second = request.item.issue.getCoverUrl();
                }
                int regionCount = request.item.issue.getRegionCount();
                if (regionCount > 0) {
                    titleParts.fourth = PressReaderApplication.instance.getString(R.string.count_pages, regionCount);
                }
            }
            titleParts.third = itemSize;
            view.bind(width, height, handler.imageProcessor, request, false, mode, title, dateTitle, 0, titleParts);
            view.requestLayout();
            view.setOnLongClickListener(new ItemLongClickListener(this, item));
            // Listeners are recreated on every bind, and each click listener gets its own holder
            // starting at 0, so repeat taps are dropped only until the view is bound again.
            view.setOnClickListener(new ItemClickListener(this, new ValueHolder<Long>(0L), item));
            DisplayUtils.applyTouchFeedback(view);
            if (this.callbacks != null) {
                this.callbacks.onItemAction(item, view);
            }
            ++itemCount;
            ++position;
        }
        while (position < holder.getChildCount()) {
            holder.removeViewAt(position);
        }
        return (View)holder;
    }

    @Override
    public abstract int getItemPadding();

    @Override
    public final void clearBitmapCache() {
        // The pending refresh is cancelled before the base class clears its cache, so a late
        // result does not trigger a rebuild afterwards.
        if (this.refreshTask != null) {
            this.refreshTask.cancel(true);
        }
        this.refreshTask = null;
        super.clearBitmapCache();
    }

    public final void refresh() {
        // Rebuilds first, so the notify below and its toolbar update see the new rows.
        this.rebuildSections();
        this.notifyDataSetChanged();
    }

    public final void setAllSelected(boolean z) {
        // Covers all non-suspended items, including previewed ones, and redraws without starting
        // any background work.
        for (LibraryItem item : this.collectItems(false, false)) {
            item.selected = z;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only selected, non-suspended items whose previewed flag differs from b are changed. The flag
     * changes in memory at once and BatchUpdateTask saves it. If nothing changes, no dialog
     * appears.
     */
    public final void setLocked(boolean b) {
        ArrayList<MyLibraryItem> itemList = new ArrayList<MyLibraryItem>();
        for (LibraryItem item2 : this.collectItems(true, false)) {
            if (b != item2.issue.isPreviewed()) {
                item2.issue.setPreviewed(b);
                itemList.add(item2.issue);
            }
        }
        if (!itemList.isEmpty()) {
            ProgressDialog show = ProgressDialog.show(this.context, "", this.context.getString(R.string.dlg_processing));
            (new BatchUpdateTask(this, itemList, show)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Does nothing here; RemoveItemsTask, updateToolbar and the long-press handler call it, and
     * subclasses may override it.
     */
    public void onItemsCleared(boolean b) {
    }

    /**
     * Suspended items are always skipped. selectedOnly also drops unselected items, and
     * excludePreviewed also drops previewed ones.
     */
    private List<LibraryItem> collectItems(boolean selectedOnly, boolean excludePreviewed) {
        ArrayList<LibraryItem> items = new ArrayList<LibraryItem>();
        for (ItemSections.Section section : this.items.sections) {
            for (LibraryItem i : section.items) {
                if (selectedOnly && !i.selected) {
                    continue;
                }
                if (excludePreviewed && i.issue.isPreviewed()) {
                    continue;
                }
                if (!i.issue.suspended) {
                    items.add(i);
                }
            }
        }
        return items;
    }

    final void updateToolbar() {
        // Works only in selection mode with an action mode open. With no rows,
        // onItemsCleared(false) is called instead.
        if (this.state.selectionEnabled && this.state.actionMode != null) {
            if (this.items.sections.isEmpty()) {
                this.onItemsCleared(false);
            } else {
                List<LibraryItem> items = this.collectItems(true, false);
                int count = items.size();
                int totalSize = 0;
                for (LibraryItem s : items) {
                    // The total is cast to int at each step. Two items of 1000 and 2048 bytes give
                    // a subtitle of "2 / " followed by FileUtils.formatSize(3048).
                    totalSize = (int) (totalSize + s.issue.getDirectorySize());
                }
                // With nothing selected, the subtitle is cleared and the delete action is disabled
                // with the plain icon.
                this.state.actionMode.setSubtitle(count > 0 ? String.format("%d / %s", count, FileUtils.formatSize(totalSize)) : null);
                Menu menu = this.state.menu;
                if (menu != null) {
                    MenuItem deleteItem = menu.findItem(R.id.my_library_edit_toolbar_delete);
                    if (deleteItem != null) {
                        deleteItem.setIcon(count > 0 ? R.drawable.i_e_delete_red : R.drawable.i_e_delete);
                        deleteItem.setEnabled(count > 0);
                    }
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The old refresh is cancelled first, so only the latest one can call refresh.
        if (this.refreshTask != null) {
            this.refreshTask.cancel(true);
        }
        this.refreshTask = null;
        super.notifyDataSetChanged();
        this.updateToolbar();
        if (this.callbacks != null) {
            this.callbacks.onEditModeChanged(this.isEmpty());
        }
        // A new refresh starts whenever a single service name resolves. If it calls refresh, this
        // method runs again and starts another task; the cycle stops once the found issue's cid
        // and date match currentItem.
        if (!TextUtils.isEmpty(this.getServiceName())) {
            this.refreshTask = new RefreshFilterTask(this, this.currentItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public static final class ItemSections {
        public final List<Section> sections;
        public List<MyLibraryItem> allItems;

        public static final class Section {
            /**
             * closed makes rebuildSections start a new row after this one even when it is not
             * full.
             */
            public boolean closed;
            public List<LibraryItem> items;
        }

        public ItemSections() {
            this.sections = new ArrayList<ItemSections.Section>();
        }
    }
}
