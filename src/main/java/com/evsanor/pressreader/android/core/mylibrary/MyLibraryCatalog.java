/*
 * Keeps the in-memory list of library items, loaded lazily from the item database and guarded by
 * one static read-write lock, and merges server messages into it. startCatalogUpdate fans the
 * configured services out through an RxJava pipeline, and syncMessages does the per-service work.
 * It sends unreported open statistics, parses the message XML through listeners that fill a shared
 * holder item, then merges updated and outdated issues into the database and the list, assigns
 * ads, prunes, and notifies content observers. Readers return snapshots or filtered lists taken
 * under the read lock, and the cleanup methods delete issues by expiry, age, duplication and
 * per-cid limits.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.MyLibraryWidgetProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.mylibrary.LibraryItems;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Public interface to access "My Library".
 */
public final class MyLibraryCatalog {
    /**
     * Content URI built from the application package name. syncMessages, notifyItemsChanged and
     * refreshItemPurchaseInfo call notifyChange on it so observers know the item list or an item
     * changed.
     */
    public static final Uri catalogUri = Uri.parse(
        "content://" + PressReaderApplication.instance.getPackageName() + "/mylibrarycatalog/");

    /**
     * Notified only by syncMessages, and only when outdated issues were reported and something in
     * the library changed. catalogUri is notified right after it in that case.
     */
    public static final Uri catalogUpdateUri = Uri.parse(
        "content://" + PressReaderApplication.instance.getPackageName() + "/mylibrarycatalogupdate/");

    /**
     * While true, startCatalogUpdate does nothing. It is set just before the update pipeline
     * starts and is not cleared anywhere in this class.
     */
    static volatile boolean updateRunning;
    /**
     * Static, so every instance shares it. Its read lock wraps scans of items and its write lock
     * wraps mutations. getOrLoadItems also uses this object as a plain monitor, which is separate
     * from the read and write locks.
     */
    static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Null until getOrLoadItems loads it. It stays null if the item table query returns no cursor,
     * so the load is retried on the next call.
     */
    List<MyLibraryItem> items;
    public MyLibraryItem currentItem;

    /**
     * Formats a date as eight digits, year then month then day, in the default locale.
     * findItem(String, Date) appends that to a key to build an issue-id prefix.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");


    /**
     * Emits each service returned by getServices(true, false) and flat-maps each through
     * ServiceLoadFunc with this catalog. Results are delivered on the Android main thread to
     * ActivationSubscriber. Subscribing is what starts the work, so nothing runs until the
     * subscribe call.
     */
    public final void startCatalogUpdate() {
        if (!updateRunning) {
            updateRunning = true;
            Observable observable = Observable.from(PressReaderApplication.instance.getServiceManager().getServices(true, false))
                    .flatMap(new ServiceLoadFunc(this))
                    .observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(new ActivationSubscriber(this));
        }
    }

    /**
     * Supplies fresh, empty result lists and drops them afterwards. Callers get only the success
     * flag, while the merged items end up in the database and in items.
     */
    public final synchronized boolean syncMessages(Service service) {
        List<MyLibraryItem> updatedIssues = new ArrayList<MyLibraryItem>();
        List<MyLibraryItem> outdatagedIssues = new ArrayList<MyLibraryItem>();
        boolean result = syncMessages(service, updatedIssues, outdatagedIssues);
        return result;
    }


