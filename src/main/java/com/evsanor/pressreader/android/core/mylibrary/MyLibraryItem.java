/*
 * Holds one library issue: its identity, catalog details and permissions, its download state as a
 * bit set of flags, and the files on disk that make it up. The id string carries the cid in its
 * first four characters and a yyyyMMdd date code in the next eight, both read lazily. Download
 * progress comes in through updateDownloadedPages and finishDownload, which set DOWNLOADED from
 * the static masks and store the flags; cleanupInvalidFiles checks each part against its bit,
 * deletes bad files and runs finishDownload again. Files resolve under cacheDir when
 * chooseCacheDir picked one, otherwise under the storage directory found by findIssueDir, and
 * deletion and page changes are handed to the task executor as DeleteIssueTask and
 * SetPageNumberTask.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.FileSnapshot;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceClient;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Entity that represents issue entry in MyLibrary
 */
public class MyLibraryItem implements Cloneable {

    /**
     * Masks are combinations of the state flag bits below, chosen once per process by whether PDF
     * is supported. With PDF, downloadedMask 148 is PDF|PAGES|THUMBNAIL, and without it 52 is
     * ZOOMS|PAGES|THUMBNAIL, so ZOOMS stands in for PDF.
     */
    protected static int readyMask;
    private static int downloadedMask;
    private static int completeMask;

    static {
        // downloadedMask and completeMask get the same value in both branches, so isAvailable and
        // isFullyDownloaded test the same bits; isAvailable also accepts the DOWNLOADED bit and
        // rejects advice.
        if (PressReaderApplication.isPdfSupported()) {
            downloadedMask = 148;
            readyMask = 668;
            completeMask = 148;
        } else {
            downloadedMask = 52;
            readyMask = 572;
            completeMask = 52;
        }
    }


    /* Attached catalog */
    protected long downloadId;
    /**
     * getCid reads the first four characters of this id, getDateCode the next eight and
     * getIssueIndex characters 18 and 19, so each of those methods needs an id long enough for the
     * part it reads.
     */
    protected String issueId;
    protected String serviceName;

    /* Details */
    protected String title;
    protected String parentCid;
    protected String supplementName;
    public String schedule;
    protected String country;
    protected String parentName;
    protected boolean enableSmart;
    protected long messageId;

    protected Date expirationDate;
    protected boolean bookmarksRestricted;
    protected boolean pagePrintingDisabled;
    protected boolean rightToLeft;
    protected boolean copyArticleDisabled;
    protected boolean advice;
    protected String language;

    protected boolean articlePrintingDisabled;
    protected boolean commentsDisabled;
    protected boolean articleEmailSharingDisabled;
    protected boolean diggitDisabled;
    protected boolean deliciousDisabled;
    protected boolean facebookDisabled;
    protected boolean twitterDisabled;
    protected boolean livejournalDisabled;
    protected boolean wordpressDisabled;
    protected boolean evernoteDisabled;
    protected boolean instapaperDisabled;
    protected boolean translationDisabled;
    protected boolean voteDisabled;

    protected Date lastReadDate;
    protected boolean opened;
    protected boolean smartflowDisabled;
    protected long lastModifiedTime;
    protected long messageDate;

    /**
     * Both stay -1 until set; getType returns languageSupport and getPosition returns
     * backgroundColor, and canUseOffline needs languageSupport to be exactly 1.
     */
    protected int languageSupport = -1;
    protected int backgroundColor = -1;
    protected String certificate;
    protected int soundDisabled;
    protected int layoutVersion;
    public com.evsanor.pressreader.android.core.catalog.Publication.PublicationType catalogIssue;
    protected String expungeVersion = "";

    /* State flags */
    public final static int THUMBNAIL = 1 << 2;
    public final static int LAYOUT = 1 << 3;
    public final static int PAGES = 1 << 4;
    public final static int ZOOMS = 1 << 5;
    public final static int DOWNLOADED = 1;
    private static final int PDF = 1 << 7;

    /**
     * Download has been queued
     */
    public final static int QUEUED = 1 << 1;
    public final static int PAUSED = 1 << 8;

    /**
     * Current state bits; cancelDownload, pauseDownload, resumeDownload and finishDownload write
     * them back through MyLibraryItemDbAdapter.updateState, while queueDownload and
     * cleanupInvalidFiles change them in memory, cleanupInvalidFiles then storing them through
     * finishDownload.
     */
    protected AtomicInteger flags = new AtomicInteger();


    /* Downloading */
    public final AtomicInteger downloadedPages = new AtomicInteger();

    /**
     * When true, finishDownload does not report the item to onItemDownloaded, and isPreview
     * returns this value.
     */
    public boolean suspended;
    /** Position of the item in the get-messages reply. */
    public long sequence;

