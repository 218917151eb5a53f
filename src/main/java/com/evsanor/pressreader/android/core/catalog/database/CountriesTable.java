/*
 * Stores Country rows (service id, ISO code, name) in the countries table and reads them back.
 * findWithNewsCounts joins countries with the newspapers_to_countries bridge that
 * NewspaperCountriesTable fills, to count newspapers per country; findByIsoCode fetches rows for
 * one code. Both readers return a cursor from CatalogDbBase that may be null and must be closed by
 * the caller.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.Collection;

public final class CountriesTable extends CatalogDbBase {

    public static final String[] indexSql = new String[]{
            "CREATE INDEX countries_idx_by_iso_code ON countries(iso_code);"
    };

    /**
     * Column indexes are resolved once, each country gets one prepareForInsert/execute pair, and
     * the helper is closed in finally.
     */
    public static void insertAll(SQLiteDatabase db, Collection<Country> countries) {
        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "countries");
        final int idxServiceId = ih.getColumnIndex("service_id");
        final int idxIsoCode = ih.getColumnIndex("iso_code");
        final int idxName = ih.getColumnIndex("name");

        try {
            for (Country country : countries) {
                ih.prepareForInsert();
                ih.bind(idxServiceId, country.getId());
                ih.bind(idxIsoCode, country.isoCode);
                ih.bind(idxName, country.name);
                ih.execute();
            }
        } finally {
            ih.close();
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("countries", "service_id=" + serviceId, null);
    }

    public static Cursor findWithNewsCounts() {
        // Yields one row per ISO code, with news_count the number of distinct newspaper_cid values
        // linked to it, sorted by country name. The join also requires matching service ids, and
        // the extra condition on c.service_id comes from NewspaperDao.buildColumnInClause called
        // with a null array. Example: two newspapers linked to one code give news_count 2, even if
        // one of them has two bridge rows for it.
        String request = "SELECT c.iso_code, c.name, count(DISTINCT  newspaper_cid) news_count FROM countries c " +
                "INNER JOIN newspapers_to_countries news " +
                "ON  c.service_id=news.newspaper_service_id AND c.iso_code=news.country_iso_code AND " +
                NewspaperDao.buildColumnInClause((Long[]) null, "c.service_id") +
                " GROUP BY c.iso_code ORDER BY c.name";

        return rawQuery(request, null);
    }

    public static Cursor findByIsoCode(String countryIsoCode) {
        return query("countries", null, "iso_code=?", new String[] { countryIsoCode }, null);
    }
}
