/*
 * Shows publications in rows of up to getColumnCount() items, with each list position being one
 * row rather than one publication. The flat list in data.items is sorted by applySort, which may
 * move titles from the user's country to the front and trim to the filter's maxResults, then
 * regroups the list into data.rows through updateRows and notifies the view. getView reuses or
 * inflates one child view per publication in a row, binds it, adjusts margins and progress
 * placement for the view mode, and wires item and download click listeners that share a one-second
 * debounce timestamp. setItems replaces the list and reports which row now holds the publication
 * that led a given row. A static initializer reads the private sort ids and title prefix from
 * resources for NewspaperComparator.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalStoreNewspaperAdapter extends NewspapersBaseAdapter {
    /**
     * Trimmed ids from the priv_sort_cids resource; stays an empty array when the resource is
     * missing or blank, which makes NewspaperComparator skip id ordering.
     */
    static String[] privateSortIds = new String[0];
    /**
     * Title prefix from priv_sort_string; NewspaperComparator uses it only when privateSortIds is
     * empty.
     */
    static String privateSortString = "";
    /**
     * Receives item taps through NewspaperClickListener; while null, taps do nothing.
     */
    OnNewspaperClickListener listener;
    /**
     * items is the flat, sorted list and rows its grouping; clearBitmapCache replaces the whole
     * object.
     */
    protected AdapterData data = new AdapterData();
    private final NewspaperFilter filter;
    private final DisplayOptions options;
    private final DownloadedIssues library;

    @Override
    protected final MyLibraryActionHandler getLibraryListener() {
        // Without a DownloadedIssues source there is no library callback.
        if (this.library != null) {
            return this.library.callback;
        }
        return null;
    }

    public LocalStoreNewspaperAdapter(Context context, LayoutMetrics metrics, ImageLoaderManager bitmapCache, NewspaperFilter filter2, List<Publication> newspapers, DisplayOptions options2, NewspapersBaseAdapter.ViewMode viewMode, DownloadedIssues library2) {
        super(context, metrics, bitmapCache, options2.columns, viewMode);
        this.filter = filter2;
        this.options = options2;
        // A null list becomes an empty one so sorting and row building have something to work on.
        this.data.items = newspapers == null ? new ArrayList<>() : newspapers;
        this.library = library2;
        // Sorting here also builds the rows, so getCount is right before the first getView;
        // filter2 must not be null.
        applySort(filter2.sort);
    }

    public static final class DisplayOptions {
        public boolean enabled = true;
        public int columns = 7;
        public int itemLimit;
        public boolean showHeaders;
    }

    public static final class AdapterData {
        public List<Publication> items;
        public final List<Row> rows = new ArrayList();

        public static final class Row {
            public List<Publication> items;
        }
    }

    /**
     * Each publication goes into the last row unless that row is full, so 7 items with 3 columns
     * give rows of 3, 3 and 1. A column count of zero or less puts every item in its own row.
     */
    private void updateRows() {
        this.data.rows.clear();
        int maxItems = getColumnCount();
        for (Publication p : this.data.items) {
            AdapterData.Row row = this.data.rows.isEmpty() ? null : this.data.rows.get(this.data.rows.size() - 1);
            if (row == null || row.items == null || row.items.size() >= maxItems) {
                row = new AdapterData.Row();
                row.items = new ArrayList();
                this.data.rows.add(row);
            }
            row.items.add(p);
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not publications.
        return this.data.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the list is re-sorted.
        return (long) position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<Publication> newspapers = ((AdapterData.Row) getItem(position)).items;
        // The last flag is true only for the final row.
        ViewGroup row = getItemGroupView(convertView, position, position == getCount() + -1);
        int itemViewIndex = 0;
        int viewIndex = 0;
        // Child views of a reused row are matched to publications by index; missing ones are
        // inflated, and surplus ones are removed after the loop.
        while (itemViewIndex < newspapers.size()) {
            Publication p = newspapers.get(itemViewIndex);
            LocalStoreNewspaperView np = null;
            if (viewIndex < row.getChildCount()) {
                convertView = row.getChildAt(viewIndex);
                np = (LocalStoreNewspaperView) convertView.findViewById(R.id.viewItem);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.local_store_newspaper_item, null);
                np = (LocalStoreNewspaperView) convertView.findViewById(R.id.viewItem);
                np.bindProgressViews(convertView, false);
                // New children are added with WRAP_CONTENT width and height (-2); reused children
                // keep the progress binding and image cache set here.
                row.addView(convertView, new LinearLayout.LayoutParams(-2, -2));
                np.setImageCache(this.bitmapCache);
            }
            np.setShowFreeIcon(!this.library.unlimitedMode);
            // The image request targets the latest child issue date, with fallback dates allowed.
            ImageLoaderManager.IssueRequest request = new ImageLoaderManager.IssueRequest(p, p.getLatestChildDate());
            request.fallbackDates = true;
            bindLibraryItem(np, p, request.date);
            boolean showBadge;
            boolean showSupplements = !p.relatedPublications.isEmpty();
            // The badge shows for a positive index when options.enabled is set; otherwise only
            // when the publication has related publications.
            if (this.options.enabled && p.index > 0) {
                showBadge = true;
            } else {
                showBadge = showSupplements;
            }
            // The progress view still takes space when supplements are present.
            np.getDownloadProgress().setVisibility(p.relatedPublications.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            NewspapersBaseAdapter.ViewMode viewMode = this.viewMode;
            // Every item in the row gets the same flag. In the second-to-last row it is true when
            // that row holds more items than the last row, e.g. rows of 3, 3 and 1 give true for
            // rows 1 and 2 and false for row 0; the last row is always true.
            np.setIsLastItemInRow(position == getCount() - 2
                    ? ((AdapterData.Row) getItem(position)).items.size() > ((AdapterData.Row) getItem(position + 1)).items.size()
                    : position == getCount() - 1);
            // applyItemLayout receives the request before bindItem reads its maxWidth and
            // maxHeight, and before the List branch below reads its width.
            applyItemLayout(request, np, viewMode);
            np.bindItem(request.maxWidth, request.maxHeight, this.thumbnailCache, null, request, showBadge, viewMode, this.filter);
            if (this.viewMode.equals(NewspapersBaseAdapter.ViewMode.GridHorizontal)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
                int marginLeft = 0;
                // In a horizontal grid an item overlaps the previous child by supplementWidth when
                // that already bound child shows the supplements flag.
                if (this.options.enabled && itemViewIndex > 0 && row.getChildCount() > 1 && ((LocalStoreNewspaperView) row.getChildAt(itemViewIndex - 1).findViewById(R.id.viewItem)).hasSupplementsFlag()) {
                    marginLeft = -LocalStoreNewspaperView.supplementWidth;
                }
                params.leftMargin = marginLeft;
            } else {
                ((LinearLayout.LayoutParams) convertView.getLayoutParams()).leftMargin = 0;
            }
            View progressView = np.getProgressBar();
            if (progressView != null) {
                RelativeLayout.LayoutParams progressViewLayout = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
                int[] rules = progressViewLayout.getRules();
                // Index 14 is the CENTER_HORIZONTAL rule: List mode clears it and places the
                // progress bar half the request width from the left, while other modes set it to
                // TRUE (-1) with no left margin.
                if (this.viewMode.equals(NewspapersBaseAdapter.ViewMode.List)) {
                    rules[14] = 0;
                    progressViewLayout.leftMargin = request.width / 2;
                } else {
                    rules[14] = -1;
                    progressViewLayout.leftMargin = 0;
                }
            }
            // The layout params were changed in place, so a new layout pass is requested.
            convertView.requestLayout();
            // One timestamp per item is shared by its download and item listeners, so a tap on
            // either blocks both for a second.
            ValueHolder<Long> lastClickTime = new ValueHolder<>(0L);
            np.getDownloadProgress().setOnClickListener(new NewspaperDownloadClickListener(this, lastClickTime, np, p));
            convertView.setOnClickListener(new NewspaperClickListener(this, lastClickTime, p));
            DisplayUtils.applyTouchFeedback(convertView);
            itemViewIndex++;
            viewIndex++;
        }
        // Trims children left over from a longer reused row, e.g. a reused row of 3 showing 1 item
        // loses 2.
        while (viewIndex < row.getChildCount()) {
            row.removeViewAt(viewIndex);
        }
        return row;
    }

    public interface OnNewspaperClickListener {
        void onNewspaperSelected(Publication publication);
    }

    /**
     * A null order skips sorting and only rebuilds rows and notifies.
     */
    private void applySort(NewspaperFilter.SortOrder sort) {
        if (sort != null) {
            Comparator comparator = null;
            switch (sort) {
                case Title:
                    comparator = new NewspaperComparator(this);
                    break;
                case Rate:
                    comparator = new NewspaperDao.RankComparator();
                    break;
                case Date:
                    comparator = new NewspaperDao.DateComparator();
                    break;
                case FeaturedOrder:
                    comparator = new NewspaperDao.PriorityComparator();
                    break;
                default:
                    break;
            }
            Collections.sort(this.data.items, comparator);
            // Country promotion runs only for the Free filter sorted by Rate with fast scroll
            // enabled.
            if (this.filter.filterType.equals(NewspaperFilter.FilterType.Free) && this.filter.sort.equals(NewspaperFilter.SortOrder.Rate) && isFastScrollEnabled()) {
                // free titles from the user's country go first
                Set<String> countries = new HashSet<>();
                // The hot-zone country code is used only when it is an ISO code; otherwise the
                // detected country is tried.
                if (Country.isIsoCountry(PressReaderApplication.instance.getHotzoneController().countryCode)) {
                    countries.add(PressReaderApplication.instance.getHotzoneController().countryCode.toLowerCase());
                }
                if (countries.isEmpty()) {
                    Country detectedCountry = Country.detectCountry();
                    if (detectedCountry != null) {
                        countries.add(detectedCountry.isoCode.toLowerCase());
                    }
                }
                if (!countries.isEmpty()) {
                    List<Publication> countryFree = new ArrayList<>();
                    int i = 0;
                    // Matches are removed in place without advancing i and re-inserted at the
                    // front in their sorted order, e.g. [a(ca), b(us), c(ca)] with {ca} becomes
                    // [a, c, b]; codes are compared exactly against the lower-cased set.
                    while (i < this.data.items.size()) {
                        if (countries.contains(this.data.items.get(i).getCountryCode())) {
                            countryFree.add(this.data.items.remove(i));
                            continue;
                        }
                        i++;
                    }
                    this.data.items.addAll(0, countryFree);
                }
            }
            // A maxResults of zero or less means no limit; otherwise the list is cut to its first
            // maxResults items.
            if (this.filter.maxResults > 0 && this.filter.maxResults < this.data.items.size()) {
                this.data.items = this.data.items.subList(0, this.filter.maxResults);
            }
            updateRows();
            notifyDataSetChanged();
        } else {
            updateRows();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the row that now holds the publication that led row fromPosition before the change,
     * 0 if that publication is gone, or -1 when no valid position or publication was given. E.g.
     * if the first item of row 2 now sits in row 5, the result is 5.
     */
    public final int setItems(List<Publication> newspapers, Integer fromPosition, NewspaperFilter.SortOrder sort) {
        Publication focusItem = null;
        if (fromPosition != null && fromPosition.intValue() >= 0 && fromPosition.intValue() < getCount() && getCount() > 0 && !((AdapterData.Row) getItem(fromPosition.intValue())).items.isEmpty()) {
            // The publication is captured before data.items is replaced, since the rows still
            // reflect the old list here.
            focusItem = ((AdapterData.Row) getItem(fromPosition.intValue())).items.get(0);
        }
        this.data.items = newspapers;
        // The new order is stored in the filter, so later rebuilds and the Free/Rate check use it.
        this.filter.sort = sort;
        applySort(this.filter.sort);
        if (fromPosition == null || fromPosition.intValue() < 0 || focusItem == null) {
            return -1;
        }
        return Math.max(0, indexOfItemId(focusItem.cid));
    }

    public final List<Publication> getItems() {
        return this.data.items;
    }

    public final void mergeDates(HashMap<String, Publication> map) {
        // Lists under the Recently filter keep their own dates.
        if (!this.filter.filterType.equals(NewspaperFilter.FilterType.Recently)) {
            boolean dataChanged = false;
            for (Publication newspaper : this.data.items) {
                Publication updated = map.get(newspaper.cid);
                if (updated != null) {
                    // Takes the update's issue date when the item has none or an earlier one.
                    if (!(updated.issueDate == null || (newspaper.issueDate != null && newspaper.issueDate.getTime() >= updated.issueDate.getTime()))) {
                        newspaper.issueDate = updated.issueDate;
                        dataChanged = true;
                    }
                    Date child = newspaper.getLatestChildDate();
                    // Also takes it when the item has no latest child date or one earlier than the
                    // update, even if the check above left issueDate unchanged.
                    if (updated.issueDate != null && (child == null || child.getTime() < updated.issueDate.getTime())) {
                        newspaper.issueDate = updated.issueDate;
                        dataChanged = true;
                    }
                }
            }
            // Only notifies when some item changed, avoiding needless redraws.
            if (dataChanged) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the row index of the first publication with this cid, or -1 for a null or empty cid
     * or no match.
     */
    public final int indexOfItemId(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            int i = 0;
            while (i < getCount()) {
                Iterator<Publication> it = ((AdapterData.Row) getItem(i)).items.iterator();
                while (it.hasNext()) {
                    if (cid.equals(it.next().cid)) {
                        return i;
                    }
                }
                i++;
            }
        }
        return -1;
    }

    @Override
    public void clearBitmapCache() {
        super.clearBitmapCache();
        // Items and rows are dropped with the bitmaps; getCount is 0 afterwards and items stays
        // null until setItems supplies a list.
        this.data = new AdapterData();
    }

    static {
        // A missing resource keeps the empty defaults; ids are split on commas and trimmed, so
        // spaces around them don't affect matching.
        try {
            String cids2 = PressReaderApplication.instance.getString(R.string.priv_sort_cids).trim();
            if (!TextUtils.isEmpty(cids2)) {
                privateSortIds = cids2.split(",");
                for (int i = 0; i < privateSortIds.length; i++) {
                    privateSortIds[i] = privateSortIds[i].trim();
                }
            }
        } catch (Resources.NotFoundException nf) {
        }
        try {
            // A missing resource leaves the prefix empty, which turns off prefix ordering.
            privateSortString = PressReaderApplication.instance.getString(R.string.priv_sort_string);
        } catch (Resources.NotFoundException nf2) {
        }
    }
}