    /* In-memory representation */
    public Issue layout;
    /**
     * Set from the loaded layout's section list by LayoutLoadOnSubscribe and returned by
     * getRegionCount.
     */
    protected int pagesCount;
    public int encType = 2;
    /**
     * Pages count from 1; SetPageNumberTask records a reading statistic only for pages above 1.
     */
    protected int currentPageNumber = 1;
    public int width;
    public boolean active;
    public int height;
    public boolean selected;
    public boolean purchased;

    /**
     * getLicenseUrls joins these entries with newlines.
     */
    protected final List<String> licenseUrls = new ArrayList();

    /* Misc */
    private final Hashtable<String, FileSnapshot> fileSignatures = new Hashtable<String, FileSnapshot>();
    public com.evsanor.pressreader.android.core.ads.Publication contentStore;
    public String searchKey;

    /**
     * When set, getIssueDir returns it instead of searching storage and getWorkDir uses its cache
     * subdirectory; chooseCacheDir sets or clears it.
     */
    protected File cacheDir;

    private String cidCache;
    /**
     * Filled by getDate on the first successful parse; a null parse leaves it null, so the next
     * call parses again, and changing issueId does not clear it.
     */
    private Date dateCache;

    /**
     * Receives the new downloadedPages value each time updateDownloadedPages raises it or forces
     * it.
     */
    public interface ProgressListener {
        void onUpdate(int newProgress);
    }

    public ProgressListener pageListener;

    public final long getDownloadId() {
        return downloadId;
    }

    public final String getIssueId() {
        return issueId;
    }

    public final void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    /**
     * The title's cid: the first four characters of issueId. The value is cached on first call, so
     * changing issueId later does not refresh it, and setIssueId does not clear the cache.
     */
    public final String getCid() {
        if (cidCache == null && !TextUtils.isEmpty(issueId)) {
            cidCache = issueId.substring(0, 4);
        }
        return cidCache;
    }

    public final Date getDate() {
        if (dateCache == null) {
            dateCache = parseDate(issueId);
        }
        return dateCache;
    }

    public final Date getExpirationDate() {
        return expirationDate;
    }

    public final String getDateCode() {
        return extractDateCode(issueId);
    }

    /**
     * For a non-empty id returns characters 4 to 11, the eight after the cid; a non-empty id
     * shorter than 12 characters throws StringIndexOutOfBoundsException, and a null or empty id
     * gives null.
     */
    private static String extractDateCode(String id) {
        return !TextUtils.isEmpty(id) ? id.substring(4, 12) : null;
    }

