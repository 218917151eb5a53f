/*
 * Catalog entry for a newspaper or magazine, built from a library item, from an XML record, or
 * field by field. Other publications hang off it in two ways: relatedPublications feed getMaxRate
 * and getLatestIssueDate, and children feed getLatestChild, getServices and hasIssue. getServices
 * walks the children recursively, while hasIssue looks only one level down. The sort title is
 * computed once and then cached.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.graphics.Color;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public final class Publication extends CatalogItem implements Cloneable {
    public String cid;
    public String title;
    public String parentName;
    public boolean readingAllowed;
    public boolean printingAllowed;
    public boolean exportAllowed;
    public boolean smartEnabled;
    public int imageBackgroundColor;
    public String media;
    public boolean rightToLeft;
    public String schedule;
    public boolean isNew;
    public int rate;
    public String description;
    public boolean subscribed;
    public String countryCode;
    public Language language;
    public String languageCode;
    public String parentCid;
    public String regionalParentName;
    public String regionalParentCid;
    public Country defaultEdition;
    public boolean free;
    public boolean favorite;
    public boolean languageSupported;
    public Date issueDate;
    public PublicationType type;
    public int previewWidth;
    public int previewHeight;
    public String supplementName;
    public Date sortDate;
    public List<Region2> sections;
    public List<Region2> featuredSections;
    public Integer groupId;
    public int index;
    public boolean isPremium;
    public List<Country> items;
    public int position;
    public int sortOrder;
    public int accessLevel;
    public List<Publication> children;
    private String sortTitle;
    public List<Publication> relatedPublications;
    public boolean showInCatalog;
    public Date activatedDate;
    public Integer featuredOrderNum;
    public boolean isFeatured;
    public String expungeVersion;
    public int layoutVersion;
    public int radioDisabled;
    public int issueVersion;
    public boolean isEnabled;
    public boolean isGroup;
    /**
     * Final and created here, so it is never null; callers fill it.
     */
    public final List<Publication> groupItems = new ArrayList<Publication>();
    public int supplementsCount;
    public String issueName;
    public int issueCount;

    /**
     * relatedPublications starts as an empty list because getMaxRate and getLatestIssueDate loop
     * over it without a null check.
     */
    public Publication() {
        super();
        type = PublicationType.Newspaper;
        description = "";
        relatedPublications = new ArrayList<Publication>();
        showInCatalog = true;
    }

    public static Publication fromLibraryItem(MyLibraryItem libraryItem) {
        Publication publication = new Publication();
        // The service lookup is used directly, so the library item's source URL must name a known
        // service.
        publication.id = ServiceRepository.getServiceByName(libraryItem.getSourceUrl()).id;
        publication.cid = libraryItem.getCid();
        publication.title = libraryItem.getTitle();
        publication.issueDate = libraryItem.getDate();
        // Locked library items are not shown in the catalog.
        publication.showInCatalog = !libraryItem.isLocked();
        return publication;
    }

    public static Publication fromRecord(long id, XmlNode record) {
        Publication publication = new Publication();
        publication.id = id;
        publication.cid = record.getAttribute("cid");
        publication.title = record.getAttribute("title");
        publication.parentName = record.getAttribute("parent-name");
        publication.readingAllowed = parseFlag(record
                .getAttribute("reading-allowed"));
        publication.printingAllowed = parseFlag(record
                .getAttribute("printing-allowed"));
        publication.exportAllowed = parseFlag(record
                .getAttribute("export-allowed"));
        publication.smartEnabled = parseFlag(record.getAttribute("enable-smart"));
        publication.imageBackgroundColor = parseInt(
                record.getAttribute("image-background-color"), 16, Color.WHITE);
        publication.media = record.getAttribute("media");
        publication.rightToLeft = parseFlag(record
                .getAttribute("is-right-to-left"));

        publication.rate = parseInt(record.getAttribute("rate"), 10, 0);
        publication.supplementName = record.getAttribute("supplement-name");
        publication.schedule = record.getAttribute("schedule");
        publication.subscribed = parseFlag(record.getAttribute("subscribed"));
        publication.countryCode = record.getAttribute("countryISOCode");

        // The ISO language code is stored both inside the Language object and in languageCode.
        publication.language = new Language(
                record.getAttribute("language"),
                record.getAttribute("languageISOCode"));

        publication.languageCode = record.getAttribute("languageISOCode");
        publication.favorite = parseFlag(record.getAttribute("is-favorite"));
        publication.free = parseFlag(record.getAttribute("is-free"));
        publication.parentCid = record.getAttribute("parent-cid");
        publication.languageSupported = parseFlag(record
                .getAttribute("is-language-supported"));
        // When the type attribute is absent, the value "Newspaper" is parsed; any value other than
        // "Magazine", in any case, also gives Newspaper.
        publication.type = PublicationType.parse(readString(record,
                "type",
                PublicationType.Newspaper.name()));

        publication.previewWidth = parseInt(
                record.getAttribute("preview-width"), 10, 0);
        publication.previewHeight = parseInt(
                record.getAttribute("preview-height"), 10, 0);

        publication.regionalParentCid = record.getAttribute("regional-parent-cid");
        publication.regionalParentName = record.getAttribute("regional-parent-name");

        return publication;
    }

    @Override
    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Computed once, on the first call that finds a non-empty title, and not recomputed when title
     * changes later. Only a leading "The " with a capital T is removed, so "The Times " becomes
     * "Times" while "the Times" stays as it is. Returns null while the title is empty.
     */
    public final String getSortTitle() {
        if (sortTitle == null && !TextUtils.isEmpty(title)) {
            sortTitle = title.replaceFirst("^The ", "").trim();
        }
        return sortTitle;
    }

    /**
     * Returns the largest rate among this publication and its related publications; for example,
     * own 3 and related 5 and 2 give 5.
     */
    public final int getMaxRate() {
        int maxRate = rate;
        for (Publication r : relatedPublications) {
            maxRate = Math.max(maxRate, r.rate);
        }
        return maxRate;
    }

    /**
     * Starts from this publication's date and moves to a related date whenever that date is later,
     * or whenever the current maximum is null. The result is null only when this date and every
     * related date are null.
     */
    public final Date getLatestIssueDate() {
        Date maxIssueDate = issueDate;
        for (Publication r : relatedPublications) {
            if (maxIssueDate == null || (r.issueDate != null && r.issueDate.compareTo(maxIssueDate) > 0)) {
                maxIssueDate = r.issueDate;
            }
        }
        return maxIssueDate;
    }

    public final String getCountryCode(){
        return this.countryCode == null ? "" : this.countryCode;
    }

    // Seven-character weekday mask (S M T W T F S), '-' marks a day without an issue
    private static final Pattern WEEKDAY_PATTERN = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", Pattern.DOTALL);

    public static boolean isValidWeekdayString(String s) {
        // A null or empty string counts as valid.
        return TextUtils.isEmpty(s) || WEEKDAY_PATTERN.matcher(s).matches();
    }

    public enum PublicationType {
        Newspaper, Magazine;
        public static PublicationType parse(final String value) {
            if ("Magazine".equalsIgnoreCase(value)) {
                return PublicationType.Magazine;
            }

            return PublicationType.Newspaper;
        }
        public final String getLocalizedName() {
            return (this == PublicationType.Magazine) ? PressReaderApplication
                    .instance
                    .getResources()
                    .getString(R.string.magazines) : PressReaderApplication
                    .instance.getResources().getString(R.string.newspapers);
        }
    }

    public final boolean hasParent() {
        // Expects cid to be non-null; a parentCid equal to the publication's own cid means it has
        // no parent.
        return !TextUtils.isEmpty(parentCid) && !cid.equals(parentCid);
    }

    /**
     * Creates the list on first use, so callers can add children straight to the result.
     */
    public final List<Publication> getChildren() {
        if (children == null) {
            children = new ArrayList<Publication>();
        }
        return children;
    }

    /**
     * Returns this publication unless a child has a strictly later issue date; children without a
     * date are ignored, and on equal dates the earlier candidate is kept.
     */
    public final Publication getLatestChild() {
        Publication max = this;
        if (children != null) {
            for (Publication p : children) {
                if (p.issueDate != null && (max.issueDate == null || max.issueDate.getTime() < p.issueDate.getTime())) {
                    max = p;
                }
            }
        }
        return max;
    }

    public final Date getLatestChildDate() {
        final Publication latest = getLatestChild();
        return latest == null ? null : latest.issueDate;
    }

    /**
     * Collects the service of this publication and of all its descendants, removing duplicates by
     * service key. The list comes from a Hashtable, so its order is not defined.
     */
    public final List<Service> getServices() {
        Hashtable<String, Service> map = new Hashtable<String, Service>();
        Service service = ServiceRepository.getServiceById(getId());
        if (service != null) {
            map.put(service.key, service);
        }
        if (children != null && false == children.isEmpty()) {
            for(Publication pub : children) {
               for(Service s : pub.getServices()) {
                   map.put(s.key, s);
               }
            }
        }
        return new ArrayList<Service>(map.values());
    }

    /**
     * Checks this publication and its direct children, but not deeper descendants, for an equal
     * issue date under the given service's id. A null date or null service gives false.
     */
    public final boolean hasIssue(Service service, Date issueDate) {
        if (issueDate != null && service != null) {
            List<Publication> list = new ArrayList<Publication>();
            list.add(this);
            if (children != null && children.isEmpty() == false) {
                list.addAll(children);
            }
            boolean wasFound = false;
            for(Publication p : list) {
                if (issueDate.equals(p.issueDate) && service.id == p.getId()) {
                    wasFound = true;
                    break;
                }
            }
            return wasFound;
        }
        return false;
    }

    public final boolean hasFullAccess() {
        // Only accessLevel 1 counts as full access.
        return this.accessLevel == 1;
    }

}
