/*
 * Owns the app's single SQLite database. A lazily created singleton opens one writable connection,
 * caches it and hands it to the rest of the app. It builds the full schema and its indexes when
 * the file is first created. Stored databases at version 21 or later are migrated by running each
 * versioned step in turn. ensureInstance must run before getDatabase, clearTables or
 * deleteOrphanRows; until then they return null or do nothing. Creating and upgrading the schema
 * also call into the application's settings and search database, so those stay in step with the
 * tables made here.
 */
package com.evsanor.pressreader.android.core;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.database.CategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.CountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.LatestDateTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperBundlesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroupTable;
import com.evsanor.pressreader.android.core.catalog.database.RecentOrdersStore;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.pagedata.database.ExpungeDb;
import com.evsanor.pressreader.android.core.pagedata.database.PageDb;
import com.evsanor.pressreader.android.core.tracking.readingmap.storage.ReadingMapDb;
import com.evsanor.pressreader.android.search.IndexTask;
import com.evsanor.pressreader.android.search.SearchDatabase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade from getWritableDatabase by comparing
 * the file's stored version with DATABASE_VERSION. It runs the callback inside its own transaction
 * and commits, along with the new version, only if the callback returns normally.
 */
public final class DataStorageHelper2 extends SQLiteOpenHelper
{
	/**
	 * Current database version
	 */
	private static final int DATABASE_VERSION = 76;
	/**
	 * Read once when the class is initialised, so the application object and its config must
	 * already exist when this class is first touched. A later config change does not rename the
	 * file this helper opens.
	 */
	private static final String databaseName = PressReaderApplication.instance.getConfig().getDatabaseName();
	
	/**
	 * A null cursor factory means the default cursors are used. The file is not opened here; that
	 * happens on the first getWritableDatabase call.
	 */
	public DataStorageHelper2()
	{
		super(PressReaderApplication.instance, databaseName, null, DATABASE_VERSION);
	}

	/**
	 * Cached connection shared by every caller. It is only reassigned in openWritableDatabase,
	 * when it is missing or has been closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Monitor held while getWritableDatabase is called and its result is stored in the field.
	 */
	private final Object lock = new Object();
	
	/**
	 * Returns the cached connection if it is still open; otherwise it asks the helper for a
	 * writable one, which may run onCreate or onUpgrade first. On SQLiteException it prints the
	 * trace and returns null, leaving the field as it was, so every caller must handle null.
	 */
	private SQLiteDatabase openWritableDatabase()
	{
		// The isOpen check lets a connection that was closed elsewhere be replaced rather than
		// handed back unusable.
		if(database == null || !database.isOpen ())
		{
			synchronized (lock) 
			{
				 try 
				 {
					 database = getWritableDatabase();
				 }
				 catch (SQLiteException e) 
				 {
					 e.printStackTrace();
					 // The failure stops here instead of reaching the caller, and getDatabase
					 // passes this null straight on.
					 return null;
				 }
			}
		}
		return database;
	}
	
	/**
	 * Set only by ensureInstance. While it is null the static entry points below return null or do
	 * nothing.
	 */
	static DataStorageHelper2 instance;
	
	/**
	 * Static entry point for the rest of the app. A null result means either ensureInstance has
	 * not run yet or opening the file failed.
	 */
	public static SQLiteDatabase getDatabase()
	{
		if(instance == null)
			return null;
		
		return instance.openWritableDatabase();
	}
	
