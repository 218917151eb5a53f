/*
 * Builds and shows the rows of the library's filter list. buildItems groups the visible library
 * items, splits them by cid and sorts them by title. It lays them out in up to four passes:
 * favorites, newspapers, magazines, then the rest. The constructor runs it once on the calling
 * thread. Each notifyDataSetChanged reruns it through an ItemsLoadTask that swaps the rows in on
 * the main thread. getView binds each ListRow to a row layout, and clicks reach the
 * RowSelectionListener through RowClickListener.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.mylibrary.LibraryItem.ItemList;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MyLibraryFilterAdapter extends BaseAdapter
{

    /**
     * The rebuild in flight, kept so a newer notifyDataSetChanged can cancel it.
     */
    private AsyncTask<Void, Void, List<ListRow>> refreshTask;

    protected final Context context;

    /**
     * Current rows, replaced as a whole by the constructor and by ItemsLoadTask.
     */
    List<ListRow> items;

    private final SortSettings sortSettings;

    protected RowSelectionListener listener;

    public MyLibraryFilterAdapter(Context context, SortSettings sortSettings) {
        // Cloned so later changes to the caller's settings do not alter this adapter's grouping;
        // the clone is shallow, but its fields are a String and an enum.
        this.sortSettings = (SortSettings) sortSettings.clone();

        this.context = context;

        // The first build runs synchronously on the constructing thread, so the adapter has rows
        // before any background rebuild.
        items = buildItems();
    }

    public final void setListener(RowSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (refreshTask != null) {
            // A cancelled AsyncTask never reaches onPostExecute, so only the newest rebuild
            // installs its rows.
            refreshTask.cancel(false);
        }
        // Observers are told at once with the current rows. ItemsLoadTask later calls
        // onDataSetChanged, not this method, so installing its result starts no further rebuild.
        onDataSetChanged();
        refreshTask = new ItemsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void onDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * Appends issue to the group under key, creating that group on first use.
     */
    private static void addToGroup(Hashtable<String, ItemList> groups, String key, MyLibraryItem issue) {
        ItemList group = groups.get(key);
        if (group == null) {
            group = new ItemList();
            groups.put(key, group);
        }
        group.add(new LibraryItem(issue));
    }

    /**
     * Sorts the visible items newest first, then groups downloaded items by cid and the rest by
     * section name. Both kinds of key share one table, so a cid equal to a section name lands in
     * the same group.
     */
    private static Hashtable<String, ItemList> groupItems(SortSettings sortSettings) {

        List<MyLibraryItem> list = new ArrayList<MyLibraryItem>(
                LibraryItems.getVisibleItems(sortSettings, PressReaderApplication.instance.getLibrary().getItems()));

        Collections.sort(list, new DateComparator());

        Hashtable<String, ItemList> groups = new Hashtable<String, ItemList>();

        for (MyLibraryItem downloaded : LibraryItems.filterDownloaded(list)) {
            // Each removal leaves only not-downloaded items for the second loop.
            list.remove(downloaded);
            addToGroup(groups, downloaded.getCid(), downloaded);
        }

        for (MyLibraryItem notDownloaded : list) {
            addToGroup(groups, notDownloaded.getSectionName(), notDownloaded);
        }

        return groups;
    }

    final List<ListRow> buildItems() {
        List<ListRow> result = new ArrayList<ListRow>();
        // While a search query is set, no rows are built and an empty list is returned.
        if (TextUtils.isEmpty(sortSettings.query)) {
            Hashtable<String, ItemList> groups = groupItems(sortSettings);

            // Catalog publications for every group key, keyed by cid; used below to find favorites
            // and publication types.
            Hashtable<String, Publication> keyedPublications = new Hashtable<String, Publication>();
            if (!groups.isEmpty()) {
                NewspaperFilter filter = new NewspaperFilter();
                filter.extraTags = new ArrayList<String>(groups.keySet());

                for (Publication publication : PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter)) {
                    keyedPublications.put(publication.cid, publication);
                }
            }
            List<ItemList> groupList = new ArrayList<ItemList>();

            for (ItemList subgroup : groups.values()) {
                // Splits each group by cid, so each entry of groupList holds items of one cid.
                Hashtable<String, ItemList> sectionGroups = new Hashtable<String, ItemList>();
                for (int i = 0; i < subgroup.size(); i++) {
                    String section = subgroup.get(i).issue.getCid();
                    if (sectionGroups.containsKey(section)) {
                        ItemList sectionItems = sectionGroups.get(section);
                        sectionItems.add(subgroup.get(i));
                    } else {
                        ItemList items = new ItemList();
                        items.add(subgroup.get(i));
                        sectionGroups.put(section, items);
                    }
                }
                for (ItemList sections : sectionGroups.values()) {
                    groupList.add(sections);
                }
            }

            // Alphabetical by each group's first title, so rows within each pass come out in title
            // order.
            Collections.sort(groupList, new PublicationTitleComparator(this));

            // Pass 0 takes favorites, 1 newspapers, 2 magazines and 3 everything left. A group
            // taken in one pass is removed, so it appears only once. The type comes from the
            // issue's catalogIssue when set, else from the catalog publication.
            for (int step = 0; step < 4; step++) {
                boolean titleShown = false;

                for (int i = 0; i < groupList.size(); i++) {
                    ItemList subgroup = groupList.get(i);
                    MyLibraryItem issue = subgroup.get(0).issue;

                    Publication catalogItem = keyedPublications.get(issue.getCid());
                    Publication.PublicationType catalogType = issue.catalogIssue != null ? issue.catalogIssue : (catalogItem != null ? catalogItem.type : null);

                    String title = null;
                    switch (step) {
                        case 0:
                            if (catalogItem != null && catalogItem.favorite) {
                                title = PressReaderApplication.instance.getString(R.string.my_publications);
                            }
                            break;

                        case 1:
                            if (catalogType != null && Publication.PublicationType.Newspaper.equals(catalogType)) {
                                title = PressReaderApplication.instance.getString(R.string.newspapers);
                            }
                            break;

                        case 2:
                            if (catalogType != null && Publication.PublicationType.Magazine.equals(catalogType)) {
                                title = PressReaderApplication.instance.getString(R.string.magazines);
                            }
                            break;

                        case 3:
                        default:
                            break;
                    }

                    // In the last pass every remaining group qualifies, even with no title.
                    if ((step >= 3) || !TextUtils.isEmpty(title)) {
                        groupList.remove(i);
                        // addItemRow removes from the subgroup every item sharing the first item's
                        // cid.
                        ListRow row = addItemRow(result, subgroup.get(0), subgroup, false);

                        // Only the first row taken in a pass carries that pass's title, marking
                        // where its section starts; rows from pass 3 get null.
                        if (!titleShown) {
                            row.sectionTitle = title;
                            titleShown = true;
                        }
                        if (!subgroup.isEmpty()) {
                            Collections.sort(subgroup, new IssueDateComparator(this));
                            while (!subgroup.isEmpty()) {
                                addItemRow(result, subgroup.get(0), subgroup, true);
                            }
                        }

                        // Steps back because the removal shifted the next group into index i.
                        i--;
                    }
                }
            }

            // Counts titled rows, which equals the number of passes 0 to 2 that matched something.
            // With favorites and newspapers present this gives 2, and every label becomes its
            // publication title with date sorting off. A single section gives 1, and its heading
            // is dropped since it would be the only one.
            int sections = 0;
            for (ListRow row : result) {
                sections += TextUtils.isEmpty(row.sectionTitle) ? 0 : 1;
            }
            if (sections == 1) {
                for (ListRow row : result) {
                    row.sectionTitle = null;
                }
            }
            if (sections > 1) {
                for (ListRow row : result) {
                    row.label = row.publication.getTitle();
                    row.sortByDate = false;
                }
            }

            // A list with a single row is shown as empty.
            if (result.size() == 1)
                result.clear();

			/**
             * look up catalog entries of the active services
			 */
            if (!groups.isEmpty() && !result.isEmpty()) {
                // Looks up each row's cid in the catalog of the active services; getView compares
                // the entry's latest child date with the row's issue date to decide on the icon.
                List<Service> activeServices = PressReaderApplication.instance.getServiceManager().getServices(false, false);
                if (!activeServices.isEmpty()) {
                    NewspaperFilter filter = new NewspaperFilter();
                    filter.services = activeServices;
                    filter.extraTags = new ArrayList<String>(result.size());
                    for (ListRow item : result) {
                        filter.extraTags.add(item.publication.getCid());
                    }
                    Hashtable<String, Publication> catalog = new Hashtable<String, Publication>(result.size());
                    for (Publication publication : PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter)) {
                        catalog.put(publication.cid, publication);
                    }
                    for (ListRow item : result) {
                        // A cid with no catalog entry leaves null, so only the locked test can
                        // show that row's icon.
                        item.catalogEntry = catalog.get(item.publication.getCid());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds one row for item and removes from subgroup every item with the same cid. The label is
     * the subsection name when noGroup is set, else the title. The row is flagged if any same-cid
     * item is a new download. Its count is the number of same-cid items that are neither locked
     * nor suspended; three such items with one locked give count 2.
     */
    private static ListRow addItemRow(List<ListRow> result, LibraryItem item, ItemList subgroup, boolean noGroup) {
        ListRow ret = new ListRow(noGroup ? item.issue.getSubsectionName() : item.issue.getTitle());

        for (LibraryItem object : subgroup) {
            if (object.issue.getCid().equals(item.issue.getCid()) && object.issue.isNewDownload()) {
                ret.flagged = true;
                break;
            }
        }

        String currentYear = item.issue.getCid();

        int count = 0;
        for (LibraryItem i : subgroup) {
            if (currentYear.equals(i.issue.getCid()) && !i.issue.isLocked() && !i.issue.suspended)
                count++;
        }

        ret.count = count;
        ret.publication = item.issue;
        ret.sortByDate = noGroup;

        result.add(ret);

        String year = item.issue.getCid();
        for (int i = 0; i < subgroup.size(); i++) {
            if (subgroup.get(i).issue.getCid().equals(year)) {
                subgroup.remove(i);
                // Stepping back after each removal keeps the loop from skipping the element that
                // slid into index i.
                i--;
            }
        }

        return ret;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        ListRow row = items.get(position);

        // Inflated only when no view is recycled; the steps below reset the text and visibility a
        // recycled view may still hold.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, null);
        }

        View sectionView = view.findViewById(R.id.section);
        TextView sectionText = (TextView) view.findViewById(R.id.sectionTitle);
        sectionText.setText(row.sectionTitle);
        sectionView.setVisibility(TextUtils.isEmpty(row.sectionTitle) ? View.GONE : View.VISIBLE);

        TextView timeText = (TextView) view.findViewById(R.id.titleSupplementIndicator);

        view.setOnClickListener(new RowClickListener(this, row));
        MenuItem2.MenuItemViewHolder holder = new MenuItem2.MenuItemViewHolder(view);
        // Hidden first and shown again below only when they apply, because a recycled view may
        // have them visible.
        holder.icon.setVisibility(View.INVISIBLE);
        holder.count.setVisibility(View.INVISIBLE);

        SpannableStringBuilder ssb = new SpannableStringBuilder(row.label);
        if (row.flagged) {
            // Appends a non-breaking space and a dot, then puts an image span over that last
            // character so the image follows the label.
            ssb.append(Html.fromHtml("&#160;.")).setSpan(new ImageSpan(context, R.drawable.i_label_new, ImageSpan.ALIGN_BASELINE),
                    ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (row.sortByDate) {
            timeText.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.grey_light));
            holder.title.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {
            timeText.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColorStateList(R.drawable.menu_list_item_text));
            holder.title.setText(ssb, TextView.BufferType.SPANNABLE);

        }
        // The count is shown only when positive.
        if (row.count > 0) {
            holder.count.setText(String.format("%d", row.count));
            holder.count.setVisibility(View.VISIBLE);
        }

        // The icon appears, while connected, for a locked issue or when the catalog entry has a
        // later child date than this issue; rows without a publication date never show it.
        if (row.publication != null && row.publication.getDate() != null) {
            if ((row.publication.isLocked())
                    || (row.catalogEntry != null && row.catalogEntry.getLatestChildDate() != null && row.catalogEntry
                    .getLatestChildDate().after(row.publication.getDate()))) {

                if (NetworkMonitor.isConnected()) {
                    holder.icon.setVisibility(View.VISIBLE);
                }

            }
        }

        return view;
    }

    public static interface RowSelectionListener {
        public void onRowSelected(ListRow row);
    }

    /**
     * One list row; the constructor sets kind to 0, and sortByDate picks the grey title and
     * visible time indicator in getView.
     */
    public static final class ListRow {
        public final int kind;
        public String sectionTitle;
        public String label;
        public MyLibraryItem publication;
        public Publication catalogEntry;
        public int count;
        public boolean flagged;
        public boolean sortByDate;

        public ListRow(String label) {
            kind = 0;
            this.label = label;
        }
    }
}
