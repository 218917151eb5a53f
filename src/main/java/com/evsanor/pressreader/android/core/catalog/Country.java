/*
 * Models a catalog country whose display name is recomputed from its ISO code, and loads, parses
 * and detects countries. Names come from the constructor: a known ISO code is replaced by its name
 * in the device language, and "_i" by the app's "international" string. Database cursors are read
 * into lists sorted by a locale collator, and server XML nodes are parsed with the service id
 * stored as the item id. Flags are served from a shared static cache keyed by ISO code.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.database.CountriesTable;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class Country extends CatalogItem implements Cloneable {
   /**
    * Shared by every Country instance; getFlag only reads it.
    */
   public static final HashMap<String, Bitmap> flagCache = new HashMap<>();
   public String name;
   public int newsCount = 0;
   public Bitmap flag;
   public final String isoCode;

   /**
    * For "de" with an English default locale the given name becomes "Germany"; an unrecognised
    * code such as "xx" keeps the name passed in.
    */
   public Country(String isoCode, String name, int newsCount) {
      this.name = name;
      this.isoCode = isoCode;
      this.newsCount = newsCount;
      if(!TextUtils.isEmpty(this.isoCode)) {
         if("_i".equalsIgnoreCase(this.isoCode)) {
            this.name = PressReaderApplication.instance.getResources().getString(R.string.international);
         } else if(isIsoCountry(isoCode)) {
            try {
               this.name = (new Locale(Locale.getDefault().getLanguage(), this.isoCode)).getDisplayCountry();
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }

   }

   /**
    * The argument order differs from the other constructor; id is set after the name logic has
    * run.
    */
   public Country(long id, String name, String isoCode) {
      this(isoCode, name, 0);
      this.id = id;
   }

   @Override
   public final Object clone() {
      Object clObj;
      try {
         clObj = super.clone();
      } catch (CloneNotSupportedException ex) {
         ex.printStackTrace();
         clObj = null;
      }

      return clObj;
   }

   /**
    * Prefers the mobile network's country, then the configured locale's country, lowercased. The
    * name "Unknown" survives only if the code is not a known ISO country; with no code at all,
    * null is returned.
    */
   public static Country detectCountry() {
      TelephonyManager telManager = (TelephonyManager)PressReaderApplication.instance.getSystemService("phone");
      String isoCode = "";
      if(telManager != null) {
         isoCode = telManager.getNetworkCountryIso();
      }

      if(TextUtils.isEmpty(isoCode)) {
         isoCode = PressReaderApplication.instance.getResources().getConfiguration().locale.getCountry();
      }

      return !TextUtils.isEmpty(isoCode)?new Country(0L, "Unknown", isoCode.toLowerCase()):null;
   }

   @Override
   public final long getId() {
      return this.id;
   }

   public static List<Country> getAll() {
      Cursor data = CountriesTable.findWithNewsCounts();
      return readCountries(data);
   }

   public static Country findByIsoCode(String isoCode) {
      Cursor data = CountriesTable.findByIsoCode(isoCode);
      List items = readCountries(data);
      return items == null || items.isEmpty()?null:(Country)items.get(0);
   }

   /**
    * Returns null for a null cursor, otherwise a list sorted with a CollatorComparator. The cursor
    * is closed even if reading throws. A missing service_id column gives id -1.
    */
   private static List<Country> readCountries(Cursor data) {
      if(data == null) {
         return null;
      } else {
         ArrayList countries = new ArrayList();

         try {
            int idIndex = data.getColumnIndex("service_id");
            int isoCodeIndex = data.getColumnIndex("iso_code");
            int nameIndex = data.getColumnIndex("name");
            int newsCountIndex = data.getColumnIndex("news_count");

            while(data.moveToNext()) {
               Country item = new Country(idIndex >= 0?data.getLong(idIndex):-1L, data.getString(nameIndex), data.getString(isoCodeIndex));
               // newsCount is read only when its column index is positive; otherwise it stays 0.
               if(newsCountIndex > 0) {
                  item.newsCount = data.getInt(newsCountIndex);
               }

               countries.add(item);
            }
         } finally {
            data.close();
         }

         Collator localCollator = Collator.getInstance();
         // Strength 1 is Collator.SECONDARY, so case differences are ignored while accent
         // differences still count.
         localCollator.setStrength(1);
         Collections.sort(countries, new CollatorComparator(localCollator));
         return countries;
      }
   }

   public static Country parseCountry(long serviceID, XmlNode node) {
      // The pattern removes at most one leading and one trailing whitespace character: "  Chad "
      // becomes " Chad". The constructor may then replace the name anyway.
      Country item = new Country(serviceID, node.getAttribute("name").replaceAll("(^\\s)|(\\s$)", ""), node.getAttribute("ISOCode"));
      return item;
   }

   public final Bitmap getFlag() {
      // A cache miss leaves flag null, so the lookup is repeated on the next call; once a flag is
      // found it stays on the instance.
      if(this.flag == null) {
         this.flag = flagCache.get(this.isoCode);
      }

      return this.flag;
   }

   /**
    * Performs a case-insensitive linear search over Locale.getISOCountries; null or empty input
    * returns false.
    */
   public static boolean isIsoCountry(String isoCode) {
      boolean isCountry = false;
      if(!TextUtils.isEmpty(isoCode)) {
         String[] availableCountries = Locale.getISOCountries();
         int len = availableCountries.length;
         int i = 0;
         while(i < len) {
            String iso = availableCountries[i];
            if(isoCode.equalsIgnoreCase(iso)) {
               isCountry = true;
               break;
            }
            ++i;
         }
      }

      return isCountry;
   }

   public final boolean isPlaceholder() {
      // The comparison is case-sensitive, so "XX" is not a placeholder.
      return "xx".equals(this.isoCode);
   }

   @Override
   public final String toString() {
      return this.name;
   }
}
