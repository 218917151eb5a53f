/*
 * Keeps the SQLite newspapers catalog table and reads it back as Publication objects.
 * insertNewspapers writes rows in bulk and passes the same list to the country and category link
 * tables, and readNewspapers turns a cursor of any projection back into publications. Each filter
 * query builds its WHERE text the same way: a service clause from buildColumnInClause, then
 * appendFiltersForAlias appends conditions and their ? arguments, in matching order, to a shared
 * list. getNewspapers runs queryNewspapers and merges rows by cid, so a title found in several
 * services becomes one entry with the rest as children. It then ranks featured titles, counts
 * supplements and folds newspaper groups, while the count and facet methods reuse the same filter
 * clause.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.Region2;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final public class NewspaperDao extends CatalogDbBase {

    /**
     * Projection that fillLatestIssues passes as filter columns. It leaves out reading_allowed,
     * printing_allowed, export_allowed, background_color, media, is_right_to_left, subscribed and
     * the regional parent columns, so publications read through it keep default values for those
     * fields. It includes order_num, which readNewspapers never reads.
     */
    public static final String[] columns = {"service_id", "cid", "title", "parent_name",
            "rate", "supplement_name", "country_iso_code", "title_is_free", "title_is_favorite",
            "language", "parent_cid", "type", "order_num", "language_iso", "date_latest", "date_activated",
            "preview_width", "preview_height",
            "layout_version", "issue_version", "expunge_version", "radio_disabled", "title_is_featured",
            "featured_order_num", "is_language_supported", "enable_smart", "schedule"};

    /**
     * Index DDL for the newspapers table. None of these uses IF NOT EXISTS, so SQLite rejects a
     * statement whose index already exists, and each must run only once per table.
     */
    public final static String[] indexStatements = {
            "CREATE INDEX newspapers_idx_by_language_iso ON newspapers(language);",
            "CREATE INDEX newspapers_idx_by_cid ON newspapers(cid);",
            "CREATE INDEX newspapers_idx_by_parent_cid ON newspapers(parent_cid);",
            "CREATE INDEX newspapers_idx_by_country_iso_code ON newspapers(country_iso_code);",
            "CREATE INDEX newspapers_idx_by_title_is_free ON newspapers(title_is_free);",
            "CREATE INDEX newspapers_idx_by_title_is_favorite ON newspapers(title_is_favorite);",
            "CREATE INDEX newspapers_idx_by_rate ON newspapers(rate);",
            "CREATE INDEX newspapers_idx_by_title ON newspapers(title);",
            "CREATE INDEX newspapers_idx_by_title_is_featured ON newspapers(title_is_featured);"
    };

    /**
     * Each publication becomes one row per call, so a title delivered by several services ends up
     * with one row per service_id, and later queries merge them by cid. newspaper.language must be
     * non-null because its displayName is bound unconditionally. The link tables are filled only
     * after all newspaper rows are written and the helper is closed.
     */
    public static void insertNewspapers(SQLiteDatabase db, List<Publication> newspapers) {

        // One compiled insert is reused for every row, so columns are looked up once by name and
        // each publication only binds values.
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db,
                "newspapers");

        try {
            // Indices are resolved before the loop, so a column missing from the table fails here,
            // before any row is written.
            int service_idColumnIndex = inserter.getColumnIndex("service_id");
            int cidColumnIndex = inserter.getColumnIndex("cid");
            int titleColumnIndex = inserter.getColumnIndex("title");
            int parent_nameColumnIndex = inserter.getColumnIndex("parent_name");
            int reading_allowedColumnIndex = inserter.getColumnIndex("reading_allowed");
            int printing_allowedColumnIndex = inserter.getColumnIndex("printing_allowed");
            int export_allowedColumnIndex = inserter.getColumnIndex("export_allowed");
            int enable_smartColumnIndex = inserter.getColumnIndex("enable_smart");
            int background_colorColumnIndex = inserter.getColumnIndex("background_color");
            int mediaColumnIndex = inserter.getColumnIndex("media");

            int is_right_to_leftColumnIndex = inserter.getColumnIndex("is_right_to_left");

            int rateColumnIndex = inserter.getColumnIndex("rate");
            int supplement_nameColumnIndex = inserter.getColumnIndex("supplement_name");
            int scheduleColumnIndex = inserter.getColumnIndex("schedule");
            int subscribedColumnIndex = inserter.getColumnIndex("subscribed");
            int country_iso_codeColumnIndex = inserter.getColumnIndex("country_iso_code");
            int title_is_freeColumnIndex = inserter.getColumnIndex("title_is_free");
            int title_is_favoriteColumnIndex = inserter.getColumnIndex("title_is_favorite");
            int title_is_featuredColumnIndex = inserter.getColumnIndex("title_is_featured");
            int languageColumnIndex = inserter.getColumnIndex("language");
            int parent_cidColumnIndex = inserter.getColumnIndex("parent_cid");
            int regional_parent_cidColumnIndex = inserter.getColumnIndex("regional_parent_cid");
            int regional_parent_nameColumnIndex = inserter.getColumnIndex("regional_parent_name");
            int is_language_supportedColumnIndex = inserter.getColumnIndex("is_language_supported");
            int language_isoColumnIndex = inserter.getColumnIndex("language_iso");
            int preview_widthColumnIndex = inserter.getColumnIndex("preview_width");
            int preview_heightColumnIndex = inserter.getColumnIndex("preview_height");
            int date_latestColumnIndex = inserter.getColumnIndex("date_latest");
            int date_activatedColumnIndex = inserter.getColumnIndex("date_activated");
            int typeColumnIndex = inserter.getColumnIndex("type");
            int layout_versionColumnIndex = inserter.getColumnIndex("layout_version");
            int expunge_versionColumnIndex = inserter.getColumnIndex("expunge_version");
            int radio_disabledColumnIndex = inserter.getColumnIndex("radio_disabled");
            int issue_versionColumnIndex = inserter.getColumnIndex("issue_version");
            int featured_order_numColumnIndex = inserter.getColumnIndex("featured_order_num");

            for (Publication newspaper : newspapers) {
                // prepareForInsert starts a fresh row, so a field skipped by the conditional binds
                // below is written as NULL and does not carry over from the previous publication.
                inserter.prepareForInsert();
                inserter.bind(service_idColumnIndex, newspaper.getId());
                inserter.bind(cidColumnIndex, newspaper.cid);
                inserter.bind(titleColumnIndex, newspaper.title);

                // Empty parent and supplement names are left unbound and stored as NULL rather
                // than as empty text.
                if (!TextUtils.isEmpty(newspaper.parentName)) {
                    inserter.bind(parent_nameColumnIndex, newspaper.parentName);
                }

                // The boolean flags go through the boolean bind, which stores 1 or 0;
                // readNewspapers turns them back with != 0.
                inserter.bind(reading_allowedColumnIndex, newspaper.readingAllowed);
                inserter.bind(printing_allowedColumnIndex, newspaper.printingAllowed);
                inserter.bind(export_allowedColumnIndex, newspaper.exportAllowed);
                inserter.bind(enable_smartColumnIndex, newspaper.smartEnabled);
                inserter.bind(background_colorColumnIndex, newspaper.imageBackgroundColor);
                inserter.bind(mediaColumnIndex, newspaper.media);
                inserter.bind(is_right_to_leftColumnIndex, newspaper.rightToLeft);
                inserter.bind(rateColumnIndex, newspaper.rate);
                if (!TextUtils.isEmpty(newspaper.supplementName)) {
                    inserter.bind(supplement_nameColumnIndex, newspaper.supplementName);
                }
                inserter.bind(scheduleColumnIndex, newspaper.schedule);
                inserter.bind(subscribedColumnIndex, newspaper.subscribed);

                // A missing country code is stored as an empty string, and readNewspapers treats
                // an empty code as no country, so such a row reads back without a defaultEdition
                // or countryCode.
                inserter.bind(country_iso_codeColumnIndex, newspaper.getCountryCode() == null ? "" : newspaper.getCountryCode());
                inserter.bind(title_is_freeColumnIndex, newspaper.free);
                inserter.bind(title_is_favoriteColumnIndex, newspaper.favorite);
                inserter.bind(title_is_featuredColumnIndex, newspaper.isFeatured);
                inserter.bind(regional_parent_cidColumnIndex, newspaper.regionalParentCid);
                inserter.bind(regional_parent_nameColumnIndex, newspaper.regionalParentName);
                // The language column gets the display name and language_iso gets the code;
                // readNewspapers rebuilds a Language from exactly this pair.
                inserter.bind(languageColumnIndex, newspaper.language.displayName);
                if (!TextUtils.isEmpty(newspaper.parentCid)) {
                    inserter.bind(parent_cidColumnIndex, newspaper.parentCid);
                }
                inserter.bind(is_language_supportedColumnIndex, newspaper.languageSupported);
                inserter.bind(language_isoColumnIndex, newspaper.languageCode);
                // Preview sizes of 0 or less stay NULL, so only a measured size is stored;
                // updatePreviewSize can write them later by cid.
                if (newspaper.previewWidth > 0) {
                    inserter.bind(preview_widthColumnIndex, newspaper.previewWidth);
                }
                if (newspaper.previewHeight > 0) {
                    inserter.bind(preview_heightColumnIndex, newspaper.previewHeight);
                }
                // Dates are stored as epoch milliseconds. A null date stays NULL, and the reader
                // treats a stored 0 as unset as well.
                if (newspaper.issueDate != null) {
                    inserter.bind(date_latestColumnIndex, newspaper.issueDate.getTime());
                }
                if (newspaper.activatedDate != null) {
                    inserter.bind(date_activatedColumnIndex, newspaper.activatedDate.getTime());
                }
                // The type is stored as its enum ordinal and read back by indexing
                // PublicationType.values(), so reordering that enum changes how every stored row
                // is read.
                inserter.bind(typeColumnIndex, newspaper.type.ordinal());
                inserter.bind(expunge_versionColumnIndex, newspaper.expungeVersion);
                inserter.bind(layout_versionColumnIndex, newspaper.layoutVersion);
                inserter.bind(radio_disabledColumnIndex, newspaper.radioDisabled);
                inserter.bind(issue_versionColumnIndex, newspaper.issueVersion);

                // featured_order_num stays NULL when the publication has no featured order.
                if (newspaper.featuredOrderNum != null) {
                    inserter.bind(featured_order_numColumnIndex, newspaper.featuredOrderNum);
                }

                inserter.execute();
            }

        } finally {
            // The helper is closed even when a bind or execute throws, and in that case the link
            // tables below are not written.
            inserter.close();
        }

        PressReaderApplication.instance.getNewspaperCountriesTable();
        // The same publication list goes to the country and category link tables, which
        // getCountries, getCategories and the country and category filters join against.
        NewspaperCountriesTable.insertAll(db, newspapers);
        PressReaderApplication.instance.getNewspaperCategoriesTable();
        NewspaperCategoriesTable.insertAll(db, newspapers);
    }

    /**
     * Every column is looked up by name and read only when present, so one reader serves full
     * rows, the reduced columns projection, COUNT-free custom projections and the aliased columns
     * from queryNewspapers. A null cursor gives an empty list, and the cursor is closed here in
     * all other cases.
     */
    private static List<Publication> readNewspapers(Cursor cursor) {
        List<Publication> newspapers;

        if (cursor == null) {
            newspapers = new ArrayList<Publication>();
        } else {
            newspapers = new ArrayList<Publication>(cursor.getCount());
            // These maps hold one Country per ISO code and one Language per name and code pair for
            // this cursor, so repeated values are not rebuilt for every row.
            HashMap<String, Country> countriesDup = new HashMap<String, Country>();
            HashMap<String, Language> languagesDup = new HashMap<String, Language>();
            try {
                // The recently_service_id alias takes priority over service_id when the query
                // provides it.
                int service_idColumnIndex = cursor.getColumnIndex("recently_service_id");
                if (service_idColumnIndex < 0) {
                    service_idColumnIndex = cursor.getColumnIndex("service_id");
                }
                int cidColumnIndex = cursor.getColumnIndex("cid");
                int titleColumnIndex = cursor.getColumnIndex("title");
                int parent_nameColumnIndex = cursor.getColumnIndex("parent_name");
                int reading_allowedColumnIndex = cursor.getColumnIndex("reading_allowed");
                int printing_allowaedColumnIndex = cursor.getColumnIndex("printing_allowed");
                int export_allowedColumnIndex = cursor.getColumnIndex("export_allowed");
                int enable_smartColumnIndex = cursor.getColumnIndex("enable_smart");
                int background_colorColumnIndex = cursor.getColumnIndex("background_color");
                int mediaColumnIndex = cursor.getColumnIndex("media");

                int is_right_to_leftColumnIndex = cursor.getColumnIndex("is_right_to_left");

                int rateColumnIndex = cursor.getColumnIndex("rate");
                int supplement_nameColumnIndex = cursor.getColumnIndex("supplement_name");
                int scheduleColumnIndex = cursor.getColumnIndex("schedule");
                int subscribedColumnIndex = cursor.getColumnIndex("subscribed");
                int country_iso_codeColumnIndex = cursor.getColumnIndex("country_iso_code");
                int title_is_favoriteColumnIndex = cursor.getColumnIndex("title_is_favorite");
                int title_is_featuredColumnIndex = cursor.getColumnIndex("title_is_featured");
                int languageColumnIndex = cursor.getColumnIndex("language");
                int parent_cidColumnIndex = cursor.getColumnIndex("parent_cid");

                int title_is_freeColumnIndex = cursor.getColumnIndex("title_is_free");
                int is_language_supportedColumnIndex = cursor.getColumnIndex("is_language_supported");
                int language_isoColumnIndex = cursor.getColumnIndex("language_iso");
                int date_latestColumnIndex = cursor.getColumnIndex("date_latest");

                int recently_dateColumnIndex = cursor.getColumnIndex("recently_date");

                int date_activatedColumnIndex = cursor.getColumnIndex("date_activated");
                int preview_widthColumnIndex = cursor.getColumnIndex("preview_width");
                int preview_heightColumnIndex = cursor.getColumnIndex("preview_height");

                int layout_versionColumnIndex = cursor.getColumnIndex("layout_version");
                int expunge_versionColumnIndex = cursor.getColumnIndex("expunge_version");
                int radio_disabledColumnIndex = cursor.getColumnIndex("radio_disabled");
                int issue_versionColumnIndex = cursor.getColumnIndex("issue_version");
                int typeColumnIndex = cursor.getColumnIndex("type");

                int featured_order_numColumnIndex = cursor.getColumnIndex("featured_order_num");

                int regional_parent_cidColumnIndex = cursor.getColumnIndex("regional_parent_cid");
                int regional_parent_nameColumnIndex = cursor.getColumnIndex("regional_parent_name");

                // A new Publication is filled from each row; a field whose column is absent from
                // the projection keeps its default value.
                while (cursor.moveToNext()) {
                    Publication newspaper = new Publication();
                    if (service_idColumnIndex >= 0) {
                        newspaper.setId(cursor.getLong(service_idColumnIndex));
                    }
                    if (cidColumnIndex >= 0) {
                        newspaper.cid = cursor.getString(cidColumnIndex);
                    }
                    if (titleColumnIndex >= 0) {
                        newspaper.title = cursor.getString(titleColumnIndex);
                    }
                    if (parent_nameColumnIndex >= 0) {
                        newspaper.parentName = cursor.getString(parent_nameColumnIndex);
                    }
                    if (reading_allowedColumnIndex >= 0) {
                        newspaper.readingAllowed = cursor.getInt(reading_allowedColumnIndex) != 0;
                    }
                    if (printing_allowaedColumnIndex >= 0) {
                        newspaper.printingAllowed = cursor.getInt(printing_allowaedColumnIndex) != 0;
                    }
                    if (export_allowedColumnIndex >= 0) {
                        newspaper.exportAllowed = cursor.getInt(export_allowedColumnIndex) != 0;
                    }
                    if (enable_smartColumnIndex >= 0) {
                        newspaper.smartEnabled = cursor.getInt(enable_smartColumnIndex) != 0;
                    }
                    if (background_colorColumnIndex >= 0) {
                        newspaper.imageBackgroundColor = cursor.getInt(background_colorColumnIndex);
                    }
                    if (mediaColumnIndex >= 0) {
                        newspaper.media = cursor.getString(mediaColumnIndex);
                    }
                    if (is_right_to_leftColumnIndex >= 0) {
                        newspaper.rightToLeft = cursor.getInt(is_right_to_leftColumnIndex) != 0;
                    }
                    if (rateColumnIndex >= 0) {
                        newspaper.rate = cursor.getInt(rateColumnIndex);
                    }
                    if (supplement_nameColumnIndex >= 0) {
                        newspaper.supplementName = cursor.getString(supplement_nameColumnIndex);
                    }
                    if (scheduleColumnIndex >= 0) {
                        newspaper.schedule = cursor.getString(scheduleColumnIndex);
                    }
                    if (subscribedColumnIndex >= 0) {
                        newspaper.subscribed = cursor.getInt(subscribedColumnIndex) != 0;
                    }
                    // Only a non-empty code produces a country, matching the empty string
                    // insertNewspapers writes for a missing code.
                    if (country_iso_codeColumnIndex >= 0) {
                        String countryIsoCode = cursor.getString(country_iso_codeColumnIndex);
                        if (!TextUtils.isEmpty(countryIsoCode)) {
                            Country country = countriesDup.get(countryIsoCode);
                            if (country == null) {
                                country = new Country(cursor.getString(country_iso_codeColumnIndex), "", 0);
                                countriesDup.put(countryIsoCode, country);
                            }

                            // Each publication receives its own clone of the cached Country, while
                            // the Language below is shared between all rows with the same pair.
                            newspaper.defaultEdition = (Country) country.clone();
                            newspaper.countryCode = cursor.getString(country_iso_codeColumnIndex);
                        }
                    }
                    if (title_is_favoriteColumnIndex >= 0) {
                        newspaper.favorite = cursor.getInt(title_is_favoriteColumnIndex) != 0;
                    }
                    if (title_is_featuredColumnIndex >= 0) {
                        newspaper.isFeatured = cursor.getInt(title_is_featuredColumnIndex) != 0;
                    }
                    // The cache key joins the name and code with an underscore, for example name
                    // "English" and code "en" give "English_en". The language is set only when
                    // both columns are in the projection.
                    if (languageColumnIndex >= 0 && language_isoColumnIndex >= 0) {
                        String language_isoInTable = cursor.getString(languageColumnIndex) + "_" + cursor.getString(language_isoColumnIndex);
                        Language language = languagesDup.get(language_isoInTable);
                        if (language == null) {
                            language = new Language(cursor.getString(languageColumnIndex),
                                    cursor.getString(language_isoColumnIndex));
                            languagesDup.put(language_isoInTable, language);
                        }

                        newspaper.language = language;
                    }

                    if (parent_cidColumnIndex >= 0) {
                        newspaper.parentCid = cursor.getString(parent_cidColumnIndex);
                    }

                    if (title_is_freeColumnIndex >= 0) {
                        newspaper.free = cursor.getInt(title_is_freeColumnIndex) != 0;
                    }

                    if (is_language_supportedColumnIndex >= 0) {
                        newspaper.languageSupported = cursor.getInt(is_language_supportedColumnIndex) != 0;
                    }
                    if (language_isoColumnIndex >= 0) {
                        newspaper.languageCode = cursor.getString(language_isoColumnIndex);
                    }
                    // An issue date from the joined recently_date column, used by the Recently and
                    // LinkedServiceWithDates queries, wins over date_latest. A value of 0 in
                    // either column counts as no date, so a zero recently_date falls back to
                    // date_latest.
                    if (recently_dateColumnIndex >= 0 && cursor.getLong(recently_dateColumnIndex) != 0) {
                        newspaper.issueDate = new Date(cursor.getLong(recently_dateColumnIndex));
                    } else if (date_latestColumnIndex >= 0 && cursor.getLong(date_latestColumnIndex) != 0) {
                        newspaper.issueDate = new Date(cursor.getLong(date_latestColumnIndex));
                    }
                    if (date_activatedColumnIndex >= 0 && cursor.getLong(date_activatedColumnIndex) != 0) {
                        newspaper.activatedDate = new Date(cursor.getLong(date_activatedColumnIndex));
                    }
                    if (preview_widthColumnIndex >= 0) {
                        newspaper.previewWidth = cursor.getInt(preview_widthColumnIndex);
                    }
                    if (preview_heightColumnIndex >= 0) {
                        newspaper.previewHeight = cursor.getInt(preview_heightColumnIndex);
                    }

                    if (regional_parent_cidColumnIndex >= 0) {
                        newspaper.regionalParentCid = cursor.getString(regional_parent_cidColumnIndex);
                    }
                    if (regional_parent_nameColumnIndex >= 0) {
                        newspaper.regionalParentName = cursor.getString(regional_parent_nameColumnIndex);
                    }

                    if (typeColumnIndex >= 0) {
                        // An ordinal outside the enum's range throws here and ends the whole read,
                        // unlike the version columns below, which are read inside their own try
                        // blocks.
                        newspaper.type = Publication.PublicationType.values()[cursor.getInt(typeColumnIndex)];
                    }

                    if (expunge_versionColumnIndex >= 0) {
                        newspaper.expungeVersion = cursor.getString(expunge_versionColumnIndex);
                    }

                    // A failure reading layout, radio or issue version is swallowed, so that field
                    // keeps its default and the row is still added.
                    if (layout_versionColumnIndex >= 0) {
                        try {
                            newspaper.layoutVersion = cursor.getInt(layout_versionColumnIndex);
                        } catch (Exception ex) {
                        }
                    }
                    if (radio_disabledColumnIndex >= 0) {
                        try {
                            newspaper.radioDisabled = cursor.getInt(radio_disabledColumnIndex);
                        } catch (Exception ex) {
                        }
                    }
                    if (issue_versionColumnIndex >= 0) {
                        try {
                            newspaper.issueVersion = cursor.getInt(issue_versionColumnIndex);
                        } catch (Exception ex) {
                        }
                    }

                    if (featured_order_numColumnIndex >= 0) {
                        newspaper.featuredOrderNum = cursor.getInt(featured_order_numColumnIndex);
                    }

                    newspapers.add(newspaper);
                }
            } finally {
                // The cursor is closed even if reading a row throws, and the exception then
                // reaches the caller with no list returned.
                cursor.close();
            }
        }

        return newspapers;
    }

    /**
     * Counts the distinct titles across the given services, with no other filter than the service
     * list.
     */
    public static int countServices(List<Service> services) {
        NewspaperFilter filter = new NewspaperFilter();
        filter.services = services;
        return countNewspapers(filter);
    }

    /**
     * COUNT(DISTINCT cid) counts a title once even when several services hold a row for it; for
     * example cid "a" under services 1 and 2 counts as 1. Returns 0 when the cursor is missing or
     * has no row.
     */
    private static int countNewspapers(NewspaperFilter filter) {

        List<String> whereArgs = new ArrayList<String>();

        String cidClause = buildServiceClause(filter.getServiceIds());
        StringBuilder sb = new StringBuilder(cidClause);
        NewspaperDao.appendFilters(filter, sb, whereArgs);

        // The service clause comes first and is never empty (at worst "1=1 "), so the " AND ..."
        // pieces from appendFilters always follow a valid expression.
        String query = "SELECT COUNT(DISTINCT cid) " +
                "FROM newspapers" +
                " WHERE " + sb.toString();

        int count = 0;
        Cursor cursor = rawQuery(query, whereArgs.toArray(new String[whereArgs.size()]));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * The filter is cloned before its columns are replaced with COUNT(*), so the caller's filter
     * keeps its projection. COUNT(*) counts joined rows rather than distinct cids, so a title held
     * by two services counts twice here, unlike countNewspapers.
     */
    public static int countFiltered(NewspaperFilter filter) {
        NewspaperFilter targetFilter = (NewspaperFilter) filter.clone();
        targetFilter.columns = new String[]{"COUNT(*)"};
        Cursor cursor = null;
        try {
            cursor = queryNewspapers(targetFilter);
            if (cursor == null) {
                return 0;
            }

            // A null cursor or an empty result both give 0, and the cursor is closed in every
            // return path.
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }

            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String buildServiceClause(Long[] serviceIds) {
        return buildColumnInClause(serviceIds, "service_id");
    }

    /**
     * Builds an OR list of equality tests on columnName. For example {1, null, 3} with
     * "service_id" gives " ( service_id=1  OR service_id=3  ) ", with the null skipped. A null or
     * empty array, or one holding only nulls, gives "1=1 ", which leaves the query unrestricted by
     * service.
     */
    public static String buildColumnInClause(Long[] serviceIds, String columnName) {
        if (serviceIds == null || serviceIds.length == 0) {
            return "1=1 ";
        }

        StringBuilder builder = new StringBuilder();
        for (Long serviceId : serviceIds) {
            if (serviceId != null) {
                if (builder.length() > 0) {
                    builder.append(" OR ");
                }

                // The ids are Long values, so they are appended as plain numbers instead of ?
                // parameters, and the clause adds no whereArgs. That keeps the argument order that
                // appendFilters builds unchanged.
                builder.append(columnName).append("=").append(serviceId).append(" ");
            }
        }

        if (builder.length() > 0) {
            return " ( " + builder.toString() + " ) ";
        }

        return "1=1 ";
    }

    /**
     * Removes only this service's rows from newspapers; the country and category link rows keyed
     * by newspaper_cid are left as they are.
     */
    public static void deleteByService(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers", "service_id=" + serviceId, null);
    }

    /**
     * Returns one Language per language_iso among the filtered titles, each with its count of
     * distinct cids. The language name comes from a row of that group, so titles sharing a code
     * but stored with different names still form one entry. Any error ends with whatever was
     * collected, possibly an empty list.
     */
    public final List<Language> getLanguageCounts(NewspaperFilter filter) {
        List<Language> languages = new ArrayList<Language>();

        String servicesClause = buildServiceClause(filter.getServiceIds());
        StringBuilder sb = new StringBuilder(servicesClause);
        List<String> whereArgs = new ArrayList<String>();
        appendFilters(filter, sb, whereArgs);

        // Grouping is by language_iso only, so the selected language column is whichever value
        // SQLite takes from a row of the group.
        final String query = " SELECT language, language_iso, count(distinct cid) counter " +
                "FROM newspapers" + " WHERE " + sb + " GROUP BY language_iso";
        try {
            Cursor cursor = rawQuery(query,
                    whereArgs.toArray(new String[whereArgs.size()]));
            if (cursor != null) {
                try {
                    int languageColumnIndex = cursor
                            .getColumnIndex("language");
                    int languageIsoColumnIndex = cursor
                            .getColumnIndex("language_iso");
                    int counterColumnIndex = cursor
                            .getColumnIndex("counter");
                    while (cursor.moveToNext()) {
                            // An exception part way through the rows is printed, and the languages
                            // read so far are kept and still sorted.
                            languages.add(new Language(cursor.getString(languageColumnIndex),
                                    cursor.getString(languageIsoColumnIndex),
                                    cursor.getInt(counterColumnIndex)));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }

                // SECONDARY strength makes the collator ignore case while still telling accented
                // letters apart, so for example "english" and "English" sort together.
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.SECONDARY);
                Collections.sort(languages, new AdNameComparator(this, collator));
            }
        } catch (Throwable ignored) {}

        return languages;
    }

    /**
     * Counts distinct titles per publication type under the filter, sorted by
     * LocalizedNameComparator. Unlike the other facet methods, a failing query throws to the
     * caller.
     */
    public final List<TypeCount> getTypeCounts(NewspaperFilter filter) {
        List<TypeCount> typeCounts = new ArrayList<TypeCount>();

        // The column is qualified as newspapers.service_id because appendFilters also qualifies
        // its conditions with the newspapers table name.
        String servicesClause = buildColumnInClause(filter.getServiceIds(), "newspapers.service_id");
        StringBuilder sb = new StringBuilder(servicesClause);
        List<String> whereArgs = new ArrayList<String>();
        appendFilters(filter, sb, whereArgs);

        String query = "SELECT newspapers.type, count(DISTINCT newspapers.cid) FROM newspapers" +
                " WHERE " + sb + " GROUP BY newspapers.type";
        Cursor cursor = rawQuery(query, whereArgs.toArray(new String[whereArgs.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        TypeCount typeCount = new TypeCount();
                        // A stored ordinal with no matching PublicationType throws and is caught
                        // just below, so that row is skipped while the other types are kept.
                        typeCount.type = Publication.PublicationType.values()[cursor.getInt(0)];
                        typeCount.count = cursor.getInt(1);
                        typeCounts.add(typeCount);
                    } catch (Exception ignored) {}
                }
            } finally {
                cursor.close();
            }
        }

        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(typeCounts, new LocalizedNameComparator(this, collator));

        return typeCounts;
    }

    /**
     * Counts distinct filtered titles per country through the newspapers_to_countries link table,
     * sorted by CountryNameComparator. A title linked to several countries counts once under each
     * of them. Errors are swallowed, and the list read so far is returned.
     */
    public final List<Country> getCountries(NewspaperFilter filter) {
        List<Country> countries = new ArrayList<Country>();

        String servicesClause = buildColumnInClause(filter.getServiceIds(), "newspapers.service_id");
        StringBuilder sb = new StringBuilder(servicesClause);
        List<String> whereArgs = new ArrayList<String>();
        appendFilters(filter, sb, whereArgs);

        // The inner joins drop countries that have no filtered newspaper, so only countries with a
        // count of at least 1 appear.
        String query = " SELECT iso_code, name, count(distinct newspapers.cid) counter " +
                " FROM countries C " +
                "INNER JOIN newspapers_to_countries NC ON C.iso_code=NC.country_iso_code " +
                "INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid " +
                "WHERE " + sb + " GROUP BY iso_code";
        try {
            Cursor cursor = rawQuery(query,
                    whereArgs.toArray(new String[whereArgs.size()]));
            if (cursor != null) {
                try {
                    int isoCodeColumnIndex = cursor.getColumnIndex("iso_code");
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    int countColumnIndex = cursor.getColumnIndex("counter");
                    while (cursor.moveToNext()) {
                        countries.add(new Country(cursor.getString(isoCodeColumnIndex), cursor.getString(nameColumnIndex),
                                cursor.getInt(countColumnIndex)));
                    }
                } finally {
                    cursor.close();
                }

                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.SECONDARY);
                Collections.sort(countries, new CountryNameComparator(this, collator));
            }
        } catch (Exception ignored) {}

        return countries;
    }

    /**
     * Lists the child categories of one parent with their distinct title counts, then picks a
     * representative newspaper for each through fillLatestIssues. When isRegion is true the parent
     * is filter.region's name, or filter.country's ISO code when region is null. Otherwise the
     * parent is filter.category, or the top-level categories whose parent_name is null.
     */
    public final List<Region2> getCategories(NewspaperFilter filter, boolean isRegion) {
        List<Region2> regions = new ArrayList<Region2>();
        String cidClause = buildColumnInClause(filter.getServiceIds(), "newspapers.service_id");
        StringBuilder sb = new StringBuilder(cidClause);

        List<String> whereArgs = new ArrayList<String>();
        appendFilters(filter, sb, whereArgs);

        // These conditions are appended after appendFilters, so the parent value is the last ? in
        // the text and the last element of whereArgs, and the two orders still match.
        if (isRegion) {
            sb.append(" AND C.parent_name=?");
            whereArgs.add(filter.region != null ? filter.region.name : filter.country.isoCode);
        } else {
            if (filter.category != null) {
                sb.append(" AND C.parent_name=?");
                whereArgs.add(filter.category.name);
            } else {
                // With a category set, appendFilters has already limited titles to that category,
                // so a child category counts only titles that also belong to its parent.
                sb.append(" AND C.parent_name is null");
            }
        }

        // A category's count is the number of distinct filtered titles linked to it through
        // newspapers_to_categories, so categories without such titles are left out.
        final String query = " SELECT name, display_name, count(distinct newspapers.cid) counter " +
                " FROM categories C " +
                "INNER JOIN newspapers_to_categories NC ON C.name=NC.category_name " +
                "INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid " +
                "WHERE " + sb + " GROUP BY name";
        try {
            Cursor cursor = rawQuery(query,
                    whereArgs.toArray(new String[whereArgs.size()]));
            if (cursor != null) {
                HashMap<String, Region2> regionsDictionary = new HashMap<String, Region2>();
                try {
                    int nameColumnIndex = cursor.getColumnIndex("name");
                    int dispNameColumnIndex = cursor.getColumnIndex("display_name");
                    int counterColumnIndex = cursor.getColumnIndex("counter");
                    while (cursor.moveToNext()) {
                        Region2 region = new Region2(cursor.getString(nameColumnIndex),
                                cursor.getString(dispNameColumnIndex), cursor.getInt(counterColumnIndex));
                        regions.add(region);
                        // The map by name lets fillLatestIssues attach newspapers to the same
                        // Region2 objects that are returned in the list.
                        regionsDictionary.put(region.name, region);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }

                // The representative lookup is skipped when no category came back, which avoids
                // the extra query.
                if (!regions.isEmpty()) {
                    fillLatestIssues(filter, regionsDictionary);
                }

                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.SECONDARY);
                Collections.sort(regions, new CategoryTitleComparator(this, collator));
            }
        } catch (Throwable ignored) {}

        return regions;
    }

    /**
     * Gives each category in the map a newspaper, choosing the filtered title with the highest
     * rate and breaking rate ties by the smallest cid. When two categories would show the same
     * title, the later one is reassigned to its next-ranked title not yet used. Categories without
     * a dated candidate keep whatever newspaper they already had.
     */
    private void fillLatestIssues(NewspaperFilter filter, HashMap<String, Region2> regions) {

        String servicesClause = buildColumnInClause(filter.getServiceIds(), "N.service_id");
        StringBuilder referencesBySite = new StringBuilder(servicesClause);
        // The same filter clause goes into the inner and outer WHERE, and both calls add identical
        // argument sequences to whereArgs. The inner WHERE comes first in the SQL text, but
        // because the sequences are the same, the list's order still matches the ? placeholders.
        StringBuilder siteParams = new StringBuilder(servicesClause);
        List<String> whereArgs = new ArrayList<String>();
        appendFiltersForAlias(filter, referencesBySite, whereArgs, "N");
        appendFiltersForAlias(filter, siteParams, whereArgs, "N");

        // MNC finds each category's top rate, MN picks MIN(cid) among that category's titles with
        // that rate, and the final join brings back service_id and date_latest for that cid. For
        // example, if titles "b" and "c" both have the top rate 9, "b" is picked. A cid stored
        // under several services returns one row per service.
        final String query = "SELECT\n" +
                "N.cid, N.service_id, N.date_latest, MN.category_name, MN.rate\n" +
                "FROM\n" +
                "(\n" +
                "    SELECT  MIN(N.cid) AS cid, MNC.category_name, MNC.rate  FROM newspapers_to_categories NC\n" +
                "    INNER JOIN \n" +
                "     newspapers N ON  NC.newspaper_cid = N.cid\n" +
                "    INNER JOIN \n" +
                "      (  \n" +
                "             SELECT NC.category_name, MAX(N.rate) AS rate  FROM newspapers_to_categories NC \n" +
                "             INNER JOIN \n" +
                "            newspapers N  ON  NC.newspaper_cid = N.cid\n" +
                "            WHERE "
                + referencesBySite.toString() +
                "             GROUP BY NC.category_name\n" +
                "        )  MNC \n" +
                "         ON NC.category_name = MNC.category_name   AND N.rate = MNC.rate\n" +
                "   WHERE "
                + siteParams.toString() +
                "    GROUP BY MNC.category_name, MNC.rate\n" +
                ") MN \n" +
                "INNER JOIN \n" +
                "newspapers N ON  MN.cid = N.cid";

        Cursor maxRateCursor = rawQuery(query, whereArgs.toArray(new String[whereArgs.size()]));
        HashSet<String> dups = new HashSet<String>();
        List<Region2> regionsDup = new ArrayList<Region2>();

        if (maxRateCursor != null) {
            try {
                while (maxRateCursor.moveToNext()) {
                    // Column 3 is the category name; rows for categories not in the map, or with
                    // no positive latest date, are ignored.
                    Region2 value = regions.get(maxRateCursor.getString(3));
                    if (value == null || maxRateCursor.isNull(2) || maxRateCursor.getLong(2) <= 0) {
                        continue;
                    }

                    // The category gets a minimal publication holding only the cid, service id and
                    // issue date. The full publication is loaded only when the category is
                    // reassigned below.
                    Publication np = new Publication();
                    np.cid = maxRateCursor.getString(0);
                    np.setId(maxRateCursor.getLong(1));
                    np.issueDate = new Date(maxRateCursor.getLong(2));

                    value.newspaper = np;

                    // The first category to claim a cid keeps it; any later row with the same cid,
                    // including a second service row for the same title, queues its category for
                    // reassignment.
                    if (dups.contains(np.cid)) {
                        regionsDup.add(value);
                    } else {
                        dups.add(np.cid);
                    }
                }
            } finally {
                maxRateCursor.close();
            }
        }

        // Categories whose top newspaper is already used by another category get the next unused one
        for (Region2 region : regionsDup) {
            // The clone restricts the query to this category with the shared columns projection,
            // so getNewspapers returns that category's titles as full publications, merged by cid.
            NewspaperFilter clone = (NewspaperFilter) filter.clone();
            clone.category = region;
            clone.sort = NewspaperFilter.SortOrder.Rate;
            clone.columns = columns;
            List<Publication> items = getNewspapers(clone);

            // Candidates are reordered with OrderComparator before the scan, and the first title
            // that has an issue date and is not yet claimed wins. If none qualifies, the category
            // keeps its duplicate newspaper.
            Collections.sort(items, new OrderComparator(this));

            for (Publication item : items) {
                if (item.issueDate != null && !dups.contains(item.cid)) {
                    region.newspaper = item;
                    dups.add(item.cid);
                    break;
                }
            }
        }
    }

    /**
     * Conditions are qualified with the table name newspapers, matching queries that select FROM
     * newspapers without an alias.
     */
    private static void appendFilters(NewspaperFilter filter, StringBuilder sb, List<String> whereArgs) {
        appendFiltersForAlias(filter, sb, whereArgs, "newspapers");
    }

    /**
     * Appends " AND ..." conditions to sb and adds their arguments to whereArgs in the same order
     * as their ? marks, and callers depend on that order. When an earlier branch matches, the
     * later ones are skipped: an exact selectedCid wins over extraTags, and both win over all the
     * other filters.
     */
    private static void appendFiltersForAlias(NewspaperFilter filter, StringBuilder sb, List<String> whereArgs, String alias) {

        // A blank builder gets a true expression so that each appended " AND ..." stays valid SQL.
        if (sb.length() == 0) {
            sb.append(" 1=1 ");
        }

        // A named group limits results to the cids of every group row with that name in the
        // filter's services.
        if (!TextUtils.isEmpty(filter.group)) {
            PressReaderApplication.instance.getNewspaperGroupTable();
            List<NewspaperGroup> groups = NewspaperGroupTable.fromCursor(NewspaperDao.rawQuery("SELECT * FROM newspaper_group WHERE name=? AND " + buildColumnInClause(filter.getServiceIds(), "newspaper_group.service_id"), new String[]{filter.group}));
            // No matching group adds a condition that is never true, and the method returns at
            // once, so nothing matches and no other filter is added.
            if (groups.isEmpty()) {
                sb.append(" AND 1!=1 ");
                return;
            } else {

                // Each group adds one ? per cid, for example groups [a, b] and [c] give "cid in
                // (?,?,?)" with arguments a, b, c.
                ArrayList<String> questions = new ArrayList<String>();

                for (NewspaperGroup g : groups) {

                    for (int i = 0; i < g.cids.size(); i++) {
                        questions.add("?");
                    }

                    whereArgs.addAll(g.cids);
                }

                sb.append(" AND " + alias + ".cid in ("
                        + TextUtils.join(",", questions) + ") ");
            }
        }

        if (!TextUtils.isEmpty(filter.selectedCid)) {
            whereArgs.add(filter.selectedCid);
            sb.append(" AND ").append(alias).append(".cid=?");
        } else if (filter.extraTags != null && !filter.extraTags.isEmpty()) {
            // Each tag becomes a cid placeholder with its String.valueOf text as the argument, so
            // tags must be cids to match anything.
            ArrayList<String> tagQuestions = new ArrayList<String>();
            for (Object tag : filter.extraTags) {
                tagQuestions.add("?");
                whereArgs.add(String.valueOf(tag));
            }
            sb.append(" AND ").append(alias).append(".cid IN (");
            sb.append(TextUtils.join(",", tagQuestions));
            sb.append(") ");
        } else {
            // A selected title that is not a group limits results to its supplements, meaning rows
            // whose parent_cid is the selected cid but whose cid differs from it. With a title
            // search, the selected title itself is also allowed.
            if (filter.selected != null && !filter.selected.isGroup) {
                if (!TextUtils.isEmpty(filter.title)) {
                    sb.append(" AND (").append(alias).append(".parent_cid=? OR ").append(alias).append(".cid=?) ");
                    whereArgs.add(filter.selected.cid);
                    whereArgs.add(filter.selected.cid);
                } else {
                    // The cid!=parent_cid test drops the parent's own row, which carries its own
                    // cid as parent_cid.
                    sb.append(" AND ").append(alias).append(".parent_cid=? AND ").append(alias).append(".cid!=").append(alias).append(".parent_cid");
                    whereArgs.add(filter.selected.cid);
                }

                // Without showAll the other filters are skipped, so every supplement of the
                // selected title is returned. getNewspapers then runs the query again with showAll
                // set to mark which of them also pass the remaining filters.
                if (!filter.showAll) {
                    return;
                }
            }

            if (!TextUtils.isEmpty(filter.title)) {
                sb.append(" AND (").append(alias).append(".title LIKE ?");
                // The title becomes a substring pattern, for example "Times" gives "%times%". The
                // raw title is also tried as an exact cid, so searching by cid finds the title
                // too.
                whereArgs.add(String.format("%%%s%%", filter.title.toLowerCase()));
                sb.append(" OR ").append(alias).append(".cid=?)");
                whereArgs.add(filter.title);
            }

            // The language code is compared in lowercase with =, so a row matches only when its
            // stored language_iso is lowercase.
            if (filter.language != null && !TextUtils.isEmpty(filter.language.code)) {
                sb.append(" AND ").append(alias).append(".language_iso=?");
                whereArgs.add(filter.language.code.toLowerCase());
            }

            // The type is passed as its ordinal, the same form that insertNewspapers stores.
            if (filter.type != null) {
                sb.append(" AND ").append(alias).append(".type=?");
                whereArgs.add(String.valueOf(filter.type.ordinal()));
            }

            // Country, region and category are each tested through the link tables, so a title
            // matches when any of its links fits. When region and category are both set, a title
            // must belong to both.
            if (filter.country != null) {
                sb.append(" AND ").append(alias).append(".cid in (SELECT newspaper_cid FROM newspapers_to_countries WHERE country_iso_code=?)");
                whereArgs.add(filter.country.isoCode.toLowerCase());
            }

            if (filter.region != null) {
                sb.append(" AND ").append(alias).append(".cid in (SELECT newspaper_cid FROM newspapers_to_categories WHERE category_name=?)");
                whereArgs.add(filter.region.name);
            }

            if (filter.category != null) {
                sb.append(" AND ").append(alias).append(".cid in (SELECT newspaper_cid FROM newspapers_to_categories WHERE category_name=?)");
                whereArgs.add(filter.category.name);
            }

            // The Recently subquery is limited by the same service ids; inside it the unqualified
            // service_id refers to my_library_recent_orders.
            switch (filter.filterType) {
                case Favorites:
                    sb.append(" AND ").append(alias).append(".title_is_favorite=1");
                    break;
                case Free:
                    sb.append(" AND ").append(alias).append(".title_is_free=1");
                    break;
                case Recently:
                    sb.append(" AND ").append(alias).append(".cid in (SELECT CID FROM my_library_recent_orders WHERE ")
                            .append(buildColumnInClause(filter.getServiceIds(), "service_id"))
                            .append("  )");
                    break;
                case Featured:
                    sb.append(" AND ").append(alias).append(".title_is_featured=1");
                    break;
                default:
                    break;
            }
        }
    }

    // Returns true when the query yields a row whose value is not 1, false otherwise
    public static boolean isServiceEmpty(Long serviceId) {
        // EXISTS gives 1 when a row matches, so a result of false can also come from a missing
        // cursor or row. A null serviceId produces the clause "1=1 ", which tests the whole table
        // instead of one service.
        Cursor cursor = rawQuery("SELECT EXISTS(SELECT 1 FROM newspapers WHERE " + NewspaperDao.buildServiceClause(new Long[]{serviceId}) + " LIMIT 1)", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0) != 1;
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Sets the favorite flag on the row for this cid and service only; the same title under other
     * services is unchanged. Returns true when at least one row changed, and false when there is
     * no database or the update fails.
     */
    public static boolean setFavorite(String cid, Service service, boolean favorite) {
        ContentValues val = new ContentValues();
        val.put("title_is_favorite", favorite ? 1 : 0);
        boolean success = false;
        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db != null) {
            try {
                // SQLite errors are swallowed quietly, while other exceptions are printed, and in
                // both cases the method returns false.
                success = db.update("newspapers", val, "cid=? and service_id=?", new String[]{cid, String.valueOf(service.id)}) > 0;
            } catch (SQLiteException ex) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return success;
    }

    /**
     * Copies issue dates and version fields onto stored rows of one service, matched by cid. A
     * publication that lacks either date is skipped entirely, versions included, and a cid with no
     * row for the service updates nothing.
     */
    public static void updateIssueDates(Long serviceId, Collection<Publication> list) {
        if (!list.isEmpty()) {
            SQLiteDatabase db = DataStorageHelper2.getDatabase();
            try {
                if (db != null) {
                    db.beginTransaction();
                    ContentValues val = new ContentValues();
                    int count = 0;
                    for (Publication publication : list) {
                        // The same ContentValues is reused; each pass overwrites all six keys, so
                        // nothing carries over from the previous publication.
                        if (publication.issueDate != null && publication.activatedDate != null) {
                            val.put("date_latest", publication.issueDate.getTime());
                            val.put("date_activated", publication.activatedDate.getTime());
                            val.put("expunge_version", publication.expungeVersion);
                            val.put("layout_version", publication.layoutVersion);
                            val.put("radio_disabled", publication.radioDisabled);
                            val.put("issue_version", publication.issueVersion);
                            db.update("newspapers", val, "cid=? AND service_id=?", new String[]{publication.cid, String.valueOf(serviceId)});

                            count++;
                            // Every 500 updates the transaction is committed and closed, and a new
                            // one opens after a 100 ms pause, so the database lock is not held for
                            // the whole list. If a later step throws, the batches already
                            // committed stay written and only the current one is rolled back.
                            if (count >= 500) {
                                count = 0;
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                Thread.sleep(100);
                                db.beginTransaction();
                            }
                        }
                    }
                    // The final batch is marked successful here, and the finally block ends it; an
                    // exception before this line leaves that batch uncommitted.
                    db.setTransactionSuccessful();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Writes the preview size to every row with this cid, across all services, in its own
     * transaction. Errors are printed, and the transaction is then ended without being committed.
     */
    public static void updatePreviewSize(Publication publication) {
        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        try {
            if (db != null) {
                db.beginTransaction();
                ContentValues val = new ContentValues();
                val.put("preview_width", publication.previewWidth);
                val.put("preview_height", publication.previewHeight);
                db.update("newspapers", val, "cid=?", new String[]{publication.cid});
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the services that hold a row for this cid, in cursor order. A service_id that
     * ServiceRepository does not know is skipped.
     */
    public static List<Service> getServicesForCid(String cid) {
        List<Service> items = new LinkedList<Service>();
        Cursor cursor = query("newspapers", null, "cid=?", new String[]{String.valueOf(cid)}, null);
        if (cursor != null) {
            try {
                int cidIndex = cursor.getColumnIndex("service_id");
                while (cursor.moveToNext()) {
                    Service item = ServiceRepository.getServiceById(cursor.getLong(cidIndex));
                    if (item != null) {
                        items.add(item);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Converts each library item one-to-one with Publication.fromLibraryItem, keeping the list
     * order.
     */
    public static List<Publication> fromLibraryItems(List<MyLibraryItem> items) {
        List<Publication> publications = new ArrayList<Publication>();
        for (MyLibraryItem item : items) {
            Publication p = Publication.fromLibraryItem(item);
            publications.add(p);
        }

        return publications;
    }

    /**
     * Merges stored dates and versions of one service into the given publications, matched by cid.
     * Dates only move forward: a stored value is used when it is positive and later than the
     * in-memory one. For example, an in-memory issue date of 1000 becomes 2000 from storage, but
     * 3000 stays 3000. The four version fields are copied from the row unconditionally.
     */
    public static void applyVersions(long serviceId, List<Publication> list) {
        if (list != null && !list.isEmpty()) {
            // When the list holds the same cid twice, only the later publication is in the map and
            // receives the stored values.
            Hashtable<String, Publication> table = new Hashtable<String, Publication>();
            for (Publication publication : list) {
                table.put(publication.cid, publication);
            }
            Cursor cursor = query("newspapers", new String[]{"cid", "date_latest", "date_activated", "issue_version", "expunge_version", "radio_disabled", "layout_version"}
                    , buildServiceClause(new Long[]{serviceId}), null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String cid = cursor.getString(0);
                        long dateLatest = cursor.getLong(1);
                        long activatedDate = cursor.getLong(2);
                        int issueVersion = cursor.getInt(3);
                        String expungeVersion = cursor.getString(4);
                        int radioDisabled = cursor.getInt(5);
                        int layoutVersion = cursor.getInt(6);

                        Publication publication = table.get(cid);
                        if (publication != null) {
                            if (dateLatest > 0 && (publication.issueDate == null || publication.issueDate.getTime() < dateLatest)) {
                                publication.issueDate = new Date(dateLatest);
                            }
                            if (activatedDate > 0 && (publication.activatedDate == null || publication.activatedDate.getTime() < activatedDate)) {
                                publication.activatedDate = new Date(activatedDate);
                            }
                            publication.issueVersion = issueVersion;
                            publication.expungeVersion = expungeVersion;
                            publication.radioDisabled = radioDisabled;
                            publication.layoutVersion = layoutVersion;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The filter matches the exact cid in the given service and asks for supplement counts. When
     * more than one entry comes back, the first one is taken from a list built from HashMap
     * values, which has no defined order.
     */
    public final Publication findPublication(Long serviceId, String cid) {
        NewspaperFilter filter = new NewspaperFilter();
        filter.selectedCid = cid;
        filter.loadSupplements = true;
        filter.setService(ServiceRepository.getServiceById(serviceId));
        List<Publication> list = getNewspapers(filter);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Builds and runs the main SELECT for a filter and returns the cursor, which the caller must
     * close. Recently adds an inner join on recent orders, and LinkedServiceWithDates adds a left
     * join on latest dates. Both expose the joined issue_date as recently_date, which
     * readNewspapers prefers over date_latest.
     */
    private static Cursor queryNewspapers(NewspaperFilter filter) {

        StringBuilder join = new StringBuilder();

        // The inner join returns a title once for each recent-order row that matches it, while the
        // left join keeps titles that have no latest-date row.
        if (NewspaperFilter.FilterType.Recently.equals(filter.filterType)) {
            join.append(" INNER JOIN my_library_recent_orders ON newspapers.cid=my_library_recent_orders.CID");
        } else if (NewspaperFilter.FilterType.LinkedServiceWithDates.equals(filter.filterType)) {
            join.append(" LEFT JOIN newspapers_latest_date ON newspapers.cid=newspapers_latest_date.CID AND newspapers.service_id=newspapers_latest_date.service_id");
        }

        StringBuilder sb = new StringBuilder(buildColumnInClause(filter.getServiceIds(), "newspapers.service_id"));
        List<String> whereArgs = new ArrayList<String>();
        appendFilters(filter, sb, whereArgs);

        StringBuilder columns = new StringBuilder();
        // With no columns, every newspapers column is selected. Otherwise each name is prefixed
        // with newspapers., except the literal COUNT(*) that countFiltered passes.
        if (filter.columns == null || filter.columns.length == 0) {
            columns.append("newspapers.*");
        } else {
            for (String c : filter.columns) {
                if (columns.length() != 0) {
                    columns.append(", ");
                }

                if ("COUNT(*)".equals(c)) {
                    columns.append(c);
                } else {
                    columns.append("newspapers.").append(c);
                }
            }
        }

        if (NewspaperFilter.FilterType.Recently.equals(filter.filterType)) {
            columns.append(", my_library_recent_orders.issue_date AS recently_date");
        } else if (NewspaperFilter.FilterType.LinkedServiceWithDates.equals(filter.filterType)) {
            columns.append(", newspapers_latest_date.issue_date AS recently_date");
        }

        StringBuilder builder = new StringBuilder(" SELECT " + columns);
        builder.append(" FROM newspapers");
        builder.append(join);
        builder.append(" WHERE ").append(sb);

        // The recent-order rows are also limited to the filter's services, in addition to the
        // service limit on newspapers.
        if (NewspaperFilter.FilterType.Recently.equals(filter.filterType)) {
            builder.append(" AND ").append(buildColumnInClause(filter.getServiceIds(), "my_library_recent_orders.service_id"));
        }

        return NewspaperDao.rawQuery(builder.toString(), whereArgs.toArray(new String[whereArgs.size()]));
    }

    /**
     * The publications of the services the service manager lists for the same two flags
     * (ServiceReachability.getServices(onlyReachable, forceRefresh)).
     */
    public final List<Publication> getPublications(boolean onlyReachable, boolean forceRefresh) {
        NewspaperFilter filter = new NewspaperFilter();
        filter.services = PressReaderApplication.instance.getServiceManager().getServices(onlyReachable, forceRefresh);
        return getNewspapers(filter);
    }

    /**
     * True while a catalog update of any service runs.
     */
    public final boolean isUpdating() {
        return com.evsanor.pressreader.android.core.catalog.CatalogManager.isAnyUpdating();
    }

    /**
     * Reads the filtered rows and shapes them into one entry per title. For Featured the entries
     * are ranked and topped up with favorites. Recency views are merged by cid and issue date, and
     * the other filters are merged by cid with duplicates as children, get enabled flags and
     * supplement counts, and are then grouped.
     */
    public final List<Publication> getNewspapers(NewspaperFilter filter) {
        List<Publication> result = readNewspapers(queryNewspapers(filter));
        // Featured ranking needs a service list, because each service's position sets the order
        // band added to featured_order_num.
        if (NewspaperFilter.FilterType.Featured.equals(filter.filterType)
                && filter.services != null && !filter.services.isEmpty()) {
            Map<String, Publication> dictionary = new HashMap<String, Publication>(result.size() + 5);
            int rank = 1;
            // Non-default services get bands 100, 200 and so on in list order, and default
            // services get the band after all of them. For services [A default, B, C], maxRank is
            // 4, so B adds 100, C adds 200 and A adds 400. A cid with order 3 in B (103) and order
            // 1 in A (401) keeps B's 103.
            int maxRank = 1 + filter.services.size();
            for (Service service : filter.services) {
                if (service.isDefault()) {
                    // update all items with the max value if they exist.
                    for (Publication p : result) {
                        if (p.getId() == service.id) {
                            p.featuredOrderNum += maxRank * 100;
                            Publication exists = dictionary.get(p.cid);
                            // When a cid appears more than once, the entry with the lower order
                            // number wins, and on a tie the one already stored stays.
                            // featured_order_num must be non-null for these sums.
                            if (exists != null && exists.featuredOrderNum <= p.featuredOrderNum) {
                                continue;
                            } else {
                                dictionary.put(p.cid, p);
                            }
                        }
                    }
                } else {
                    for (Publication p : result) {
                        if (p.getId() == service.id) {
                            p.featuredOrderNum += (rank) * 100;
                            Publication exists = dictionary.get(p.cid);
                            if (exists != null && exists.featuredOrderNum <= p.featuredOrderNum) {
                                continue;
                            } else {
                                dictionary.put(p.cid, p);
                            }
                        }
                    }

                    rank++;
                }
            }

            // Switching the filter type to Favorites swaps the featured condition for
            // title_is_favorite=1 and keeps every other filter field.
            NewspaperFilter favoritesFilter = (NewspaperFilter) filter.clone();
            favoritesFilter.filterType = NewspaperFilter.FilterType.Favorites;
            List<Publication> favorites = readNewspapers(queryNewspapers(favoritesFilter));
            Collections.sort(favorites, new NewspaperDao.RankComparator());
            // The top five favorites by RankComparator get order 0 and replace any entry for the
            // same cid, so they rank ahead of every banded featured title.
            for (int i = 0; i < favorites.size() && i < 5; i++) {
                Publication p = favorites.get(i);
                p.featuredOrderNum = 0;
                Publication exists = dictionary.get(p.cid);
                if (exists == null || exists.featuredOrderNum > p.featuredOrderNum) {
                    dictionary.put(p.cid, p);
                }
            }

            // The result now holds one publication per cid, in HashMap order; PriorityComparator
            // can order such a list by featuredOrderNum.
            result.clear();
            result.addAll(dictionary.values());
        }

        if (!result.isEmpty()) {

            // Recency views merge rows by cid and issue date, so different issues of one title
            // stay separate, and they skip supplement counting and enabled flags.
            if (NewspaperFilter.FilterType.Recently.equals(filter.filterType)
                    || NewspaperFilter.FilterType.LinkedServiceWithDates.equals(filter.filterType)) {
                result = applyGroupsAndRecency(dedupeByCid(result), filter);
            } else {
                // With expandIssues on, a title that has a parent is listed on its own only when
                // its parent is not in the result.
                boolean expandIssues = filter.filterLocked && filter.isTitleEmpty();
                HashMap<String, Publication> basePublications = new HashMap<String, Publication>(result.size());
                HashMap<String, Publication> issues = new HashMap<String, Publication>();

                for (Publication publication : result) {
                    // A child whose parent has already been seen is dropped. Otherwise it waits in
                    // issues, where further rows with the same cid become its children.
                    if (expandIssues && publication.hasParent()) {
                        if (basePublications.containsKey(publication.parentCid)) {
                            continue;
                        }

                        if (issues.containsKey(publication.cid)) {
                            Publication other = issues.get(publication.cid);
                            other.getChildren().add(publication);
                        } else {
                            issues.put(publication.cid, publication);
                        }
                    } else {
                        // A later row with the same cid, such as the same title from another
                        // service, becomes a child of the first row seen.
                        if (basePublications.containsKey(publication.cid)) {
                            Publication other = basePublications.get(publication.cid);
                            other.getChildren().add(publication);
                        } else {
                            basePublications.put(publication.cid, publication);
                        }
                    }
                }

                // Children whose parent showed up after them are dropped here, so the result does
                // not depend on the order in which rows arrived.
                if (expandIssues) {
                    for (Publication issue : issues.values()) {
                        if (basePublications.containsKey(issue.parentCid)) {
                            continue;
                        }

                        basePublications.put(issue.cid, issue);
                    }
                }

                // Enabled means the title still appears when the rest of the filter also applies.
                // The showAll clone keeps the selected-title condition and adds the other filters
                // that appendFilters skipped. The flags are set on every row, children included.
                if (filter.selected != null) {
                    NewspaperFilter fixedFilter = (NewspaperFilter) filter.clone();
                    fixedFilter.showAll = true;
                    HashSet<String> enabledCids = new HashSet<String>();
                    for (Publication enabledO : readNewspapers(queryNewspapers(fixedFilter))) {
                        enabledCids.add(enabledO.cid);
                    }

                    for (Publication item : result) {
                        item.isEnabled = enabledCids.contains(item.cid);
                    }
                }

                result = new ArrayList<Publication>(basePublications.values());

                // Counts distinct supplements per parent across the filter's services and sets
                // supplementsCount on the matching entries. Entries with no supplements keep their
                // existing count.
                if (!result.isEmpty() && filter.loadSupplements) {
                    HashMap<String, Publication> relev = new HashMap<String, Publication>(result.size());
                    for (Publication newspaper : result) {
                        relev.put(newspaper.cid, newspaper);
                    }

                    // cid!=parent_cid leaves out each parent's own row, so only real supplements
                    // are counted.
                    String query = "SELECT  parent_cid, COUNT(DISTINCT cid) FROM newspapers WHERE " +
                            "cid!=parent_cid AND " + buildServiceClause(filter.getServiceIds());
                    String[] args = null;
                    // For a single entry the count is limited to that parent; otherwise every
                    // parent in the services is counted, and the map then picks out the ones in
                    // the result.
                    if (result.size() == 1) {
                        query += " AND parent_cid=?";
                        args = new String[]{result.get(0).cid};
                    }
                    query += " GROUP BY parent_cid";
                    Cursor supplementCursor = rawQuery(query, args);

                    try {
                        while (supplementCursor.moveToNext()) {
                            String parentCid = supplementCursor.getString(0);
                            if (!TextUtils.isEmpty(parentCid)) {
                                Publication newspaper = relev.get(parentCid);
                                if (newspaper != null) {
                                    newspaper.supplementsCount = supplementCursor.getInt(1);
                                }
                            }
                        }
                    } finally {
                        supplementCursor.close();
                    }
                }

                result = applyGroupsAndRecency(result, filter);
            }

        }

        return result;
    }

    /**
     * Mutates and returns the same list. fillCountries runs one getCountries query for each entry.
     * groupData folds members of each newspaper group into one head entry, but only when the
     * filter is not already limited to a group.
     */
    private List<Publication> applyGroupsAndRecency(List<Publication> currentList, NewspaperFilter filter) {
        // Each entry's items become the countries linked to that title, with counts, because the
        // cloned filter is narrowed to the entry's cid.
        if (filter.fillCountries) {
            for (Publication currentListItem : currentList) {
                NewspaperFilter resetFilter = (NewspaperFilter) filter.clone();
                resetFilter.selectedCid = currentListItem.cid;
                currentListItem.items = getCountries(resetFilter);
            }
        }

        // All group rows of the filter's services are loaded, and each group is matched against
        // the cids currently in the list.
        if (filter.groupData && TextUtils.isEmpty(filter.group)) {
            PressReaderApplication.instance.getNewspaperGroupTable();
            List<NewspaperGroup> groups = NewspaperGroupTable.fromCursor(NewspaperDao.rawQuery("SELECT * FROM newspaper_group WHERE " + buildColumnInClause(filter.getServiceIds(), "newspaper_group.service_id"), null));
            for (NewspaperGroup g : groups) {
                HashSet<String> cids = new HashSet<String>(g.cids);
                List<Publication> groupPublications = new ArrayList<Publication>();
                for (Publication item : currentList) {
                    if (cids.contains(item.cid)) {
                        groupPublications.add(item);
                    }
                }

                // A group is folded only when at least two of its titles are present and their
                // number reaches the group's minItems. For example, with minItems 2 and cids {a,
                // b, c}, a list holding a and c is folded, but one holding only a is not.
                if (groupPublications.size() > 1) {
                    if (groupPublications.size() >= g.minItems && !groupPublications.isEmpty()) {
                        Collections.sort(groupPublications, new NewspaperDao.RankComparator());
                        // The best-ranked member becomes the head: its title is overwritten with
                        // the group name, it is flagged as a group, and the other members move
                        // into its groupItems and out of the list.
                        groupPublications.get(0).title = g.name;
                        groupPublications.get(0).isGroup = true;
                        for (int i = 1; i < groupPublications.size(); i++) {
                            ((List) groupPublications.get(0).groupItems).add(groupPublications.get(i));
                            currentList.remove(groupPublications.get(i));
                        }
                    }
                }
            }
        }

        return currentList;
    }

    /**
     * Merges entries whose cid and issue date match, with later ones as children of the first, and
     * returns them in HashMap order. The key uses Date.toString, which shows only whole seconds,
     * so dates a few milliseconds apart merge, while a null date gives the key text "null".
     */
    private static List<Publication> dedupeByCid(List<Publication> items) {
        HashMap<String, Publication> groups = new HashMap<String, Publication>();
        for (Publication item : items) {
            // For example, cid "abc" with two different issue dates gives two keys and two
            // entries, while two rows with the same date collapse into one entry with a child.
            String key = item.cid + " " + item.issueDate;

            Publication head = groups.get(key);
            if (head != null) {
                if (head.getChildren() == null) {
                    head.children = new ArrayList<Publication>();
                }

                head.getChildren().add(item);
            } else {
                groups.put(key, item);
            }
        }

        return new ArrayList<Publication>(groups.values());
    }

    /**
     * Holds one row of getTypeCounts: a publication type and its number of distinct titles.
     */
    public static final class TypeCount {
        public Publication.PublicationType type;
        public int count;
    }

    /**
     * Orders by featuredOrderNum ascending, with a null order treated as Integer.MAX_VALUE and so
     * placed last. Equal orders fall back to RankComparator, for example 0, then 103, then 401,
     * then null.
     */
    public final static class PriorityComparator implements Comparator {
        Comparator<Publication> secondaryComparator = new RankComparator();

        @Override
        public final int compare(Object object, Object object2) {
            int result = 0;
            Integer o = ((Publication) object).featuredOrderNum != null ? ((Publication) object).featuredOrderNum : Integer.MAX_VALUE;
            Integer o2 = ((Publication) object2).featuredOrderNum != null ? ((Publication) object2).featuredOrderNum : Integer.MAX_VALUE;

            if (o.equals(o2)) {
                result = secondaryComparator.compare((Publication) object, (Publication) object2);
            } else {
                result = o.compareTo(o2);
            }

            return result;
        }
    }

    /**
     * Puts enabled publications first, then newer getLatestIssueDate first, with a null date
     * counted as the epoch. Equal dates are then ordered by higher getMaxRate.
     */
    public final static class DateComparator implements Comparator {

        @Override
        public final int compare(Object object, Object object2) {
            int result = 0;
            Publication p1 = (Publication) object;
            Publication p2 = (Publication) object2;
            if (p1.isEnabled != p2.isEnabled) {
                return p1.isEnabled ? -1 : 1;
            }

            Date d1 = p1.getLatestIssueDate();
            if (d1 == null) {
                d1 = new Date(0);
            }

            Date d2 = p2.getLatestIssueDate();
            if (d2 == null) {
                d2 = new Date(0);
            }

            result = d2.compareTo(d1);
            if (result == 0) {
                result = ((Integer) p2.getMaxRate()).compareTo(p1.getMaxRate());
            }

            return result;
        }
    }

    /**
     * Puts enabled publications first, then higher getMaxRate, then newer getLatestIssueDate, with
     * a null date counted as the epoch. Featured favorites and group heads are chosen with this
     * order.
     */
    public final static class RankComparator implements Comparator {

        @Override
        public final int compare(Object object, Object object2) {
            int result = 0;
            Publication p1 = (Publication) object;
            Publication p2 = (Publication) object2;
            if (p1.isEnabled != p2.isEnabled) {
                return p1.isEnabled ? -1 : 1;
            }

            result = ((Integer) p2.getMaxRate()).compareTo(p1.getMaxRate());
            if (result == 0) {
                Date d1 = p1.getLatestIssueDate();
                if (d1 == null) {
                    d1 = new Date(0);
                }

                Date d2 = p2.getLatestIssueDate();
                if (d2 == null) {
                    d2 = new Date(0);
                }

                result = d2.compareTo(d1);
            }

            return result;
        }
    }
}