    /**
     * The substring runs outside the try, so a short id still throws here; only a date code that
     * SimpleDateFormat cannot parse is caught and turned into null.
     */
    public static Date parseDate(String issueId) {
        String dateString = extractDateCode(issueId);
        if (!TextUtils.isEmpty(dateString)) {
            try {
                return new SimpleDateFormat("yyyyMMdd").parse(dateString);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Formats getDate, so the result depends on the id carrying a parseable date code.
     */
    public final String formatDate(String format) {
        return new SimpleDateFormat(format).format(getDate());
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean isHidden() {
        return rightToLeft;
    }

    public final int getRegionCount() {
        return pagesCount;
    }

    public final boolean isFree() {
        return enableSmart;
    }

    public final String getCategory() {
        return parentName;
    }

    public final String getSubtitle() {
        return country;
    }

    public final String getCoverUrl() {
        return language;
    }

    public final boolean isArchived() {
        return bookmarksRestricted;
    }

    public final boolean isPrintable() {
        return pagePrintingDisabled;
    }

    public final boolean isShareable() {
        return articlePrintingDisabled;
    }

    public final boolean isSearchable() {
        return commentsDisabled;
    }

    /**
     * Like isTranslatable, isAnnotatable, isDownloadable, isListenable and isOfflineAllowed, this
     * ORs the item's own field with an app-wide config switch, so the config can turn the feature
     * on for every item but cannot turn it off for an item whose field is true.
     */
    public final boolean isPremiumAccess() {
        return articleEmailSharingDisabled || PressReaderApplication.instance.getConfig().isPremiumEnabled();
    }

    public final boolean isEmailable() {
        return diggitDisabled;
    }

    public final boolean isClippable() {
        return deliciousDisabled;
    }

    public final boolean isTranslatable() {
        return facebookDisabled || PressReaderApplication.instance.getConfig().isTranslateEnabled();
    }

    public final boolean isAnnotatable() {
        return twitterDisabled || PressReaderApplication.instance.getConfig().isAnnotateEnabled();
    }

    public final boolean isBookmarkable() {
        return livejournalDisabled;
    }

    public final boolean isCommentable() {
        return wordpressDisabled;
    }

    public final boolean isDownloadable() {
        return evernoteDisabled || PressReaderApplication.instance.getConfig().isDownloadEnabled();
    }

    public final boolean isListenable() {
        return instapaperDisabled || PressReaderApplication.instance.getConfig().isListenEnabled();
    }

    public final boolean isReadable() {
        return translationDisabled;
    }

    public final boolean isEditable() {
        return copyArticleDisabled;
    }

    public final boolean isPreviewable() {
        return voteDisabled;
    }

    public final boolean isVotingDisabled() {
        return voteDisabled;
    }

    public final boolean isCopyingDisabled() {
        return copyArticleDisabled;
    }

    public final boolean isCommentingDisabled() {
        return commentsDisabled;
    }

    public final boolean isFacebookSharingDisabled() {
        return facebookDisabled;
    }

    public final boolean isTwitterSharingDisabled() {
        return twitterDisabled;
    }

    public final boolean isEmailSharingDisabled() {
        return articleEmailSharingDisabled;
    }

    public final boolean isInstapaperSharingDisabled() {
        return instapaperDisabled;
    }

    public final boolean isEvernoteSharingDisabled() {
        return evernoteDisabled;
    }

    public final boolean isOneNoteSharingDisabled() {
        return onenoteDisabled;
    }

    /**
     * A soundDisabled of zero means available; the same field is returned by getErrorCode and must
     * be zero for canUseOffline.
     */
    public final boolean isRadioAvailable() {
        return soundDisabled == 0;
    }

    /**
     * An item built from the catalog for an issue that is not in the library (suspended) is only
     * previewed.
     */
    public final boolean isPreview() {
        return suspended;
    }

    public final int getFlags() {
        return flags.get();
    }

    public MyLibraryItem() {
        // EMPTY
    }

    /**
     * Reads Id and Title from a Gson object; a missing key makes get return null, and the call on
     * it throws NullPointerException.
     */
    public MyLibraryItem(com.google.gson.JsonObject jsonObject) {
        this.issueId = jsonObject.get("Id").getAsString();
        this.title = jsonObject.get("Title").getAsString();
    }

    /**
     * Reads from the nested Issue object; absent keys inside it give an empty string or 0, but an
     * absent Issue object leaves details null and the next line throws.
     */
    public MyLibraryItem(JSONObject item) {
        JSONObject details = item.optJSONObject("Issue");
        this.issueId = details.optString("Id");
        this.messageId = details.optLong("mid");
        this.title = details.optString("Title");
    }

    /**
     * The advice field (see isLocked) overrides the DOWNLOADED bit, so a locked item never reports
     * itself downloaded.
     */
    public final boolean isDownloaded() {
        return !advice && (flags.get() & DOWNLOADED) != 0;
    }

    public final boolean hasThumbnail() {
        return (flags.get() & THUMBNAIL) != 0;
    }

    public final boolean hasPages() {
        return (flags.get() & PAGES) != 0;
    }

    /**
     * On PDF-capable devices this is true whatever the ZOOMS bit says, so hasValidZooms then
     * always checks the zooms file.
     */
    public final boolean hasZooms() {
        return PressReaderApplication.isPdfSupported() || (flags.get() & ZOOMS) != 0;
    }

    public final boolean hasLayout() {
        return (flags.get() & LAYOUT) != 0;
    }

    public final boolean hasPdf() {
        return (flags.get() & PDF) != 0;
    }

    /**
     * Example without PDF support: flags with THUMBNAIL, PAGES and ZOOMS set (52) make the item
     * available before finishDownload has set DOWNLOADED; with advice set it is never available.
     */
    public final boolean isAvailable() {
        return !advice && (isDownloaded() || (flags.get() & downloadedMask) == downloadedMask);
    }

    public final boolean isReadyForLayout() {
        return isAvailable() && hasLayout();
    }

    public final boolean isQueued() {
        return (flags.get() & QUEUED) != 0;
    }

    public final boolean isPaused() {
        return (flags.get() & PAUSED) != 0;
    }

    /**
     * Ignores advice and the DOWNLOADED bit; only the parts in completeMask count.
     */
    public final boolean isFullyDownloaded() {
        return (flags.get() & completeMask) == completeMask;
    }

    public final int getCurrentPage() {
        return currentPageNumber;
    }

    /**
     * The field changes at once; the database write and the reading statistic happen later on the
     * task executor through SetPageNumberTask.
     */
    public final void setCurrentPage(int page) {
        currentPageNumber = page;
        PressReaderApplication.instance.getTaskExecutor().submit(new SetPageNumberTask(this, "MyLibraryItem setCurrentPageNumber", page));
    }

    public final String getLabel() {
        return certificate;
    }

    /**
     * An empty list gives an empty string; with two URLs the result is the first, a newline, then
     * the second.
     */
    public final String getLicenseUrls() {
        final StringBuilder b = new StringBuilder();
        boolean first = true;
        for (final String line : licenseUrls) {
            if (first) {
                first = false;
            } else {
                b.append('\n');
            }
            b.append(line);
        }
        return b.toString();
    }

    /* Files */

    public final File getAdBagFile() {
        // Every file getter below goes through getIssueDir(true), so just asking for a path can
        // create the issue directory.
        return new File(getIssueDir(true), "advertisement_bag");
    }

    public final File getAdAdviceBagFile() {
        return new File(getIssueDir(true), "advertisement_advice_bag");
    }

    public final File getAdUnreadBagFile() {
        return new File(getIssueDir(true), "advertisement_unread_bag");
    }

    public final File getAdNewstandBagFile() {
        return new File(getIssueDir(true), "advertisement_newstand_bag");
    }

    public final File getAdNewstandAdviceBagFile() {
        return new File(getIssueDir(true), "advertisement_newstand_advice_bag");
    }

    public final File getAdNewstandUnreadBagFile() {
        return new File(getIssueDir(true), "advertisement_newstand_unread_bag");
    }

    public final File getThumbnailFile() {
        return new File(getIssueDir(true), "thumbnail");
    }

    public File getLayoutFile() {
        return new File(getIssueDir(true), "layout");
    }

    public File getPagesDir() {
        return new File(getIssueDir(true), "pages");
    }

    public final File getZoomsDir() {
        return new File(getIssueDir(true), "zooms");
    }

    public final File getIndexDir() {
        return new File(getIssueDir(true), "index");
    }

    public File getPdfFile() {
        return new File(getIssueDir(true), "pdf");
    }

    /**
     * Counts only the entries directly inside the issue directory, without recursing, and calls
     * getIssueDir(true), so it may create that directory.
     */
    public final long getDirectorySize() {
        long result = 0;
        File dir = getIssueDir(true);

        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    result += file.length();
                }
            }
        }

        return result;
    }

    /**
     * A size of 0 gives an empty string rather than a formatted zero.
     */
    public final String getFormattedSize() {
        long size = getDirectorySize();
        String strSize = "";
        if (size != 0) {
            strSize = FileUtils.formatSize(size);
        }
        return strSize;
    }

    /**
     * Prefers baseDir/issueId when it exists and holds at least one non-empty regular file;
     * otherwise it returns baseDir/issues/issueId, creating it only when forDownload is true.
     * Example: a baseDir/issueId holding only empty files is passed over and the issues path is
     * returned.
     */
    public final File findIssueDir(File baseDir, boolean forDownload) {
        final File dir = new File(baseDir, issueId);

        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (final File file : files) {
                    if (file.isFile() && file.length() > 0) {
                        return dir;
                    }
                }
            }
        }
        File result = new File(baseDir, "/issues/" + issueId);
        if (forDownload) result.mkdirs();
        return result;
    }


    /**
     * A cacheDir from chooseCacheDir takes precedence; otherwise the storage dir is resolved on
     * every call, so the chosen location can change as files appear. With forDownload the returned
     * directory is created.
     */
    public final File getIssueDir(boolean forDownload) {
        if (cacheDir != null) {
            if (forDownload) cacheDir.mkdirs();
            return cacheDir;
        }

        File baseDir = DataStorageHelper.getStorageDir(forDownload);
        return findIssueDir(baseDir, forDownload);
    }

    /**
     * Sends a start request unless PAUSED is set; when not forced it also skips items that are
     * both DOWNLOADED and QUEUED. Example: DOWNLOADED plus QUEUED with forced false sends nothing,
     * while forced true sends again. The QUEUED bit is set in memory only and is not stored here.
     */
    public final void queueDownload(final boolean forced) {
        if ((flags.get() & PAUSED) == 0 && ((flags.get() & DOWNLOADED) == 0 || (flags.get() & QUEUED) == 0 || forced)) {
            flags.set(flags.get() | QUEUED);
            PressReaderApplication.instance.downloadClient.sendStartDownload(downloadId);
        }
    }

    // Does nothing.
    public static void noop() {
    }

    /**
     * Acts only while QUEUED is set, so the XOR below always clears that bit. If the service
     * messenger is not bound no stop message is sent, but the bit is still cleared and stored. The
     * download id is narrowed to int for the message argument.
     */
    public final void cancelDownload() {
        if ((flags.get() & QUEUED) != 0) {
            final DownloadServiceClient client = PressReaderApplication.instance.downloadClient;
            final long id = downloadId;
            if (client.serviceMessenger != null) {
                try {
                    // Message 4 asks the download service to stop this item
                    client.serviceMessenger.send(Message.obtain(null, 4, (int) id, 0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            flags.set(flags.get() ^ QUEUED);
            MyLibraryItemDbAdapter.updateState(downloadId, flags.get());
        }
    }

    /**
     * PAUSED is stored before cancelDownload runs, which stores the flags again after clearing
     * QUEUED; queueDownload then refuses the item until it is resumed.
     */
    public final void pauseDownload() {
        flags.set(flags.get() | PAUSED);
        MyLibraryItemDbAdapter.updateState(downloadId, flags.get());
        cancelDownload();
    }

    /**
     * Expects a paused item: the XOR toggles PAUSED, clearing it in that case, and the forced
     * queueDownload then requests the download even if the item is DOWNLOADED and QUEUED.
     */
    public final void resumeDownload() {
        this.flags.set(flags.get() ^ PAUSED);
        MyLibraryItemDbAdapter.updateState(downloadId, flags.get());
        queueDownload(true);
    }


    /**
     * The download is stopped, the item is dropped as current and from the in-memory list,
     * observers of the catalog URI are told, and its row is deleted; only then does
     * DeleteIssueTask, given this item in both roles, remove pages, expunges, statistics, search
     * entries and files on the executor.
     */
    public final void deleteIssue() {
        if ((flags.get() & QUEUED) != 0) {
            cancelDownload();
        }
        if (PressReaderApplication.instance.getLibrary().currentItem == this) {
            PressReaderApplication.instance.getLibrary().currentItem = null;
        }
        PressReaderApplication.instance.getLibrary().items.remove(this);
        PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
        MyLibraryItemDbAdapter.deleteItem(this);

        PressReaderApplication.instance.getTaskExecutor().submit(new DeleteIssueTask(this, "MyLibraryItem delete", this));
    }

    /**
     * Clears the previous current item's layout, so LayoutLoadOnSubscribe loads it again when that
     * item is next used.
     */
    public final void selectAsCurrent() {
        if (PressReaderApplication.instance.getLibrary().currentItem != this) {
            if (PressReaderApplication.instance.getLibrary().currentItem != null) {
                PressReaderApplication.instance.getLibrary().currentItem.layout = null;
            }
            PressReaderApplication.instance.getLibrary().currentItem = this;
        }
    }

    /**
     * Copies into an int array for the varargs overload and drops its result; a null element
     * throws while unboxing.
     */
    public final void loadPageArticles(List<Integer> pageNumbers) {
        int[] pagenumbers = new int[pageNumbers.size()];
        for (int i = 0; i < pageNumbers.size(); i++) {
            pagenumbers[i] = pageNumbers.get(i);
        }
        loadPageArticles(pagenumbers);
    }

    /**
     * Needs a network connection and a loaded layout, otherwise returns false without a request.
     * Example: pages 3 and 5 give the parameter string "&issue=<issueId>&pagenumbers=3,5", and no
     * pages leave the list empty. Each returned page's Articles are matched to layout articles by
     * RegionId, and each match gets its article id, comment count, likes and hates, a vote reset
     * to 0, and a bookmark id when one is given.
     */
    public final boolean loadPageArticles(int... pages) {
        boolean success = false;
        if (NetworkMonitor.isConnected() && !(layout == null)) {
            final StringBuilder pageNums = new StringBuilder();
            pageNums.append("&issue=").append(issueId).append("&pagenumbers=");

            if (pages.length > 0) {
                for (int i = 0; i < pages.length; i++) {
                    if (i > 0) pageNums.append(",");
                    pageNums.append(pages[i]);
                }
            }

            try {
                JsonWebService serv = new JsonWebService("pagesmetadata");
                serv.extraParams = pageNums.toString();

                JsonElement result = serv.execute(ServiceRepository.getServiceOrDefault(serviceName));
                if (result != null && result.isJsonArray()) {
                    JsonArray arr = result.getAsJsonArray();
                    for (int i = 0; i < arr.size(); i++) {
                        JsonObject pageJson = arr.get(i).getAsJsonObject();

                        JsonArray jsonArticles = pageJson.getAsJsonArray("Articles");
                        for (int j = 0; j < jsonArticles.size(); ++j) {
                            // If layout is cleared on another thread during the loop, this returns
                            // false and leaves the articles updated so far as they are.
                            if (layout == null) return success;
                            JsonObject jsonArticle = jsonArticles.get(j).getAsJsonObject();
                            final String regionId = jsonArticle.getAsJsonPrimitive("RegionId").getAsString();

                            final Article article = layout.findArticle(regionId);
                            if (article != null) {
                                article.articleId = jsonArticle.getAsJsonPrimitive("ArticleId").getAsString();
                                article.commentCount = jsonArticle.getAsJsonPrimitive("Comments").getAsInt();
                                int likes = jsonArticle.getAsJsonPrimitive("LikeIt").getAsInt();
                                int hates = jsonArticle.getAsJsonPrimitive("HateIt").getAsInt();
                                article.myVote = 0;
                                article.likes = likes;
                                article.hates = hates;
                                // A missing BookmarkId key makes get return null and throws here;
                                // the catch below turns that into a false result.
                                if (!jsonArticle.get("BookmarkId").isJsonNull()) {
                                    article.bookmarkId = jsonArticle.getAsJsonPrimitive("BookmarkId").getAsString();
                                }
                            }
                        }
                    }
                    // True only when the reply was a JSON array and every page was processed; an
                    // exception, a null reply or a non-array reply leaves it false.
                    success = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Keys the snapshot cache by the lower-cased absolute path. A missing or empty file loses its
     * cache entry and fails. A file whose length, modification time and path match its cached
     * snapshot passes without being reopened; otherwise it is opened as a ZipFile, and on success
     * a fresh snapshot is stored, so a file changed on disk is checked again.
     */
    protected final boolean isValidZip(File file) {
        final String path = file.getAbsolutePath().toLowerCase();
        boolean result;
        if (!file.exists() || file.length() == 0) {
            fileSignatures.remove(path);
            result = false;
        } else {
            final FileSnapshot snapshot = fileSignatures.get(path);
            if (snapshot != null && file.exists() && file.length() > 0 && file.isFile()
                    && file.length() == snapshot.length && file.lastModified() == snapshot.lastModified
                    && file.getAbsolutePath().equalsIgnoreCase(snapshot.absolutePath)) {
                result = true;
            } else {
                fileSignatures.remove(path);

                try {
                    new ZipFile(file).close();
                    fileSignatures.put(path, new FileSnapshot(file));
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Checks the PDF when the item has one and the device supports PDF, otherwise the zooms;
     * thumbnail, pages and layout must also pass. Each part check returns true when its flag bit
     * is clear, so only parts marked as present are validated.
     */
    public final boolean isOpenable() {
        final boolean filesValid;
        if (hasPdf() && PressReaderApplication.isPdfSupported()) {
            filesValid = hasValidPdf();
        } else {
            filesValid = hasValidZooms();
        }
        return filesValid && getIssueDir(false) != null && hasValidThumbnail() && hasValidPages() && hasValidLayout();
    }


    private boolean hasValidThumbnail() {
        boolean result = true;
        if (hasThumbnail()) {
            if (getIssueDir(false) == null) {
                result = false;
            } else {
                final File thumbnailFile = getThumbnailFile();
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes at a quarter of each dimension, which still shows whether the image
                // decodes without building a full-size bitmap.
                opts.inSampleSize = 4;

                if (!thumbnailFile.exists() || BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath(), opts) == null) {
                    result = false;
                }
            }
        }
        return result;
    }

    private boolean hasValidPages() {
        boolean result = true;
        if (hasPages()) {
            if (getIssueDir(false) == null) {
                result = false;
            } else {
                final File file = getPagesDir();
                if (!file.exists() || !isValidZip(file)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public final boolean hasValidLayout() {
        boolean result = true;
        if (hasLayout()) {
            if (getIssueDir(false) == null) {
                result = false;
            } else {
                final File file = getLayoutFile();
                if (!file.exists() || !isValidZip(file)) {
                    result = false;
                }
            }
        }
        return result;
    }

    private boolean hasValidZooms() {
        boolean result = true;
        if (hasZooms()) {
            if (getIssueDir(false) == null) {
                result = false;
            } else {
                final File file = getZoomsDir();
                if (!file.exists() || !isValidZip(file)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Unlike the other part checks, this fails when the PDF bit is clear and only tests that the
     * file exists, not its contents.
     */
    public final boolean hasValidPdf() {
        return hasPdf() && getIssueDir(false) != null && getPdfFile().exists();
    }

    /**
     * downloadedPages only grows unless force is true, and the listener gets the new value. The
     * first call that finds the item downloaded stamps downloadDate with the current time and
     * stores it; later calls keep that date.
     */
    protected final void updateDownloadedPages(final int pageNumber, final boolean force) {
        if (pageNumber > downloadedPages.get() || force) {
            downloadedPages.set(pageNumber);
            if (this.pageListener != null) this.pageListener.onUpdate(downloadedPages.get());
        }
        if (isDownloaded() && downloadDate == null) {
            downloadDate = new Date();
            MyLibraryItemDbAdapter.updateDownloadDate(this);
        }
    }

    /**
     * DOWNLOADED is set when every readyMask bit is present, or every completeMask bit with
     * enableSmart false, or THUMBNAIL with advice set. The flags are then stored with QUEUED
     * removed, while the in-memory flags keep QUEUED.
     */
    protected final void finishDownload() {
        if ((flags.get() & readyMask) == readyMask
                || ((flags.get() & completeMask) == completeMask && !enableSmart)
                || ((flags.get() & THUMBNAIL) == THUMBNAIL && advice)) {
            flags.set(flags.get() | DOWNLOADED);
        }

        // isDownloaded already excludes advice; suspended items are also kept from
        // onItemDownloaded.
        if (isDownloaded() && !advice && !suspended) {
            PressReaderApplication.instance.onItemDownloaded(this);
        }

        MyLibraryItemDbAdapter.updateState(downloadId, flags.get() & ~QUEUED);
    }


    /**
     * Each part that fails validation has its file deleted and both its bit and DOWNLOADED
     * cleared; with PDF support the PDF is checked instead of the zooms. finishDownload then
     * recomputes DOWNLOADED from the parts left and stores the flags, and the page counter
     * restarts at 0.
     */
    public final void cleanupInvalidFiles() {
        if (!hasValidThumbnail()) {
            final File thumbnailFile = getThumbnailFile();

            if (thumbnailFile.exists()) thumbnailFile.delete();

            flags.set(flags.get() & ~THUMBNAIL & ~DOWNLOADED);
        }

        if (!hasValidPages()) {
            final File file = getPagesDir();
            if (file.exists()) file.delete();

            flags.set(flags.get() & ~PAGES & ~DOWNLOADED);
        }

        if (!hasValidLayout()) {
            final File file = getLayoutFile();
            if (file.exists()) file.delete();

            flags.set(flags.get() & ~LAYOUT & ~DOWNLOADED);
        }

        if (!PressReaderApplication.isPdfSupported()) {
            if (!hasValidZooms()) {
                final File file = getZoomsDir();
                if (file.exists()) file.delete();
                flags.set(flags.get() & ~ZOOMS & ~DOWNLOADED);
            }
        } else {
            if (!hasValidPdf()) {
                final File file = getPdfFile();
                if (file.exists()) file.delete();
                flags.set(flags.get() & ~PDF & ~DOWNLOADED);
            }
        }

        finishDownload();

        downloadedPages.set(0);
    }

    /**
     * Uses getIssueDir(false), so resolving the path does not create the directory just before
     * removing it.
     */
    public final void deleteIssueDir() {
        final File file = getIssueDir(false);

        if (file != null && file.exists()) {
            DataStorageHelper.deleteRecursive(file);
        }
    }

    /**
     * The advice field also makes isDownloaded and isAvailable false and enables the
     * thumbnail-only case in finishDownload.
     */
    public final boolean isLocked() {
        return advice;
    }


    public final Long getMediaId() {
        return messageId;
    }

    /**
     * Time at which the issue was first found downloaded
     */
    protected Date downloadDate;

    public final Date getDownloadStartDate() {
        return downloadDate;
    }

    protected boolean preventCleanup;

    public final boolean isPreviewed() {
        return preventCleanup;
    }

    public final void setPreviewed(final boolean preventCleanup) {
        this.preventCleanup = preventCleanup;
    }

    /**
     * URL of the service this issue is associated with
     */
    public final String getSourceUrl() {
        return serviceName;
    }

    /**
     * Marked as read in service or locally as read or has read position stored
     */
    public final boolean isMarkedRead() {
        return opened || lastReadDate != null ? true : false;
    }

    /**
     * Writes and notifies only the first time; later calls find opened already true and do
     * nothing.
     */
    public final void markAsRead() {
        if (true != opened) {
            this.opened = true;
            MyLibraryItemDbAdapter.updateReadState(this);
            PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
        }
    }

    public final boolean isFavorite() {
        return smartflowDisabled;
    }

    public final int getErrorCode() {
        return soundDisabled;
    }

    public final int getPageLimit() {
        return layoutVersion;
    }

    public final int getType() {
        return languageSupport;
    }

    public final int getPosition() {
        return backgroundColor;
    }

    /**
     * Every condition must hold: the app is not subscription-only, enableSmart is true,
     * languageSupport is 1, layoutVersion is positive or advice is set, soundDisabled is 0, the
     * item's service is allowed, the config is not restricted and the network is connected.
     * Example: an item whose languageSupport is still the default -1 is never usable offline.
     */
    public final boolean canUseOffline() {
        boolean isAllowedAsOffline = !PressReaderApplication.instance.getConfig().isSubscriptionOnly() && enableSmart && languageSupport == 1 && (layoutVersion > 0 || advice) && soundDisabled == 0;

        return isAllowedAsOffline && PressReaderApplication.instance.getConfig().isServiceAllowed(ServiceRepository.getServiceOrDefault(serviceName)) && !PressReaderApplication.instance.getConfig().isRestricted() && NetworkMonitor.isConnected();
    }

    public List<PageInfo> getArticles(Issue issue) {
        return PageInfo.loadPages(issue);
    }

    public final String getSectionName() {
        return parentCid;
    }

    public final String getSubsectionName() {
        return supplementName;
    }

    public final boolean isInSection() {
        // Throws if issueId is empty, because getCid() then returns null.
        return this.getCid().equals(parentCid);
    }

    public final void setSectionName(String parentCid) {
        this.parentCid = parentCid;
    }

    public final void setSubsectionName(String supplementName) {
        this.supplementName = supplementName;
    }

    public final void setCategory(String parentName) {
        this.parentName = parentName;
    }

    public final long getByteSize() {
        return messageDate;
    }

    public final String getDownloadStatus() {
        return expungeVersion;
    }

    public final long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public final boolean isOfflineAllowed() {
        return onenoteDisabled || PressReaderApplication.instance.getConfig().isOfflineEnabled();
    }

    protected boolean onenoteDisabled;

    public final void setCacheDir(final File dir) {
        this.cacheDir = dir;
    }

    public final File getCacheDir() {
        return cacheDir;
    }

    /**
     * With a cacheDir the work dir is its cache subdirectory, created on each call; otherwise
     * DataStorageHelper supplies a cache dir keyed by issue/<issueId>. DeleteIssueTask deletes
     * this dir before the issue dir.
     */
    public final File getWorkDir() {
        if (cacheDir != null) {
            File file = new File(cacheDir, "cache");
            file.mkdirs();
            return file;
        }

        return DataStorageHelper.getCacheDirFor("issue/" + issueId);
    }

    /**
     * Creates the subdirectory of the work dir on every call, so callers always get an existing
     * directory.
     */
    public final File getSubDir(final String name) {
        final File result = new File(getWorkDir(), name);
        result.mkdirs();
        return result;
    }

    public final File getPageThumbnail(final boolean thumbnail, final int pageNumber, final int width, final int height) {
        return buildThumbnailFile("thumbnail", thumbnail, pageNumber, width, height);
    }

    public final File getTocThumbnail(final boolean thumbnail, final int pageNumber) {
        return buildThumbnailFile("thumbnail_toc", thumbnail, pageNumber, 0, 0);
    }

    /**
     * Example: issueId ID, high quality, page 3, 200 by 300 gives .ID_hq_pt_3_w200_h300.jpg in the
     * work dir's thumbnail subdirectory; TOC thumbnails use thumbnail_toc and 0 for both sizes.
     * The leading dot hides the file on Unix-like file systems.
     */
    private File buildThumbnailFile(String dirName, final boolean thumbnail, final int pageNumber, final int width, final int height) {
        StringBuilder b = new StringBuilder(".");
        b.append(issueId);
        b.append(thumbnail ? "_hq" : "");
        b.append("_pt_");
        b.append(pageNumber);
        b.append("_w");
        b.append(width);
        b.append("_h");
        b.append(height);
        b.append(".jpg");

        return new File(getSubDir(dirName), b.toString());
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", title, issueId);
    }


    /**
     * With includePaused false, paused items still count as needing a download; with true they are
     * left out.
     */
    public final boolean needsDownload(boolean includePaused) {
        return !isDownloaded() && !isFullyDownloaded() && (!includePaused || !isPaused());
    }

    public final boolean isNewDownload() {
        return isDownloaded() && !isMarkedRead() && !advice && !isPaused();
    }

    /**
     * Parses characters 18 and 19 of the id as a number; a shorter id or non-digit characters
     * throw.
     */
    public final int getIssueIndex() {
        return Integer.parseInt(issueId.substring(18, 20));
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares this item's flags, downloadedPages,
     * licenseUrls, signature cache and layout objects.
     */
    @Override
    public Object clone() {
        Object retval = null;
        try {
            retval = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * Clears cacheDir first, so any failed check leaves the item on default storage. With a
     * selected dir it creates that dir, requires the free space below, then calls
     * findIssueDir(dir, true), which creates issues/<issueId> when no populated folder exists, and
     * keeps the result only if it is readable and writable.
     */
    public final void chooseCacheDir() {
        cacheDir = null;

        final File dir = PressReaderApplication.instance.getSettings().selectedDir;
        if (dir != null) {
            dir.mkdirs();
            // at least 100 MB must be available
            if (DataStorageHelper.getAvailableSpace(dir) >= 104857600L) {
                File file = findIssueDir(dir, true);
                if (file.exists() && file.canRead() && file.canWrite()) {
                    cacheDir = file;
                }
            }
        }
    }


}
