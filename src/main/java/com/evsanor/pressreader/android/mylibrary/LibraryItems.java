/*
 * Turns the stored library item list into the list the screen shows. getVisibleItems first fills
 * in missing section details, writing them back to the database, then narrows the list to one cid
 * when a query is set. ItemComparator orders items with the most recently modified first.
 * filterDownloaded keeps only items whose isInSection returns true.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class LibraryItems {

    public static List<MyLibraryItem> getVisibleItems(SortSettings settings, List<MyLibraryItem> items) {
        // Null or empty input yields a new empty ArrayList. Otherwise the items are changed in
        // place, and with no query the caller's own list is returned.
        if (items != null && !items.isEmpty()) {
            fillMissingDetails(items);
            return filterByService(items, settings.query);
        }
        return new ArrayList<MyLibraryItem>();
    }

    public static List<MyLibraryItem> filterDownloaded(List<MyLibraryItem> items) {
        List<MyLibraryItem> result = new LinkedList<MyLibraryItem>();
        for (MyLibraryItem item : items) {
            if (item.isInSection()) {
                result.add(item);
            }
        }
        return result;
    }

    private static void fillMissingDetails(List<MyLibraryItem> items) {
        for (MyLibraryItem item : items) {
            // Only items with an empty section name are looked up. Each one is saved with
            // updateItem even when no publication is found, and it ends with at least its cid as
            // section name, so later calls skip it unless the cid is empty.
            if (TextUtils.isEmpty(item.getSectionName())) {
                Service service = ServiceRepository.getServiceByName(item.getSourceUrl());
                Long serviceId = null;
                // An unknown service leaves serviceId null, and findPublication is still called
                // with that null.
                if (service != null) {
                    serviceId = Long.valueOf(service.id);
                }
                Publication publication = PressReaderApplication.instance.getNewspaperDao().findPublication(serviceId, item.getCid());
                if (publication != null) {
                    item.setSectionName(publication.parentCid);
                    item.setSubsectionName(publication.supplementName);
                    item.setCategory(publication.parentName);
                }
                // When neither the stored data nor the publication gives a section, the cid
                // becomes the section name and the category is cleared.
                if (TextUtils.isEmpty(item.getSectionName())) {
                    item.setSectionName(item.getCid());
                    item.setCategory(null);
                }
                MyLibraryItemDbAdapter.updateItem(item);
            }
        }
    }

    private static List<MyLibraryItem> filterByService(List<MyLibraryItem> items, String query) {
        // Matching is exact equality on the cid. A null or empty query returns the input list
        // itself rather than a copy.
        if (!TextUtils.isEmpty(query)) {
            List<MyLibraryItem> newCollection = new LinkedList<MyLibraryItem>();
            for (MyLibraryItem item : items) {
                if (item.getCid().equals(query)) {
                    newCollection.add(item);
                }
            }
            items = newCollection;
        }
        return items;
    }

    /**
     * Sorts in descending order. Later lastModifiedTime comes first; on a tie with nonzero times,
     * the larger mediaId comes first; after that comes the larger size key, then the later date.
     * For example, two items with time 0 and sizes 500 and 300 skip the mediaId step, and the 500
     * item sorts first.
     */
    public static final class ItemComparator implements Comparator {
        @Override
        public final int compare(Object left, Object right) {
            MyLibraryItem leftObj = (MyLibraryItem) left;
            MyLibraryItem rightObj = (MyLibraryItem) right;
            Long leftTime = leftObj.getLastModifiedTime();
            Long rightTime = rightObj.getLastModifiedTime();
            int compareResult = rightTime.compareTo(leftTime);
            if (compareResult == 0 && (leftTime.longValue() != 0 || rightTime.longValue() != 0)) {
                compareResult = rightObj.getMediaId().compareTo(leftObj.getMediaId());
            }
            if (compareResult == 0) {
                Date leftDate = leftObj.getDate();
                Long leftSize = getSortDate(leftObj);
                Date rightDate = rightObj.getDate();
                Long rightSize = getSortDate(rightObj);
                compareResult = rightSize.compareTo(leftSize);
                return compareResult == 0 ? rightDate.compareTo(leftDate) : compareResult;
            }
            return compareResult;
        }

        /**
         * Items without a positive byte size rank by mediaId instead, so sizes and ids share one
         * scale; for example, size 0 with mediaId 42 compares as 42.
         */
        private static Long getSortDate(MyLibraryItem item) {
            Long size = item.getByteSize();
            if (size.longValue() <= 0) {
                size = item.getMediaId();
            }
            return size;
        }
    }
}
