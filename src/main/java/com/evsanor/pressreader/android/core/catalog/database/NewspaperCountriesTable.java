/*
 * Fills newspapers_to_countries, the bridge that CountriesTable.findWithNewsCounts joins to count
 * newspapers per country. Each publication gets one row per entry in its items list, or a single
 * row with its own getCountryCode() when that list is null or empty. Every publication is
 * therefore linked to at least one country code.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

public final class NewspaperCountriesTable extends CatalogDbBase {

    public static final String[] indexSql = new String[]{
            "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
            "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"
    };

    public static void insertAll(SQLiteDatabase db, List<Publication> publications) {
        // Null or empty input returns before an InsertHelper is created.
        if (publications == null || publications.isEmpty()) return;

        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "newspapers_to_countries");
        try {
            // Indexes are looked up once, and the helper is closed in finally even if an insert
            // throws.
            final int idxServiceId = ih.getColumnIndex("newspaper_service_id");
            final int idxCid = ih.getColumnIndex("newspaper_cid");
            final int idxCountryIsoCode = ih.getColumnIndex("country_iso_code");

            for (Publication newspaper : publications) {
                if (newspaper.items == null || newspaper.items.size() == 0) {
                    // No country list: fall back to the newspaper's own country code.
                    ih.prepareForInsert();
                    ih.bind(idxServiceId, newspaper.getId());
                    ih.bind(idxCid, newspaper.cid);
                    ih.bind(idxCountryIsoCode, newspaper.getCountryCode());
                    ih.execute();
                } else {
                    // Enumerate all of the newspaper countries.
                    for (Country itemCountry : newspaper.items) {
                        ih.prepareForInsert();
                        ih.bind(idxServiceId, newspaper.getId());
                        ih.bind(idxCid, newspaper.cid);
                        ih.bind(idxCountryIsoCode, itemCountry.isoCode);
                        ih.execute();
                    }
                }
            }
        } finally {
            ih.close();
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers_to_countries", "newspaper_service_id=" + serviceId, null);
    }
}