	// Clear without dropping tables
	public static void clearTables()
	{
		if(instance != null)
		{
			SQLiteDatabase database = instance.openWritableDatabase();
			if(database != null)
			{
				// The deletes run one after another in a single try with no transaction around
				// them. An exception from any of them skips every later delete, while the earlier
				// ones stay done. my_library_stats, my_library_recent_orders and
				// newspapers_latest_date are not in this list and keep their rows.
				try
				{
					database.delete("services", null, null);
					database.delete("my_library_items", null, null);
					database.delete("pages", null, null);
					database.delete("expunges", null, null);
					database.delete("subscriptions", null, null);
					database.delete("newspapers_to_countries", null, null);
					database.delete("newspapers", null, null);
					database.delete("newspapers_to_categories", null, null);
					database.delete("newspapers_to_bundles", null, null);
					database.delete("countries", null, null);
					database.delete("categories", null, null);
					database.delete("bundles", null, null);
					database.delete("newspaper_radio", null, null);
					// The search database is cleared through the application object partway
					// through the sequence. A failure there stops reading_map_sta and
					// newspaper_group from being emptied.
					PressReaderApplication.instance.getSearchDatabase().clear();
					database.delete("reading_map_sta", null, null);
					database.delete("newspaper_group", null, null);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes rows in each listed table whose service column matches no services.id, for example
	 * after a services row has been deleted. A row whose service column is NULL is kept, because
	 * NOT IN gives NULL rather than true for it.
	 */
	public static void deleteOrphanRows()
	{
		if(instance != null)
		{
			SQLiteDatabase database = instance.openWritableDatabase();
			if(database != null)
			{
				try
				{
					// The statements do not depend on each other. Their order matters only because
					// they share one try block, so the first exception skips all the ones after
					// it.
					database.execSQL("delete from categories where service_id not in (select id from services )");
					// The two newspaper link tables name their service column
					// newspaper_service_id, matching the names used in onCreate.
					database.execSQL("delete from newspapers_to_countries where newspaper_service_id not in (select id from services )");
					database.execSQL("delete from newspapers_to_categories where newspaper_service_id not in (select id from services )");
					database.execSQL("delete from newspapers_to_bundles where service_id not in (select id from services )");
					database.execSQL("delete from newspaper_radio where service_id not in (select id from services )");
					database.execSQL("delete from newspapers where service_id not in (select id from services )");
					database.execSQL("delete from bundles where service_id not in (select id from services )");
					database.execSQL("delete from countries where service_id not in (select id from services )");
					// Recent orders and latest-date rows are pruned here even though clearTables
					// leaves them alone. services, my_library_items, pages, expunges and
					// subscriptions are never touched by this method.
					database.execSQL("delete from my_library_recent_orders where service_id not in (select id from services )");
					database.execSQL("delete from newspapers_latest_date where service_id not in (select id from services )");
					database.execSQL("delete from newspaper_group where service_id not in (select id from services )");
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Creates the singleton on the first call only. Building the helper does not open the file, so
	 * no schema work happens until the first getDatabase.
	 */
	public static void ensureInstance()
	{
		if(instance == null)
			instance = new DataStorageHelper2();
	}
	
	/**
	 * Runs once for a file that has no stored version. The settings are notified first, then every
	 * table is created in one transaction, then createTables adds the indexes, then the old
	 * storage directory is cleaned and the search database builds its own tables. Fresh installs
	 * skip onUpgrade, so the columns here are the full current schema.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) 
	{
		PressReaderApplication.instance.getSettings().onDatabaseCreate();
		
		// This transaction nests inside the one SQLiteOpenHelper already opened for onCreate, so
		// nothing reaches disk until the helper's outer transaction ends.
		database.beginTransaction();
		try
		{
			// id is an autoincrement key, and it is the value that every catalog table's
			// service_id is checked against in deleteOrphanRows.
			database.execSQL(
				"CREATE TABLE services ("
					+"id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"name TEXT not null,"
					+"client_name TEXT not null,"
					+"url TEXT not null,"
					+"application_url TEXT not null,"
					+"user_name TEXT not null,"
					+"activation_number TEXT not null,"
					+"activation_type INTEGER not null,"
					+"activation_id TEXT,"
					+"online_view_url TEXT,"
					+"logon_name TEXT,"
					+"full_name TEXT,"
					+"photo_url TEXT);"
					+"CREATE UNIQUE INDEX idx_by_name ON services(name);");
			// Has no declared primary key, so SQLite's implicit rowid identifies rows. enc_type is
			// NOT NULL here, while case 45 adds it with DEFAULT 2 for upgraded files, and
			// message_id is NOT NULL here but added nullable by case 32.
			database.execSQL(
				"CREATE TABLE my_library_items (" +
						"issue_id TEXT NOT NULL," +
						"title TEXT NOT NULL," +
						"pages_count INTEGER NOT NULL," +
						"enable_smart INTEGER NOT NULL," +
						"parent_name TEXT," +
						"country TEXT NOT NULL," +
						"language TEXT NOT NULL," +
						"state INTEGER NOT NULL," +
						"license_urls TEXT NOT NULL," +
						"current_page_number INTEGER NOT NULL," +
						"certificate TEXT," +
						"advice INTEGER," +
						"is_right_to_left INTEGER," +
						"message_id INTEGER NOT NULL," +
						"download_date TEXT," +
						"expiration_date TEXT," +
						"prevent_cleanup INTEGER," +
						"service_name TEXT NOT NULL," +
						"sound_disabled INTEGER," +
						"layout_version INTEGER," +
						"language_support INTEGER," +
						"is_opened INTEGER," +
						"is_smartflow_disabled INTEGER," +
						"is_bookmarks_restricted INTEGER," +
						"is_page_printing_disabled INTEGER," +
						"is_article_printing_disabled INTEGER," +
						"is_comments_disabled INTEGER," +
						"is_article_email_sharing_disabled INTEGER," +
						"is_diggit_disabled INTEGER," +
						"is_delicious_disabled INTEGER," +
						"is_facebook_disabled INTEGER," +
						"is_twitter_disabled INTEGER," +
						"is_livejournal_disabled INTEGER," +
						"is_wordpress_disabled INTEGER," +
						"is_evernote_disabled INTEGER," +
						"is_instapaper_disabled INTEGER," +
						"is_onenote_disabled INTEGER," +
						"is_translation_disabled INTEGER," +
						"is_copy_article_disabled INTEGER," +
						"is_vote_disabled INTEGER," +
						"enc_type INTEGER NOT NULL," +
						"is_tracked INTEGER," +
						"parent_cid TEXT," +
						"supplement_name TEXT," +
						"background_color TEXT," +
						"width INTEGER," +
						"height INTEGER," +
						"message_date INTEGER," +
						"expunge_version TEXT," +
						"sent_time INTEGER," +
						"mylibrary_type INTEGER," +
						"base_dir TEXT," +
						"schedule TEXT);");

			// Each row belongs to a library item through my_library_item_id and page_number. The
			// indexes for this table come from PageDb.indexStatements in createTables.
			database.execSQL(
				"CREATE TABLE pages ("
					+"my_library_item_id INTEGER NOT NULL,"
					+"page_number INTEGER NOT NULL,"
					+"page_name TEXT NOT NULL,"
					+"section_name TEXT NOT NULL,"
					+"width INTEGER NOT NULL,"
					+"height INTEGER NOT NULL,"
					+"zoom_scales TEXT NOT NULL);");
			
			// Uses the same per-page key pair as pages. Its indexes come from
			// ExpungeDb.indexStatements, whose first entry case 64 also runs for upgraded files.
			database.execSQL(
				"CREATE TABLE expunges ("
					+"my_library_item_id INTEGER NOT NULL,"
					+"page_number INTEGER NOT NULL,"
					+"label TEXT NOT NULL,"
					+"label_orientation INTEGER NOT NULL,"
					+"font_name TEXT NOT NULL,"
					+"font_size INTEGER NOT NULL,"
					+"font_color INTEGER NOT NULL,"
					+"border_style TEXT NOT NULL,"
					+"border_thickness TEXT NOT NULL,"
					+"border_color INTEGER NOT NULL,"
					+"fill_color INTEGER NOT NULL,"
					+"rects TEXT NOT NULL);");
			
			// Like my_library_items, this table refers to a service by its service_name text
			// rather than a service_id, so deleteOrphanRows leaves it alone.
			database.execSQL("CREATE TABLE subscriptions (" +
					"id INTEGER PRIMARY KEY," +
					"service_name TEXT NOT NULL," +
					"cid TEXT NOT NULL," +
					"title TEXT NOT NULL," +
					"country TEXT NOT NULL," +
					"language TEXT NOT NULL);");

			// The composite key (service_id, cid) lets the same cid appear once per service. The
			// column set is the same as the table that case 40 rebuilds.
			database.execSQL("CREATE TABLE newspapers (" +
					"service_id INTEGER NOT NULL," +
					"cid TEXT NOT NULL," +
					"title TEXT NOT NULL," +
					"parent_name TEXT," +
					"reading_allowed INTEGER NOT NULL," +
					"printing_allowed INTEGER NOT NULL," +
					"export_allowed INTEGER NOT NULL," +
					"enable_smart INTEGER NOT NULL," +
					"background_color INTEGER NOT NULL," +
					"media TEXT NOT NULL," +
					"is_right_to_left INTEGER NOT NULL," +
					"rate INTEGER NOT NULL," +
					"supplement_name TEXT," +
					"schedule TEXT NOT NULL," +
					"subscribed INTEGER NOT NULL," +
					"country_iso_code TEXT NOT NULL," +
					"title_is_free INTEGER," +
					"title_is_favorite INTEGER," +
					"language TEXT NOT NULL," +
					"parent_cid TEXT," +
					"type INTEGER," +
					"order_num INTEGER," +
					"regional_parent_cid TEXT," +
					"regional_parent_name TEXT," +
					"is_language_supported INTEGER," +
					"language_iso TEXT NOT NULL," +
					"date_latest INTEGER," +
					"date_activated INTEGER," +
					"preview_width INTEGER," +
					"preview_height INTEGER," +
					"layout_version INTEGER," +
					"radio_disabled INTEGER," +
					"expunge_version TEXT," +
					"issue_version INTEGER," +
					"title_is_featured INTEGER," +
					"featured_order_num INTEGER," +
					"CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,cid));");
			
			// Keyed per service by product_id. currency, bundle_price and order_num are nullable
			// here, while case 68 adds the first two with an empty-string default.
			database.execSQL("CREATE TABLE bundles ("
					+ "service_id INTEGER NOT NULL,"
					+ "product_id TEXT NOT NULL,"
					+ "product_name TEXT NOT NULL,"
					+ "product_type INTEGER NOT NULL,"
					+ "issue_date_from TEXT NOT NULL,"
					+ "issue_date_to TEXT NOT NULL,"
					+ "is_flexible INTEGER NOT NULL,"
					+ "is_renewable INTEGER NOT NULL,"
					+ "is_renewable_in_appstore INTEGER NOT NULL,"
					+ "is_subscription INTEGER NOT NULL,"
					+ "bundle_start_date TEXT,"
					+ "issues_limit INTEGER NOT NULL,"
					+ "prepaid_issues_expired_after TEXT NOT NULL,"
					+ "itunes_product_id TEXT, "
					+ "currency TEXT, "
					+ "bundle_price TEXT, "
					+ "order_num INTEGER, "
					+ "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,product_id));");
			
			// countries and categories are also scoped by a composite key with service_id, so the
			// same iso_code or name can exist once under each service.
			database.execSQL("CREATE TABLE countries ("
					+ "service_id INTEGER NOT NULL,"
					+ "iso_code TEXT NOT NULL,"
					+ "name TEXT NOT NULL,"
					+ "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,iso_code));");
			
			database.execSQL("CREATE TABLE categories ("
					+ "service_id INTEGER NOT NULL,"
					+ "name TEXT NOT NULL,"
					+ "display_name TEXT NOT NULL,"
					+ "parent_name TEXT,"
					+ "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,name));");
			
			// The three link tables declare no primary key, so SQLite does not reject duplicate
			// link rows. Their indexes come from the matching table classes in createTables.
			database.execSQL("CREATE TABLE newspapers_to_countries ("
					+ "newspaper_service_id INTEGER NOT NULL,"
					+ "newspaper_cid TEXT NOT NULL,"
					+ "country_iso_code TEXT NOT NULL);");
			
			database.execSQL("CREATE TABLE newspapers_to_categories ("
					+ "newspaper_service_id INTEGER NOT NULL,"
					+ "newspaper_cid TEXT NOT NULL,"
					+ "category_name TEXT NOT NULL);");
			
			database.execSQL("CREATE TABLE newspapers_to_bundles ("
					+ "service_id INTEGER NOT NULL,"
					+ "cid TEXT NOT NULL,"
					+ "bundle_id TEXT NOT NULL,"
					+ "price INTEGER NOT NULL,"
					+ "apply_to_sections INTEGER NOT NULL,"
					+ "is_exclude INTEGER NOT NULL,"
					+ "issue_date TEXT," 
					+ "issue_weekdays TEXT NOT NULL);");
			
			// Has no service column, so neither clearTables nor deleteOrphanRows removes its rows.
			database.execSQL("CREATE TABLE my_library_stats (issue_id TEXT NOT NULL,open_time TEXT NOT NULL,reported INTEGER NOT NULL);");
			
			// Recent orders and latest-date rows are both keyed by service_id and CID. Their
			// indexes come from RecentOrdersStore and LatestDateTable in createTables.
			database.execSQL("CREATE TABLE my_library_recent_orders (issue_date INT NOT NULL,CID TEXT NOT NULL,service_id INT NOT NULL,width INT,height INT);");
			
			database.execSQL("CREATE TABLE newspapers_latest_date (service_id INT NOT NULL,CID TEXT NOT NULL,issue_date INT NOT NULL,layout_version INTEGER,expunge_version TEXT,issue_version INTEGER,width INT,height INT);");
			database.execSQL("CREATE TABLE newspaper_radio (service_id INT NOT NULL,issue_id TEXT NOT NULL,current_article TEXT NOT NULL,current_section TEXT NOT NULL,opened_articles TEXT);");
			
			// ReadingMapDb.schemaStatements is run later by createTables, together with the index
			// statements.
			database.execSQL("CREATE TABLE reading_map_sta (type INTEGER NOT NULL,message TEXT NOT NULL);");
			
			// Every column is nullable and there is no key; cids holds all of a group's ids in one
			// TEXT value.
			database.execSQL("CREATE TABLE newspaper_group (service_id INTEGER, name TEXT, min_items INTEGER, cids TEXT)");
		}
		finally 
		{
			database.setTransactionSuccessful();
			database.endTransaction();
		}
		
		// Indexes must be built after the tables they cover, which is why this call comes after
		// the transaction above.
		createTables(database);
		// Runs only on fresh creation and not on upgrade, apart from the rebuild path at the end
		// of onUpgrade, which calls onCreate.
		DataStorageHelper.cleanupOldStorageDir ();
		// The search database keeps its own tables and is set up last. Case 43 does the same for
		// upgraded files and also queues indexing.
		PressReaderApplication.instance.getSearchDatabase().createTables();
	}
	
	/**
	 * Gathers every index and schema statement published by the table classes into one list and
	 * runs them in one transaction. Each statement has its own catch, so one that fails is logged
	 * and the rest still run. Because of that the loop does not throw SQLiteException and the
	 * transaction is marked successful. Called from onCreate and from upgrade step 57.
	 */
	private static void createTables(SQLiteDatabase database)
	{
		// The order of this list is the order of execution. A statement for a table that does not
		// exist yet simply fails and is skipped by the inner catch.
		ArrayList<String> indexQueries = new ArrayList<>();
		Collections.addAll(indexQueries, NewspaperDao.indexStatements);
		Collections.addAll(indexQueries, ReadingMapDb.schemaStatements);
		Collections.addAll(indexQueries, NewspaperBundlesTable.indexSql);
		Collections.addAll(indexQueries, NewspaperCategoriesTable.indexSql);
		Collections.addAll(indexQueries, NewspaperCountriesTable.indexSql);
		Collections.addAll(indexQueries, PageDb.indexStatements);
		Collections.addAll(indexQueries, ExpungeDb.indexStatements);
		Collections.addAll(indexQueries, MyLibraryStatsDbAdapter.indexStatements);
		Collections.addAll(indexQueries, CategoriesTable.indexSql);
		Collections.addAll(indexQueries, CountriesTable.indexSql);
		Collections.addAll(indexQueries, RecentOrdersStore.INDEX_STATEMENTS);
		Collections.addAll(indexQueries, LatestDateTable.indexSql);
		Collections.addAll(indexQueries, NewspaperGroupTable.indexSql);
		
		database.beginTransaction();
		
		try
		{
			for(String query : indexQueries)
			{
				try
				{
					database.execSQL(query);
				}
				catch(SQLiteException e)
				{
					e.printStackTrace();
				}
			}
		}
		finally 
		{
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
	
	/**
	 * The switch enters at the stored version and, having no break before default, falls through
	 * every later case. A file at version 60, for example, runs steps 60, 61 and so on up to 75 in
	 * order. A stored version below 21 matches no case and goes straight to default, which leads
	 * to the full rebuild further down.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		AppLogger.instance.logInfo(DataStorageHelper.class.getName(), "Updating database from version " + oldVersion + " to " + newVersion);
		
		switch (oldVersion) 
		{
			// Each case moves the schema from its own version to the next one. New steps go after
			// the last numbered case so that every older file falls into them.
			case 21:
				db.execSQL("CREATE TABLE my_library_stats (issue_id TEXT NOT NULL,open_time TEXT NOT NULL,reported INTEGER NOT NULL);");
				oldVersion++;
	
			// Steps 22 to 30, and a few later ones, have no catch. A failing statement there
			// throws out of onUpgrade, the helper rolls back the whole upgrade, and the stored
			// version stays unchanged.
			case 22:
				db.execSQL("ALTER TABLE my_library_items ADD COLUMN advice INTEGER");
				oldVersion++;
				
			case 23:
				db.execSQL("ALTER TABLE newspapers ADD COLUMN supplement_name TEXT");
				db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_free INTEGER");
				oldVersion++;
				
			case 24:
				db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_favorite INTEGER");
				oldVersion++;
				
			case 25:
				db.execSQL("ALTER TABLE newspapers ADD COLUMN parent_cid TEXT");
				oldVersion++;
				
			case 26:
				db.execSQL("CREATE TABLE my_library_recent_orders (issue_date INT NOT NULL,CID TEXT NOT NULL,service_id INT NOT NULL,width INT,height INT);");
				oldVersion++;
			
			case 27:
				oldVersion++;
				
			case 28:
				oldVersion++;
				
			case 29:
				db.execSQL("ALTER TABLE services ADD COLUMN activation_id TEXT;");
				oldVersion++;
				
			case 30:
				db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_right_to_left INTEGER");
				oldVersion++;
			
			// From here on most steps catch the SQL error, so a column or table that already
			// exists is logged and the migration carries on. A failure skips only the remaining
			// statements inside the same try block.
			case 31:
				try 
				{
					db.execSQL("ALTER TABLE newspapers ADD COLUMN type INTEGER");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN order_num INTEGER");
				} 
				catch (SQLiteException e) 
				{
					e.printStackTrace();
				}
				oldVersion++;
			
			// android.database.SQLException is the parent of SQLiteException, so this catch covers
			// the same failures as the SQLiteException catches elsewhere.
			case 32:
				try 
				{
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN message_id INTEGER");
				} 
				catch (SQLException e1) 
				{
					e1.printStackTrace();
				}
				oldVersion++;
			
			case 33:
				try 
				{
					db.execSQL("CREATE TABLE newspaper_radio (service_id INT NOT NULL,issue_id TEXT NOT NULL,current_article TEXT NOT NULL,current_section TEXT NOT NULL,opened_articles TEXT);");
				} 
				catch (SQLException e1) 
				{
					e1.printStackTrace();
				}
				oldVersion++;

			case 34:
				db.execSQL("ALTER TABLE my_library_items ADD COLUMN download_date TEXT");
				oldVersion++;
				
			case 35:
				try {
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN prevent_cleanup INTEGER");
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				oldVersion++;
				
			case 36:
				// Do version 36
				try {
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN service_name TEXT");
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				oldVersion++;
				
			case 37:
				// Do version 37
				try{
					db.execSQL("ALTER TABLE newspapers ADD COLUMN is_language_supported INTEGER");
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN language_support INTEGER");
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN layout_version INTEGER");
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN sound_disabled INTEGER");
				} catch (SQLException e1) {e1.printStackTrace();}
				oldVersion++;
				
			case 38:
				// Do version 38
				try {
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_opened INTEGER");
				} catch (SQLException e1) {e1.printStackTrace();}
				oldVersion++;
				
				
			case 39:
				// Do version 39
				try{db.execSQL("ALTER TABLE my_library_items ADD COLUMN expiration_date TEXT");}
				catch (SQLException e) {e.printStackTrace();}
				oldVersion++;
				
			// Drops newspapers and rebuilds it with the full column set, discarding all its rows.
			// On a file that ran this step, later ALTERs on newspapers, such as date_latest in
			// case 46, find the column already there, throw, and are caught.
			case 40:
				// Do version 40
				try{
					db.execSQL("DROP TABLE IF EXISTS newspapers");
                    db.execSQL("CREATE TABLE newspapers ("
							+ "service_id INTEGER NOT NULL,"
							+ "cid TEXT NOT NULL,"
							+ "title TEXT NOT NULL,"
							+ "parent_name TEXT,"
							+ "reading_allowed INTEGER NOT NULL,"
							+ "printing_allowed INTEGER NOT NULL,"
							+ "export_allowed INTEGER NOT NULL,"
							+ "enable_smart INTEGER NOT NULL,"
							+ "background_color INTEGER NOT NULL,"
							+ "media TEXT NOT NULL,"
							+ "is_right_to_left INTEGER NOT NULL,"
							+ "rate INTEGER NOT NULL,"
							+ "supplement_name TEXT,"
							+ "schedule TEXT NOT NULL,"
							+ "subscribed INTEGER NOT NULL,"
							+ "country_iso_code TEXT NOT NULL,"
							+ "title_is_free INTEGER,"
							+ "title_is_favorite INTEGER,"
							+ "language TEXT NOT NULL,"
							+ "parent_cid TEXT,"
							+ "type INTEGER,"
							+ "order_num INTEGER,"
							+ "regional_parent_cid TEXT,"
							+ "regional_parent_name TEXT,"
							+ "is_language_supported INTEGER,"
							+ "language_iso TEXT NOT NULL,"
							+ "date_latest INTEGER,"
							+ "date_activated INTEGER,"
							+ "preview_width INTEGER,"
							+ "preview_height INTEGER,"
							+ "layout_version INTEGER,"
							+ "radio_disabled INTEGER,"
							+ "expunge_version TEXT,"
							+ "issue_version INTEGER,"
							+ "title_is_featured INTEGER,"
							+ "featured_order_num INTEGER,"
							+ "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,cid));");
				}
				catch (SQLException e) {e.printStackTrace();}
				oldVersion++;
				
			case 41:
				try { db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_smartflow_disabled INTEGER"); } catch (SQLiteException e) { e.printStackTrace(); }
				oldVersion++;
				
			case 42:
				try
				{
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_bookmarks_restricted"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_page_printing_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_article_printing_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_comments_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_article_email_sharing_disabled"));
					
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_diggit_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_delicious_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_facebook_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_twitter_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_livejournal_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_wordpress_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_evernote_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_instapaper_disabled"));

					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_translation_disabled"));					
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_copy_article_disabled"));
					db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "my_library_items", "is_vote_disabled"));
				}
				catch (SQLException e) {e.printStackTrace();}
				oldVersion++;
				
			// Builds the search tables and submits an IndexTask to the background executor to fill
			// them, so the indexing work runs on another thread rather than inside this upgrade.
			case 43:
				try
				{
					PressReaderApplication.instance.getSearchDatabase().createTables();
					SearchDatabase searchDatabase = PressReaderApplication.instance.getSearchDatabase();
					PressReaderApplication.instance.getBackgroundExecutor().submit(new IndexTask(searchDatabase, "SearchDbAdapter fillSearchInfo"));
				}
				catch (SQLException e) {e.printStackTrace();}
				oldVersion++;
				
			case 44:
				try 
				{ 
					db.execSQL("CREATE TABLE reading_map_sta (type INTEGER NOT NULL,message TEXT NOT NULL);"); 
				} 
				catch (SQLException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			// DEFAULT 2 fills enc_type for existing rows, which a plain nullable ADD COLUMN would
			// leave as NULL.
			case 45:
				try 
				{ 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN enc_type INTEGER DEFAULT 2"); 
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 46:
				try 
				{ 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN date_latest INTEGER");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN date_activated INTEGER");
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 47:
				try 
				{ 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN parent_cid TEXT"); 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN supplement_name TEXT");
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 48:
				try 
				{ 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN preview_width INTEGER"); 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN preview_height INTEGER");
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 49:
				try 
				{ 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN background_color TEXT"); 
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 50:
				try 
				{ 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN width INTEGER"); 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN height INTEGER");
				} 
				catch (SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			// Repeats the column additions of cases 47 to 50. On a file that already has those
			// columns, the first ALTER throws and the catch skips the rest of the block.
			case 51:
				try
				{
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN background_color TEXT"); 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN parent_cid TEXT"); 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN supplement_name TEXT");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN preview_width INTEGER"); 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN preview_height INTEGER");
				}
				catch(SQLiteException e)
				{
					e.printStackTrace();
				}
				
			// Versions 52 and 53 share one step: recent orders are dropped and recreated empty, so
			// any rows saved there are lost.
			case 52:
			case 53:
				try
				{
					db.execSQL("DROP TABLE IF EXISTS my_library_recent_orders");
					db.execSQL("CREATE TABLE my_library_recent_orders (issue_date INT NOT NULL,CID TEXT NOT NULL,service_id INT NOT NULL,width INT,height INT);");
				}
				catch(SQLiteException e)
				{
					e.printStackTrace();
				}
				oldVersion++;
				
			// Categories and their link table are dropped and recreated, so both are empty after
			// this step.
			case 54:
				try
				{
					db.execSQL("DROP TABLE IF EXISTS categories");
					db.execSQL("CREATE TABLE categories (" 
							+"service_id INTEGER NOT NULL,"
							+"name TEXT NOT NULL,"
							+"display_name TEXT NOT NULL,"
							+"parent_name TEXT,"
							+"CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,name));");
					
					db.execSQL("DROP TABLE IF EXISTS newspapers_to_categories");
					db.execSQL("CREATE TABLE newspapers_to_categories (" 
							+"newspaper_service_id INTEGER NOT NULL,"
							+"newspaper_cid TEXT NOT NULL,"
							+"category_name TEXT NOT NULL);");
				}
				catch(SQLiteException e)
				{
					e.printStackTrace();
				}
				oldVersion++;
				
			case 55:
				// This statement has no catch, so if it fails the whole upgrade is rolled back.
				db.execSQL("ALTER TABLE my_library_items ADD COLUMN message_date INTEGER"); 
				oldVersion++;
				
			case 56:
				try
				{
					db.execSQL("DROP TABLE IF EXISTS newspapers_to_countries");
					db.execSQL("CREATE TABLE newspapers_to_countries (" 
							+"newspaper_service_id INTEGER NOT NULL,"
							+"newspaper_cid TEXT NOT NULL,"
							+"country_iso_code TEXT NOT NULL);");
				}
				catch(SQLiteException e)
				{
					e.printStackTrace();
				}
				oldVersion++;
				
			case 57:
				// Runs the full statement list from createTables. Its per-statement catch keeps an
				// index that cannot be built from stopping the upgrade.
				createTables(db);
				oldVersion++;
				
			case 58:
				try 
				{ 
					db.execSQL("ALTER TABLE services ADD COLUMN online_view_url TEXT");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 59:
				try 
				{ 
					db.execSQL("ALTER TABLE my_library_items ADD COLUMN expunge_version TEXT");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 60:
				try 
				{ 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN expunge_version TEXT");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN layout_version INTEGER");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN radio_disabled INTEGER");
					db.execSQL("ALTER TABLE newspapers ADD COLUMN issue_version INTEGER");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 61:
				try 
				{ 
					db.execSQL("ALTER TABLE services ADD COLUMN logon_name TEXT");
					db.execSQL("ALTER TABLE services ADD COLUMN full_name TEXT");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;

			case 62:
				try 
				{ 
					db.execSQL("ALTER TABLE services ADD COLUMN photo_url TEXT");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;

			case 63:
				try 
				{ 
					db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_featured INTEGER");
					// Shares a try block with the ALTER above, so if that ALTER throws, this index
					// statement is skipped.
					db.execSQL("CREATE INDEX newspapers_idx_by_title_is_featured ON newspapers(title_is_featured)");
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;
				
			case 64:
				try 
				{ 
					// Creates expunges and then runs only the first of its index statements. If
					// the table already exists, the CREATE throws and the index statement in the
					// same block is skipped.
					db.execSQL("CREATE TABLE expunges ("
							+"my_library_item_id INTEGER NOT NULL,"
							+"page_number INTEGER NOT NULL,"
							+"label TEXT NOT NULL,"
							+"label_orientation INTEGER NOT NULL,"
							+"font_name TEXT NOT NULL,"
							+"font_size INTEGER NOT NULL,"
							+"font_color INTEGER NOT NULL,"
							+"border_style TEXT NOT NULL,"
							+"border_thickness TEXT NOT NULL,"
							+"border_color INTEGER NOT NULL,"
							+"fill_color INTEGER NOT NULL,"
							+"rects TEXT NOT NULL);");
					db.execSQL(ExpungeDb.indexStatements[0]);
				} 
				catch(SQLiteException e) 
				{ 
					e.printStackTrace(); 
				}
				oldVersion++;

			case 65:
				try { db.execSQL("ALTER TABLE newspapers ADD COLUMN featured_order_num INTEGER");} catch(SQLiteException e) { e.printStackTrace(); }
				oldVersion++;

            case 66:
                try { db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_onenote_disabled INTEGER"); } catch (SQLiteException e) { e.printStackTrace(); }
                oldVersion++;

            // Two separate try blocks are used so that a failing recent-orders index does not
            // prevent the latest-date table from being created.
            case 67:
                try
                {
                    db.execSQL(RecentOrdersStore.INDEX_STATEMENTS[0]);
                }
                catch(SQLiteException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    db.execSQL("CREATE TABLE newspapers_latest_date (service_id INT NOT NULL,CID TEXT NOT NULL,issue_date INT NOT NULL,layout_version INTEGER,expunge_version TEXT,issue_version INTEGER,width INT,height INT);");
                    db.execSQL(LatestDateTable.indexSql[0]);
                }
                catch(SQLiteException e)
                {
                    e.printStackTrace();
                }
                oldVersion++;

            // Split into four try blocks so each table's change succeeds or fails on its own. The
            // width and height ALTERs repeat case 50 and fail quietly on files that already have
            // those columns.
            case 68:
                try
                {
                    db.execSQL("ALTER TABLE bundles ADD COLUMN currency TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE bundles ADD COLUMN bundle_price TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE bundles ADD COLUMN order_num INTEGER");
                }
                catch(SQLiteException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_tracked INTEGER");
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN regional_parent_cid TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN regional_parent_name TEXT DEFAULT ''");
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN width INTEGER");
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN height INTEGER");
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                oldVersion++;

            case 69:
                // Do version 69
                try {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN sent_time INTEGER");
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                oldVersion++;

            case 70:
                // Do version 70
                try {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN mylibrary_type INTEGER");
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                oldVersion++;

            case 71:
                // Do version 71
                try {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN base_dir TEXT");
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                oldVersion++;

            case 72:
                try {db.execSQL("CREATE TABLE newspaper_group (service_id INTEGER, name TEXT, min_items INTEGER, cids TEXT)");}
                catch (SQLException e) {e.printStackTrace();}
                oldVersion++;

            case 73:
                // Recreates reading_map_sta empty without a catch, so a failure here rolls back
                // the whole upgrade. DROP IF EXISTS keeps a missing table from being treated as an
                // error.
                db.execSQL("DROP TABLE IF EXISTS reading_map_sta");
                db.execSQL("CREATE TABLE reading_map_sta (type INTEGER NOT NULL,message TEXT NOT NULL);");
                oldVersion++;

            case 74:
                try {
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN schedule TEXT");
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                oldVersion++;
                
            case 75:
                // Last step before the current version. It passes a null argument to the settings
                // object's upgrade hook and then falls into default.
                PressReaderApplication.instance.getSettings().onDatabaseUpgrade(null);
                
            default:
				break;
		}
		
		// Versions older than 21 are not migrated: drop everything and recreate
		if(oldVersion <= 21)
		{
			// Reached only when no case matched. A stored 21 becomes 22 in the first case and
			// skips this block, while a stored 15 stays 15, takes this path and loses all its
			// rows.
			Log.w(DataStorageHelper.class.getName(), "Updating database from version " + oldVersion + " to " + newVersion + " which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS services");
			db.execSQL("DROP TABLE IF EXISTS my_library_items");
			db.execSQL("DROP TABLE IF EXISTS pages");
			db.execSQL("DROP TABLE IF EXISTS expunges");
			db.execSQL("DROP TABLE IF EXISTS subscriptions");
			db.execSQL("DROP TABLE IF EXISTS newspapers_to_countries");
			db.execSQL("DROP TABLE IF EXISTS newspapers_to_categories");
			db.execSQL("DROP TABLE IF EXISTS newspapers_to_bundles");
			db.execSQL("DROP TABLE IF EXISTS countries");
			db.execSQL("DROP TABLE IF EXISTS categories");
			db.execSQL("DROP TABLE IF EXISTS bundles");
			db.execSQL("DROP TABLE IF EXISTS newspapers");
			db.execSQL("DROP TABLE IF EXISTS newspaper_radio");
			db.execSQL("DROP TABLE IF EXISTS reading_map_sta");
			// onCreate rebuilds the schema and also notifies settings, cleans the old storage
			// directory and creates the search tables, just as on a fresh install.
			onCreate(db);
		}
		
	}
	
	/**
	 * SQLiteOpenHelper's default onDowngrade throws. This override only logs, so opening a file
	 * from a newer version succeeds, its schema is left as it is, and the helper then stores
	 * DATABASE_VERSION as the file's version.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		AppLogger.instance.logError("DataStorageHelper", String.format("onDowngrade invoked.  OldVersion=%s newVersion=%s", oldVersion, newVersion), null);
   	}
}