    /**
     * Synchronized on this instance, so two syncs on the same catalog never interleave. Parsing
     * only fills updatedIssues and outdatagedIssues through the message listeners; the merge into
     * the database and the item list happens after the request returns.
     */
    private synchronized boolean syncMessages(Service service, final List<MyLibraryItem> updatedIssues, final List<MyLibraryItem> outdatagedIssues) {
        // Holds the item for the message element currently being parsed. The start listener and
        // every field listener below share it, so each field lands on the current message's item.
        final ValueHolder<MyLibraryItem> issue = new ValueHolder<MyLibraryItem>();
        // Passed to the message start listener and later to ServiceApi.deleteMessages. That call
        // runs only if the request itself did not throw.
        final List<Long> messages = new ArrayList<Long>();
        // Maps the random GUID sent with each open report to its issue id. StatusAttributeListener
        // can then match each reply's guid to an issue.
        final Map<UUID, String> statsInfo = new HashMap<UUID, String>();

        final HttpRequestHelper helper = new HttpRequestHelper("get-messages");
        final StringBuilder buf = new StringBuilder();
        final Cursor cursor = MyLibraryStatsDbAdapter.getUnreportedStatistics();
        try {
            // A null or empty cursor adds no print-reports element, so the request then carries
            // only the thumbnail width.
            if (cursor != null && cursor.getCount() > 0) {
                buf.append("<print-reports>");
                final int columnIndexIssueId = cursor.getColumnIndex("issue_id");
                final int columnIndexOpenTime = cursor.getColumnIndex("open_time");
                while (cursor.moveToNext()) {
                    final String issueID = cursor.getString(columnIndexIssueId);
                    final String dateTime = cursor.getString(columnIndexOpenTime);
                    // Every statistics row gets a new random GUID, even when two rows share an
                    // issue id, so each report has its own key in statsInfo.
                    final UUID guid = UUID.randomUUID();
                    statsInfo.put(guid, issueID);
                    buf.append(String.format("<open guid=\"%s\" issueid=\"%s\" datetime=\"%s\" />", guid, issueID, dateTime));
                }
                buf.append("</print-reports>");
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Always sent, whether or not any reports were added.
        buf.append("<thumbnail-width>").append(ScreenUtils.clampedScreenDim).append("</thumbnail-width>");
        helper.extraXml = buf.toString();
        // Registered before execute, because the parser calls its listeners while the response is
        // read.
        helper.xmlParser.getChild("open-reports-result").getChild("open").setStartElementListener(new StatusAttributeListener(this, statsInfo));

        // A mutable holder for the time the sync started, handed to the message start listener.
        final ValueHolder<Long> startSync = new ValueHolder<Long>();
        startSync.value = System.currentTimeMillis();
        // Local format that shadows the field, using day/month/year with a 24-hour time. It is
        // only given to the message start listener.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Each child tag of a message element gets its own end-text listener that writes into the
        // shared issue holder. Adding a server field means registering a listener here.
        final Element xmlMessage = helper.xmlParser.getChild("message");
        xmlMessage.setStartElementListener(new NewspaperStartListener(this, startSync, updatedIssues, issue, messages, outdatagedIssues, dateFormat, service));
        xmlMessage.getChild("issue-id").setEndTextElementListener(new CodeFieldListener(this, issue));
        xmlMessage.getChild("title").setEndTextElementListener(new TitleListener(this, issue));
        xmlMessage.getChild("pages").setEndTextElementListener(new IntFieldListener(this, issue));
        xmlMessage.getChild("enable-smart").setEndTextElementListener(new BooleanFieldListener(this, issue));
        xmlMessage.getChild("parent-name").setEndTextElementListener(new CategoryListener(this, issue));
        xmlMessage.getChild("supplement-name").setEndTextElementListener(new ArticleNameListener(this, issue));
        xmlMessage.getChild("parent-cid").setEndTextElementListener(new LayoutListener(this, issue));
        xmlMessage.getChild("country").setEndTextElementListener(new SpacedIdListener(this, issue));
        xmlMessage.getChild("language").setEndTextElementListener(new SpacedSubtitleListener(this, issue));
        xmlMessage.getChild("sound-disabled").setEndTextElementListener(new IntValueListener(this, issue));
        xmlMessage.getChild("smartflow-disabled").setEndTextElementListener(new FlagOneListener(this, issue));
        xmlMessage.getChild("bookmarks-restricted").setEndTextElementListener(new FlagTwoListener(this, issue));
        xmlMessage.getChild("page-printing-disabled").setEndTextElementListener(new FlagThreeListener(this, issue));
        xmlMessage.getChild("article-printing-disabled").setEndTextElementListener(new ItemFlagListener1(this, issue));
        xmlMessage.getChild("comments-disabled").setEndTextElementListener(new ItemFlagListener2(this, issue));
        xmlMessage.getChild("article-email-sharing-disabled").setEndTextElementListener(new ItemFlagListener3(this, issue));
        xmlMessage.getChild("diggit-disabled").setEndTextElementListener(new ItemFlagListener4(this, issue));
        xmlMessage.getChild("delicious-disabled").setEndTextElementListener(new ItemFlagListener5(this, issue));
        xmlMessage.getChild("facebook-disabled").setEndTextElementListener(new ItemFlagListener6(this, issue));
        xmlMessage.getChild("twitter-disabled").setEndTextElementListener(new ItemFlagListener7(this, issue));
        xmlMessage.getChild("livejournal-disabled").setEndTextElementListener(new ItemFlagListener8(this, issue));
        xmlMessage.getChild("wordpress-disabled").setEndTextElementListener(new ItemFlagListener9(this, issue));
        xmlMessage.getChild("evernote-disabled").setEndTextElementListener(new ItemFlagListener10(this, issue));
        xmlMessage.getChild("instapaper-disabled").setEndTextElementListener(new ItemFlagListener11(this, issue));
        xmlMessage.getChild("onenote-disabled").setEndTextElementListener(new ItemFlagListener12(this, issue));
        xmlMessage.getChild("translation-disabled").setEndTextElementListener(new ReadableFlagListener(this, issue));
        xmlMessage.getChild("copy-article-disabled").setEndTextElementListener(new EditableFlagListener(this, issue));
        xmlMessage.getChild("vote").setEndTextElementListener(new PreviewableFlagListener(this, issue));
        xmlMessage.getChild("get-license-url3").setEndTextElementListener(new ClientUrlListener(this, issue, service));
        xmlMessage.getChild("expiration-date").setEndTextElementListener(new ExpirationDateListener(this, issue));

        // If execute or deleteMessages throws, the trace is printed and false is returned. The
        // merge below still runs on whatever the listeners collected before the failure.
        boolean result = true;
        try {
            helper.execute(service);
            ServiceApi.deleteMessages(service, messages);
        } catch (final Throwable t) {
            t.printStackTrace();
            result = false;
        }
        // Emptied after use so the same ids are not kept past this sync.
        messages.clear();

        boolean changed = false;
        if (!updatedIssues.isEmpty()) {
            // Sorted with the library item comparator so merges happen in that order.
            Collections.sort(updatedIssues, new LibraryItems.ItemComparator());
            changed = true;
            for (int i = 0; i < updatedIssues.size(); i ++) {
                final MyLibraryItem newItem = updatedIssues.get(i);
                // Looks up the catalog publication by this service's id and the item's cid. When
                // one is found, its type and schedule are copied onto the new item.
                Publication catalogIssue = PressReaderApplication.instance.getNewspaperDao().findPublication(Long.valueOf(service.id), newItem.getCid());

                if (catalogIssue != null) {
                    newItem.catalogIssue = catalogIssue.type;
                    newItem.schedule = catalogIssue.schedule;
                }
                // Takes the first 1+2+3+2+4 = 12 characters of the issue id as the match key, and
                // findItemByPrefix returns the first item whose id starts with them. An issue id
                // shorter than 12 characters makes substring throw
                // StringIndexOutOfBoundsException, which nothing here catches.
                final String keyStr = newItem.issueId.substring(0, 1 + 2 + 3 + 2 + 4);

                final MyLibraryItem existItem = findItemByPrefix(keyStr);
                // A match is replaced only when it is locked. An unlocked match is left as it is
                // and the new item is dropped.
                if (existItem != null) {
                    if (existItem.isLocked()) {
                        // Keeping the old downloadId makes updateItem rewrite the existing row
                        // instead of adding one. messageDate and lastModifiedTime are carried over
                        // only when they are positive.
                        newItem.downloadId = existItem.downloadId;
                        newItem.messageId = existItem.messageId;
                        if (existItem.messageDate > 0) {
                            newItem.messageDate = existItem.messageDate;
                        }
                        if (existItem.lastModifiedTime > 0) {
                            newItem.lastModifiedTime = existItem.lastModifiedTime;
                        }
                        MyLibraryItemDbAdapter.updateItem(newItem);
                        newItem.deleteIssueDir();
                        // The old object is swapped for the new one under the write lock.
                        // findItemByPrefix has already released its read lock, so no read-to-write
                        // upgrade is attempted.
                        lock.writeLock().lock();
                        getOrLoadItems().remove(existItem);
                        getOrLoadItems().add(newItem);
                        lock.writeLock().unlock();
                    }
                } else {
                    // A new issue gets a cache directory first, then insertItem returns the new
                    // row id, which becomes its downloadId.
                    newItem.chooseCacheDir();
                    newItem.downloadId = MyLibraryItemDbAdapter.insertItem(newItem);
                    newItem.deleteIssueDir();
                    // Appending here makes the loop, which reads size() each pass, visit this item
                    // again.
                    updatedIssues.add(newItem);
                    lock.writeLock().lock();
                    getOrLoadItems().add(newItem);
                    lock.writeLock().unlock();
                }
            }
        }

        if (!outdatagedIssues.isEmpty()) {
            Collections.sort(outdatagedIssues, new LibraryItems.ItemComparator());
            for (int i = 0; i < outdatagedIssues.size(); i++) {
                final MyLibraryItem oldItem = outdatagedIssues.get(i);
                // Uses the same 12-character key as the update pass. Outdated issues with no
                // matching item are ignored and do not set changed.
                final String keyStr = oldItem.issueId.substring(0, 1 + 2 + 3 + 2 + 4);
                MyLibraryItem existItem = findItemByPrefix(keyStr);
                if (existItem != null) {
                    changed = true;
                    // When the exact same issue is still present, its queued download is cancelled
                    // and the item stays. When another issue shares the key, that issue is deleted
                    // and the outdated one is inserted as a new row.
                    if (existItem.getIssueId().equals(oldItem.getIssueId())) {
                        if (existItem.isQueued()) {
                            existItem.cancelDownload();
                        }
                        MyLibraryItem.noop();
                    } else {
                        // Positive timestamps from the item being replaced carry over to the
                        // reinserted item.
                        if (existItem.messageDate > 0) {
                            oldItem.messageDate = existItem.messageDate;
                        }
                        if (existItem.lastModifiedTime > 0) {
                            oldItem.lastModifiedTime = existItem.lastModifiedTime;
                        }
                        lock.writeLock().lock();
                        existItem.deleteIssue();
                        oldItem.downloadId = MyLibraryItemDbAdapter.insertItem(oldItem);
                        getOrLoadItems().add(oldItem);
                        lock.writeLock().unlock();
                    }
                }
            }
        }

        // Only runs when the configuration enables advertisement display. Ads come from the
        // default service for all current items, and each item is matched against them under the
        // write lock. Any exception is printed and the sync still returns its result.
        if (PressReaderApplication.instance.getConfig().advertisementDisplaySupport) {
            lock.writeLock().lock();
            try {
                List<com.evsanor.pressreader.android.core.ads.Publication> ads = ServiceApi.getPlasticBagAds(ServiceRepository.getDefaultService(), getOrLoadItems());
                for (MyLibraryItem item : getOrLoadItems()) {
                    com.evsanor.pressreader.android.core.ads.Publication.assignMatchingIssue(ads, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lock.writeLock().unlock();
        }

        if (changed) {
            // Prunes a copy of the list, so removals from that list do not touch items itself.
            pruneItems(new ArrayList<MyLibraryItem>(getOrLoadItems()));
            if (!outdatagedIssues.isEmpty()) {
                PressReaderApplication.instance.getContentResolver().notifyChange(catalogUpdateUri, null);
            }
            PressReaderApplication.instance.getContentResolver().notifyChange(catalogUri, null);
        }

        return result;
    }

    // Removes open statistics of issues that are no longer in the library.
    void purgeStaleStats() {
        // Built from a getItems snapshot, so the read lock is not held while the statistics table
        // is read and changed.
        final HashSet<String> issueIds = new HashSet<String>();
        for (MyLibraryItem item : getItems()) {
            issueIds.add(item.getIssueId());
        }
        final List<String> statsIssueIds = new ArrayList<String>();
        // With a null cursor nothing is deleted. A read error is printed, and the ids read before
        // it are still checked.
        final Cursor cursor = MyLibraryStatsDbAdapter.queryAll();
        if (cursor != null) {
            try {
                final int columnIndexIssueId = cursor.getColumnIndex("issue_id");
                while (cursor.moveToNext()) {
                    statsIssueIds.add(cursor.getString(columnIndexIssueId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            for (String issueId : statsIssueIds) {
                if (!issueIds.contains(issueId)) {
                    MyLibraryStatsDbAdapter.deleteStatistics(issueId);
                }
            }
        }
    }

    /**
     * Linear scan in list order under the read lock. The first item whose issue id starts with the
     * prefix wins, so when several items share it, list order decides the result.
     */
    private MyLibraryItem findItemByPrefix(String domain) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem i : getOrLoadItems())
                if (i.getIssueId().startsWith(domain))
                    return i;
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns a new list on every call, so callers can iterate and change it without the lock; the
     * item objects themselves are shared. A null item list yields an empty list.
     */
    public final List<MyLibraryItem> getItems() {
        lock.readLock().lock();
        try {
            List<MyLibraryItem> list = getOrLoadItems();

            if (list == null) {
                list = new ArrayList<MyLibraryItem>(0);
            }
            return new ArrayList<MyLibraryItem>(list);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Keeps items that are neither suspended nor locked, in list order, in a new list.
     */
    public final List<MyLibraryItem> getAvailableItems() {
        lock.readLock().lock();
        try {
            List<MyLibraryItem> availableItems = new ArrayList<MyLibraryItem>();
            List<MyLibraryItem> items = getOrLoadItems();
            if (items != null) {
                for (MyLibraryItem item : items) {
                    if (!item.suspended && !item.isLocked()) {
                        availableItems.add(item);
                    }
                }
            }
            return availableItems;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Mirror of getAvailableItems: keeps items that are locked but not suspended.
     */
    public final List<MyLibraryItem> getAdviceItems() {
        lock.readLock().lock();
        try {
            List<MyLibraryItem> availableItems = new ArrayList<MyLibraryItem>();
            List<MyLibraryItem> items = getOrLoadItems();
            if (items != null) {
                for (MyLibraryItem item : items) {
                    if (!item.suspended && item.isLocked()) {
                        availableItems.add(item);
                    }
                }
            }
            return availableItems;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Counts every unlocked item, suspended ones included, because the getItems snapshot is not
     * filtered by suspension.
     */
    public final int countIncompleteItems() {
        int count = 0;
        List<MyLibraryItem> myLibraryItems = getItems();
        for (MyLibraryItem myLibraryItem : myLibraryItems) {
            if (!myLibraryItem.isLocked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Double-checked lazy load: the null check is repeated inside the monitor so only one thread
     * reads the table. All rows go into a local list, which is assigned to items only after the
     * cursor is closed and purchase info is refreshed, so other threads never see a half-built
     * list.
     */
    final List<MyLibraryItem> getOrLoadItems() {
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    final Cursor cursor = MyLibraryItemDbAdapter.queryAll();
                    if (cursor != null) {
                        List<MyLibraryItem> list = new ArrayList<MyLibraryItem>();
                        try {
                            final int columnIndexRowId = cursor.getColumnIndex("rowid");
                            final int columnIndexIssueId = cursor.getColumnIndex("issue_id");
                            final int columnDiskIndex = cursor.getColumnIndex("base_dir");
                            final int columnIndexTitle = cursor.getColumnIndex("title");
                            final int columnIndexPagesCount = cursor.getColumnIndex("pages_count");
                            final int columnIndexEnableSmart = cursor.getColumnIndex("enable_smart");
                            final int columnIndexParentName = cursor.getColumnIndex("parent_name");
                            final int columnIndexCountry = cursor.getColumnIndex("country");
                            final int columnIndexLanguage = cursor.getColumnIndex("language");
                            final int columnIndexState = cursor.getColumnIndex("state");
                            final int columnIndexLicenseUrl = cursor.getColumnIndex("license_urls");
                            final int columnIndexPageNumber = cursor.getColumnIndex("current_page_number");
                            final int columnIndexCertificate = cursor.getColumnIndex("certificate");
                            final int columnIndexAdvice = cursor.getColumnIndex("advice");
                            final int columnDirection = cursor.getColumnIndex("is_right_to_left");
                            final int columnMessageId = cursor.getColumnIndex("message_id");
                            final int columnDownloadDate = cursor.getColumnIndex("download_date");
                            final int columnExpirationDate = cursor.getColumnIndex("expiration_date");
                            final int columnIndexPrvented = cursor.getColumnIndex("prevent_cleanup");
                            final int columnServiceName = cursor.getColumnIndex("service_name");
                            final int columnLayoutVerison = cursor.getColumnIndex("layout_version");
                            final int columnLanguageSupport = cursor.getColumnIndex("language_support");
                            final int columnSoundDisabled = cursor.getColumnIndex("sound_disabled");
                            final int columnIsOpened = cursor.getColumnIndex("is_opened");
                            final int columnIsSmartflowDisabled = cursor.getColumnIndex("is_smartflow_disabled");
                            final int columnIsBookmarksRestricted = cursor.getColumnIndex("is_bookmarks_restricted");
                            final int columnIsPagePrintingDisabled = cursor.getColumnIndex("is_page_printing_disabled");
                            final int columnIsArticlePrintingDisabled = cursor.getColumnIndex("is_article_printing_disabled");
                            final int columnIsCommentsDisabled = cursor.getColumnIndex("is_comments_disabled");
                            final int columnIsArticleEmailSharingDisabled = cursor.getColumnIndex("is_article_email_sharing_disabled");
                            final int columnIsDiggitDisabled = cursor.getColumnIndex("is_diggit_disabled");
                            final int columnIsDeliciousDisabled = cursor.getColumnIndex("is_delicious_disabled");
                            final int columnIsFacebookDisabled = cursor.getColumnIndex("is_facebook_disabled");
                            final int columnIsTwitterDisabled = cursor.getColumnIndex("is_twitter_disabled");
                            final int columnIsLivejournalDisabled = cursor.getColumnIndex("is_livejournal_disabled");
                            final int columnIsWordpressDisabled = cursor.getColumnIndex("is_wordpress_disabled");
                            final int columnIsEvernoteDisabled = cursor.getColumnIndex("is_evernote_disabled");
                            final int columnIsInstapaperDisabled = cursor.getColumnIndex("is_instapaper_disabled");
                            final int columnIsOnenoteDisabled = cursor.getColumnIndex("is_onenote_disabled");
                            final int columnIsTranslationDisabled = cursor.getColumnIndex("is_translation_disabled");
                            final int columnIsCopyArticleDisabled = cursor.getColumnIndex("is_copy_article_disabled");
                            final int columnIsVoteDisabled = cursor.getColumnIndex("is_vote_disabled");
                            final int columnEncType = cursor.getColumnIndex("enc_type");
                            final int columnSupplementName = cursor.getColumnIndex("supplement_name");
                            final int columnParentCid = cursor.getColumnIndex("parent_cid");
                            final int columnBackgroundColor = cursor.getColumnIndex("background_color");
                            final int columnWidth = cursor.getColumnIndex("width");
                            final int columnHeight = cursor.getColumnIndex("height");
                            final int columnMessageDate = cursor.getColumnIndex("message_date");
                            final int columnExpungeVersion = cursor.getColumnIndex("expunge_version");
                            // The index lookup result is not stored.
                            cursor.getColumnIndex("sent_time");
                            final int columnIndexCatalogIssue = cursor.getColumnIndex("mylibrary_type");
                            final int columnIndexSchedule = cursor.getColumnIndex("schedule");
                            while (cursor.moveToNext()) {
                                final MyLibraryItem item = new MyLibraryItem();
                                item.downloadId = cursor.getLong(columnIndexRowId);
                                item.issueId = cursor.getString(columnIndexIssueId);
                                item.title = cursor.getString(columnIndexTitle);
                                item.pagesCount = cursor.getInt(columnIndexPagesCount);
                                item.enableSmart = cursor.getInt(columnIndexEnableSmart) == 1;
                                item.parentName = cursor.getString(columnIndexParentName);
                                item.country = cursor.getString(columnIndexCountry);
                                item.language = cursor.getString(columnIndexLanguage);
                                // The state column seeds the item's atomic flag word.
                                item.flags = new AtomicInteger(cursor.getInt(columnIndexState));
                                // License URLs are stored as one newline-separated string. For
                                // example, two URLs joined by a newline become two list entries.
                                item.licenseUrls.addAll(Arrays.asList(cursor.getString(columnIndexLicenseUrl).split("\n")));
                                item.currentPageNumber = cursor.getInt(columnIndexPageNumber);
                                item.certificate = cursor.getString(columnIndexCertificate);
                                // Runs one statistics query per row to get the last open time.
                                item.lastReadDate = MyLibraryStatsDbAdapter.getOpenTime(item.issueId);
                                item.advice = cursor.getInt(columnIndexAdvice) == 1;
                                item.rightToLeft = cursor.getInt(columnDirection) == 1;
                                item.messageId = cursor.getLong(columnMessageId);
                                item.lastModifiedTime = cursor.getLong(columnMessageId);
                                // An empty or unparsable stored date leaves the field at its
                                // default, and the exception is dropped.
                                try {
                                    final String downloadDateStr = cursor.getString(columnDownloadDate);
                                    if (!TextUtils.isEmpty(downloadDateStr)) {
                                        item.downloadDate = MyLibraryItemDbAdapter.dateFormat.parse(downloadDateStr);
                                    }
                                } catch (Exception e) {
                                }
                                try {
                                    final String expirationDateStr = cursor.getString(columnExpirationDate);
                                    if (!TextUtils.isEmpty(expirationDateStr)) {
                                        item.expirationDate = MyLibraryItemDbAdapter.dateFormat.parse(expirationDateStr);
                                    }
                                } catch (Exception e) {
                                }
                                item.preventCleanup = cursor.getInt(columnIndexPrvented) == 1;
                                item.serviceName = cursor.getString(columnServiceName);
                                // These integers are read as strings; a value that does not parse
                                // keeps the item's default.
                                try {
                                    item.soundDisabled = Integer.parseInt(cursor.getString(columnSoundDisabled));
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    item.languageSupport = Integer.parseInt(cursor.getString(columnLanguageSupport));
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    item.backgroundColor = Integer.parseInt(cursor.getString(columnBackgroundColor));
                                } catch (NumberFormatException e) {
                                }
                                // When the stored layout version does not parse, smart-enabled
                                // items get version 1 and the rest keep the default.
                                try {
                                    item.layoutVersion = Integer.parseInt(cursor.getString(columnLayoutVerison));
                                } catch (NumberFormatException e) {
                                    if (item.enableSmart) {
                                        item.layoutVersion = 1;
                                    }
                                }
                                item.expungeVersion = cursor.getString(columnExpungeVersion);
                                // An empty or null expunge version becomes "0", so later code
                                // always has a value to read.
                                if (TextUtils.isEmpty(item.expungeVersion)) {
                                    item.expungeVersion = "0";
                                }
                                item.opened = cursor.getInt(columnIsOpened) == 1;
                                item.smartflowDisabled = cursor.getInt(columnIsSmartflowDisabled) == 1;
                                item.bookmarksRestricted = cursor.getInt(columnIsBookmarksRestricted) == 1;
                                item.pagePrintingDisabled = cursor.getInt(columnIsPagePrintingDisabled) == 1;
                                item.articlePrintingDisabled = cursor.getInt(columnIsArticlePrintingDisabled) == 1;
                                item.commentsDisabled = cursor.getInt(columnIsCommentsDisabled) == 1;
                                item.articleEmailSharingDisabled = cursor.getInt(columnIsArticleEmailSharingDisabled) == 1;
                                item.diggitDisabled = cursor.getInt(columnIsDiggitDisabled) == 1;
                                item.deliciousDisabled = cursor.getInt(columnIsDeliciousDisabled) == 1;
                                item.facebookDisabled = cursor.getInt(columnIsFacebookDisabled) == 1;
                                item.twitterDisabled = cursor.getInt(columnIsTwitterDisabled) == 1;
                                item.livejournalDisabled = cursor.getInt(columnIsLivejournalDisabled) == 1;
                                item.wordpressDisabled = cursor.getInt(columnIsWordpressDisabled) == 1;
                                item.evernoteDisabled = cursor.getInt(columnIsEvernoteDisabled) == 1;
                                item.instapaperDisabled = cursor.getInt(columnIsInstapaperDisabled) == 1;
                                item.onenoteDisabled = cursor.getInt(columnIsOnenoteDisabled) == 1;
                                item.translationDisabled = cursor.getInt(columnIsTranslationDisabled) == 1;
                                item.copyArticleDisabled = cursor.getInt(columnIsCopyArticleDisabled) == 1;
                                item.voteDisabled = cursor.getInt(columnIsVoteDisabled) == 1;
                                item.encType = cursor.getInt(columnEncType);
                                item.supplementName = cursor.getString(columnSupplementName);
                                item.parentCid = cursor.getString(columnParentCid);
                                // Width and height are read only when the columns exist, since
                                // getColumnIndex returns -1 for a missing column.
                                if (columnWidth >= 0) {
                                    item.width = cursor.getInt(columnWidth);
                                }
                                if (columnHeight >= 0) {
                                    item.height = cursor.getInt(columnHeight);
                                }
                                item.messageDate = cursor.getLong(columnMessageDate);
                                // The stored value is an ordinal into PublicationType.values(). A
                                // value outside that range throws ArrayIndexOutOfBoundsException.
                                if ((columnIndexCatalogIssue >= 0) && !cursor.isNull(columnIndexCatalogIssue)) {
                                    item.catalogIssue = Publication.PublicationType.values()[cursor.getInt(columnIndexCatalogIssue)];
                                }
                                final String baseDir = cursor.getString(columnDiskIndex);
                                // An empty base_dir gives a null cache directory.
                                item.setCacheDir(TextUtils.isEmpty(baseDir) ? null : new File(baseDir));
                                item.updateDownloadedPages(0, false);
                                item.schedule = cursor.getString(columnIndexSchedule);
                                // When no usable size is stored, it is loaded from page data and
                                // saved with updateSize, so later loads skip this step.
                                if ((item.width <= 0) || (item.height <= 0)) {
                                    ArticleBounds size = PageInfo.loadPageSize(item);
                                    if (size != null) {
                                        item.width = size.width;
                                        item.height = size.height;
                                        MyLibraryItemDbAdapter.updateSize(item);
                                    }
                                }

                                list.add(item);
                            }
                        } finally {
                            cursor.close();
                        }
                        for (final MyLibraryItem i : list) {
                            // Passing false keeps this pass from notifying observers while the
                            // list is still loading.
                            refreshItemPurchaseInfo(i, false);
                        }
                        items = list;
                    }

                    // Runs even when the cursor was null, submitting a LoadLibraryTask on every
                    // attempt that finds items still null.
                    refresh();
                }
            }
        }
        return items;
    }

    /**
     * Writes each item back to its own row, one update per item.
     */
    static void saveItems(final List<MyLibraryItem> list) {
        for (MyLibraryItem item : list) {
            MyLibraryItemDbAdapter.updateItem(item);
        }
    }

    final void notifyItemsChanged() {
        PressReaderApplication.instance.getContentResolver().notifyChange(catalogUri, null);
    }

    /**
     * Runs LoadLibraryTask for this catalog on the application task executor, so the work happens
     * off the caller's thread.
     */
    public final void refresh() {
        PressReaderApplication.instance.getTaskExecutor().submit(new LoadLibraryTask(this, "MyLibraryCatalog getItemsList"));
    }

    /**
     * Three passes delete issues from the given list: expired or aged locked issues, locked issues
     * whose cid also has a usable download, and downloads past the per-cid limit. Each pass
     * iterates a copy, so list.remove is safe inside the loop. Previewed items are skipped in
     * every pass.
     */
    static void pruneItems(final List<MyLibraryItem> list) {
        if ((list != null) && !list.isEmpty()) {
            boolean changed = false;
            final long timeNow = System.currentTimeMillis();
            // The advice period in days comes from a string resource parsed by IntParser, with 14
            // given as the default argument.
            int periodValue = IntParser.parseInt(PressReaderApplication.instance.getString(R.string.purchase_advice_expiration_period), 14);
            // Expiration date and download date
            for (MyLibraryItem item : new ArrayList<MyLibraryItem>(list)) {
                if (!item.isPreviewed()) {
                    // A locked issue is deleted once its expiration date is in the past.
                    // Otherwise, if it has a download start date, it is deleted once its issue
                    // date plus the period has passed.
                    boolean toDeleteItem = (item.isLocked() && (item.getExpirationDate() != null) && (item.getExpirationDate().getTime() < timeNow));
                    if (!toDeleteItem && (item.getDownloadStartDate() != null) && (item.isLocked())) {
                        // The cast happens before the multiplication, so the product is computed
                        // as a long. For 14 days that is 14*24*60*60*1000 = 1,209,600,000 ms.
                        toDeleteItem = (item.getDate().getTime() + (long) periodValue * 24 * 60 * 60 * 1000) < timeNow;
                    }
                    if (toDeleteItem) {
                        item.deleteIssue();
                        changed = true;
                        list.remove(item);
                    }
                }
            }

            // Locked items whose cid also has an unlocked item
            final HashSet<String> cids = new HashSet<String>();
            for (MyLibraryItem item : new ArrayList<MyLibraryItem>(list)) {
                // Collects the cids that already have an unlocked, non-suspended item. Locked
                // items with those cids are deleted in the next loop.
                if (!item.isLocked() && !item.suspended) {
                    cids.add(item.getCid());
                }
            }
            for (MyLibraryItem item : new ArrayList<MyLibraryItem>(list)) {
                if (!item.isPreviewed() && item.isLocked() && cids.contains(item.getCid())) {
                    item.deleteIssue();
                    changed = true;
                    list.remove(item);
                }
            }

            // Maximum number of issues per cid
            if (!list.isEmpty()) {
                int downloadsLimit = PressReaderApplication.instance.getSettings().getDownloadsLimit();
                // A limit of zero or less turns this pass off.
                if (downloadsLimit > 0) {
                    final Hashtable<String, ArrayList<MyLibraryItem>> cidBuckets = new Hashtable<String, ArrayList<MyLibraryItem>>();
                    final ArrayList<MyLibraryItem> sortedItems = new ArrayList<MyLibraryItem>(list);
                    // Items are sorted first, so the first downloadsLimit eligible items per cid
                    // in comparator order are kept. For example, with a limit of 2 and three items
                    // for one cid, the third is deleted.
                    Collections.sort(sortedItems, new LibraryItems.ItemComparator());
                    for (MyLibraryItem item : sortedItems) {
                        if (!item.isPreviewed() && !item.isLocked() && !item.suspended) {
                            ArrayList<MyLibraryItem> bucket = cidBuckets.get(item.getCid());
                            if (bucket == null) {
                                bucket = new ArrayList<MyLibraryItem>();
                                cidBuckets.put(item.getCid(), bucket);
                            }
                            if (bucket.size() < downloadsLimit) {
                                bucket.add(item);
                            } else {
                                item.deleteIssue();
                                list.remove(item);
                                changed = true;
                            }
                        }
                    }
                }
            }

            // Widgets refresh only when at least one pass deleted something.
            if (changed) {
                MyLibraryWidgetProvider.refreshAll();
            }
        }
    }


    /**
     * Deletes the issues downloaded more than the kept number of days ago (the cleanup setting;
     * -1 keeps all). Issues marked to keep are left.
     */
    public final void applyAutoCleanup() {
        // A negative day count turns cleanup off entirely.
        int days = PressReaderApplication.instance.getSettings().getCleanupDays();
        if (days < 0)
            return;
        // 24L makes the product a long. For 7 days the cutoff is 604,800,000 ms before now. With 0
        // days, every item whose download started before this moment is deleted.
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        boolean changed = false;
        // Works on a getItems snapshot and skips previewed items. Only widgets are refreshed; no
        // content URI is notified.
        for (MyLibraryItem item : getItems()) {
            if (!item.isPreviewed() && item.getDownloadStartDate() != null && item.getDownloadStartDate().getTime() < limit) {
                item.deleteIssue();
                changed = true;
            }
        }
        if (changed) {
            MyLibraryWidgetProvider.refreshAll();
        }
    }

    /**
     * Linear search of a snapshot; null entries are skipped and the first matching downloadId
     * wins.
     */
    public final MyLibraryItem getItem(long downloadId) {
        for (MyLibraryItem item : getItems()) {
            if (item != null && item.getDownloadId() == downloadId)
                return item;
        }
        return null;
    }

    /**
     * Exact match on the whole issue id, ignoring case, under the read lock. The first match in
     * list order is returned.
     */
    public final MyLibraryItem findItem(final String key) {
        lock.readLock().lock();
        try {
            for (MyLibraryItem i : getOrLoadItems()) {
                if (i.getIssueId().equalsIgnoreCase(key)) {
                    return i;
                }
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The prefix is the key followed by the date as eight digits. An empty key or a null date
     * returns null without taking the lock.
     */
    public final MyLibraryItem findItem(final String key, final Date date) {
        if (!TextUtils.isEmpty(key) && (date != null)) {
            lock.readLock().lock();
            try {
                final String part = key + dateFormat.format(date);
                for (MyLibraryItem i : getOrLoadItems()) {
                    if (i.getIssueId().startsWith(part)) {
                        return i;
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * Does the lookup only while languageSupport or backgroundColor is still -1. Both end at 0 or
     * above once a publication is found, so later calls skip the lookup. If no publication matches
     * the item's cid, the fields stay -1 and the lookup repeats next time.
     */
    public static void refreshItemPurchaseInfo(final MyLibraryItem item, boolean notify) {
        if ((item.languageSupport == -1) || (item.backgroundColor == -1)) {
            Publication i = PressReaderApplication.instance.getNewspaperDao().findPublication((Long) null, item.getCid());
            if (i != null) {
                item.languageSupport = i.languageSupported ? 1 : 0;
                // Only a positive catalog colour is kept; 0 or a negative value is stored as 0.
                item.backgroundColor = (i.imageBackgroundColor > 0) ? i.imageBackgroundColor : 0;
                MyLibraryItemDbAdapter.updateItem(item);
                if (notify) {
                    PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
                }
            }
        }
    }

    /**
     * Returns every available unlocked item if any exists, otherwise every available locked one,
     * in snapshot order. For example, L1, L2, U1, L3, U2 gives [L1, L2], then [U1] when U1 clears
     * it, then [U1, U2]. L3 is skipped because an unlocked item was already seen.
     */
    public final List<MyLibraryItem> getLatestIssues() {
        final List<MyLibraryItem> items = new ArrayList<MyLibraryItem>();
        boolean sawDownloaded = false;
        for (final MyLibraryItem i : getItems()) {
            if (i.isAvailable()) {
                if (!i.isLocked()) {
                    if (!sawDownloaded) {
                        items.clear();
                    }
                    items.add(i);
                    sawDownloaded = true;
                } else if (!sawDownloaded) {
                    items.add(i);
                }
            }
        }
        return items;
    }

    /**
     * Builds a suspended advice item for the newest issue of the first matching publication. The
     * item is not inserted into the database or the item list here. It returns null when the
     * filter finds nothing, the first result is null, it has no latest child, the child has no
     * issue date, or no service matches the child's id.
     */
    public static MyLibraryItem createItemFromCatalog(NewspaperFilter filter) {
        List<Publication> result = PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter);
        if(result.isEmpty()) return null;

        Publication i = result.get(0);
        if (i!= null) {
            Publication subItem = i.getLatestChild();
            if (subItem != null && subItem.issueDate != null) {
                Service service = ServiceRepository.getServiceById(Long.valueOf(subItem.getId()));
                if (service == null) {
                    return null;
                }

                final MyLibraryItem item = new MyLibraryItem();
                item.suspended = true;
                item.title = i.title;
                item.advice = true;
                item.messageId = subItem.issueDate.getTime();
                item.serviceName = service.name;
                // The issue id is the cid followed by the issue date as eight digits in Locale.US,
                // matching the prefix form that findItem(String, Date) searches for.
                item.issueId = i.cid + new SimpleDateFormat("yyyyMMdd", Locale.US).format(subItem.issueDate);
                item.parentCid = item.getCid();
                item.width = i.previewWidth;
                item.height = i.previewHeight;
                return item;
            }
        }
        return null;
    }
}
