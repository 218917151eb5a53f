/*
 * Stores and queries a SQLite full-text index of article text, search suggestions and search
 * history through a small set of native calls: open, prepare, step, finalize and execute. Indexing
 * builds REPLACE statements from Article fields, and the finders build SELECT statements. Each
 * kind of lookup keeps one prepared handle, so repeated calls with the same query walk the result
 * one row per call until null comes back. The matching close method finalizes that handle so the
 * next call starts over. createTables wipes the database file and recreates every table, and
 * deleteIssue removes an issue's rows from both indexed tables.
 */
package com.evsanor.pressreader.android.search;

import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.TextBlock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Full-text search database backed by the native "search" library.
 */
public class SearchDbAdapterNDK extends SearchDatabase {

	/**
	 * Set once by the static initializer. It stays false when loading the native library threw,
	 * which is only printed, and it is public so it can be checked before the native methods are
	 * used.
	 */
	public static boolean nativeLoaded = false;

	/**
	 * Prepared-statement handles from prepareStmt, one per finder. The value 0 means none is open,
	 * and it makes the next find call prepare a new statement.
	 */
	private long searchStmt;
	private long historyStmt;
	private long suggestStmt;

	/**
	 * Query text each handle was prepared for. A finder reuses its handle only while the incoming
	 * query equals this value.
	 */
	private String lastSearchQuery = "";
	private String lastHistoryQuery = "";
	private String lastSuggestQuery = "";

	/**
	 * Resolves the app's database location for search.db. The constructor and createTables open
	 * this path, and deleteDatabaseFile deletes it.
	 */
	private static String getDatabasePath() {
		File filesDir = PressReaderApplication.instance.getDatabasePath("search.db");
		return filesDir.getAbsolutePath();
	}

	static {
		try {
			// Catching Throwable also covers UnsatisfiedLinkError when the library is absent, so
			// class initialization still completes.
			System.loadLibrary("search");
			nativeLoaded = true;
		} catch (Throwable t) {
			nativeLoaded = false;
			t.printStackTrace();
		}
	}

	public SearchDbAdapterNDK() {
		// openDb is static and hands nothing back, so the open connection is held on the native
		// side rather than in this object.
		openDb(getDatabasePath());
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(Object value) {
		// For example, it's becomes it''s. A null value yields null, which string concatenation
		// writes into the SQL as the text null.
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Returns one ranked row per call as a column-name map, or null once rows run out or an error
	 * occurs. Call closeArticles to start a fresh pass over the same query.
	 */
	@Override
	public final HashMap<String, String> findArticles(SearchQuery query) {
		String searchQuery = query.getQuery();

		String columns[] = { "issue_id", "issue_title", "issue_publish_date", "language_code", "article_id", "article_title",
				"article_subtitle", "article_annotation", "article_text" };

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(columns[0]);
		for (int i = 1; i < columns.length; i++) {
			sql.append(", ").append(columns[i]);
		}

		sql.append(", ");
		// Adds a computed score as a tenth column; it orders the rows but is never copied into the
		// map, which reads only the first nine fields. Position by position, the nine numbers line
		// up with the nine columns declared in createTables: article_title 2.0, article_subtitle
		// 1.5, article_text 1.0 and all others 0.0.
		sql.append("rank(matchinfo(full_text_search, 'pcxnals'), 0.0, 0.0, 0.0, 0.0, 0.0, 2.0, 1.5, 0.0, 1.0)");
		sql.append(" AS ");
		sql.append("rank");
		sql.append(" from full_text_search where full_text_search MATCH '");
		sql.append(escapeSql(searchQuery));
		sql.append("'");

		sql.append(" ORDER BY ");
		sql.append("rank");
		sql.append(" DESC LIMIT 1000");
		
		HashMap<String, String> result = null;
		try {
			result = new HashMap<String, String>();
			// The same query with an open handle means this is a follow-up call, so step moves the
			// existing cursor to its next row instead of restarting the search.
			if (lastSearchQuery.equals(searchQuery) && searchStmt != 0) {
				String[] rowCursor = step(searchStmt);
				if (rowCursor != null && rowCursor.length > 0) {
					for (int i = 0; i < columns.length; i++)
						result.put(columns[i], rowCursor[i]);
				} else {
					result = null;
				}
			} else {
				// A different query, or a handle cleared by closeArticles, prepares a fresh
				// statement and returns its first row.
				searchStmt = prepareStmt(sql.toString());
				lastSearchQuery = searchQuery;
				String[] rowCursor = step(searchStmt);
				if (rowCursor != null && rowCursor.length > 0) {
					for (int i = 0; i < columns.length; i++)
						result.put(columns[i], rowCursor[i]);
				} else {
					result = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns one past search per call, newest first, under the key history_text. history_time is
	 * selected but not put in the map. Stepping and reset follow the same handle rules as
	 * findArticles, with closeHistory doing the reset.
	 */
	@Override
	public final HashMap<String, String> findHistory(SearchQuery query) {
		String searchQuery = query.getQuery();
		
		String sql;
		
		sql = "SELECT ";

		sql += "history_text, history_time";

		sql += " FROM ";

		sql += "full_text_search_history";

		// A null or empty query lists all history. Otherwise the trailing * makes it a prefix
		// match, so new matches entries containing a word that starts with new.
		if (searchQuery != null && searchQuery.length() != 0) {
			sql += " where history_text" + " MATCH '" + escapeSql(searchQuery) + "*'";
		}
		// Grouping by text folds repeated searches of the same phrase into one row.
		sql += " group by history_text ";
		
		sql += "order by history_time DESC";
		
		HashMap<String, String> result = null;
		try {
			result = new HashMap<String, String>();
			if (lastHistoryQuery.equals(searchQuery) && historyStmt != 0) {
				String[] rowCursor = step(historyStmt);
				if (rowCursor != null && rowCursor.length > 0) {
					result.put("history_text", rowCursor[0]);
				} else {
					result = null;
				}
			} else {
				historyStmt = prepareStmt(sql);
				lastHistoryQuery = searchQuery;
				String[] rowCursor = step(historyStmt);
				if (rowCursor != null && rowCursor.length > 0) {
					result.put("history_text", rowCursor[0]);
				} else {
					result = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns at most one completion per call for the words being typed, under the key
	 * psuggestion, or null when none remain. closeSuggestions resets it.
	 */
	@Override
	public final HashMap<String, String> findSuggestions(SearchQuery query) {
		String queryText = query.getQuery();
		String searchQuery = null;

		int wordEndIndex = 0;
		// A trailing space means the last word is finished, so the snippet is asked for one token
		// more than was typed.
		if (queryText != null && queryText.length() > 0) {
			if (queryText.charAt(queryText.length() - 1) == ' ') {
				wordEndIndex = 1;
			}
		}

		// Drops every character that is not a word character or whitespace, then collapses and
		// trims spaces, so a quote character never reaches the MATCH string.
		searchQuery = queryText.replaceAll("[^\\w\\d\\s]", "");
		searchQuery = searchQuery.replaceAll("\\s+", " ");
		searchQuery = searchQuery.trim();

		// Each word becomes a prefix term. For example, new  yo turns into new* yo* with a count
		// of 2.
		String[] tokens = searchQuery.split("\\s");
		StringBuilder sb = new StringBuilder();
		int count = tokens.length;
		for (int i = 0; i < count; i++) {
			sb.append(tokens[i]);
			sb.append("*");
			if (i < count - 1) {
				sb.append(" ");
			}
		}
		searchQuery = sb.toString();

		int tokenCount;
		// Example: new york with a trailing space gives a count of 2 plus the space, so tokenCount
		// is 3.
		if (wordEndIndex > 0)
			tokenCount = count + 1;
		else
			tokenCount = count;
		// The snippet call uses empty markers and ellipsis and column -1, so it returns up to
		// tokenCount tokens of matched text from any column, lowercased and deduplicated. srank
		// orders the rows and only the best 20 are kept.
		String sql = 
				"SELECT" +
				" DISTINCT lower(snippet(suggestions,'','','', -1, "+tokenCount+")) AS term," +
				" srank(matchinfo(suggestions, 'pcxnals'), 2.0, 1.0) AS rank" +
				
				" FROM" +
				" " +
				"suggestions" +
				" WHERE " +
				"suggestions" + " MATCH '" + searchQuery + "'" +
				" ORDER BY " + "rank" + " DESC" +
				" LIMIT 20" +

				";";
		HashMap<String, String> result = null;
		try {

			// The cache key is the cleaned prefix string, so inputs that differ only in
			// punctuation or spacing continue the same cursor.
			if (!lastSuggestQuery.equals(searchQuery) || suggestStmt == 0) {
				suggestStmt = prepareStmt(sql);
				lastSuggestQuery = searchQuery;
			}

			String[] rowCursor = step(suggestStmt);
			result = toSuggestionMap(rowCursor, searchQuery);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns null when the query text is empty or there is no row. Otherwise it cleans the first
	 * field the same way the query was cleaned and stores it under psuggestion.
	 */
	private static HashMap<String, String> toSuggestionMap(String[] rowCursor, String queryText) {
		HashMap<String, String> result = null;
		if (queryText == null || queryText.length() == 0)
			return result;
		try {
			if (rowCursor != null && rowCursor.length > 0) {
				result = new HashMap<String, String>();

				String suggestion = rowCursor[0].replaceAll("[^\\w\\d\\s]", "");
				suggestion = suggestion.replaceAll("\\s+", " ");
				suggestion = suggestion.trim();
				result.put("psuggestion", suggestion);
			} else {
				result = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs its own one-shot statement and finalizes it at once, leaving the cached finder handles
	 * untouched. Returns the number of matching rows, or -1 when no row comes back or the value
	 * does not parse.
	 */
	@Override
	public final int countResults(SearchQuery query) {

		String searchQuery = query.getQuery();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("count(*)").append(" AS ").append("total");
		sql.append("  from ");
		sql.append("full_text_search");
		sql.append(" where ");
		sql.append("full_text_search");
		sql.append(" MATCH '");
		sql.append(escapeSql(searchQuery));
		sql.append("'");

		sql.append(" ORDER BY ");
		sql.append("total");
		sql.append(" DESC LIMIT 1");

		int count = -1;

		long stmt = prepareStmt(sql.toString());
		String[] rowCursor = step(stmt);
		finalize(stmt);

		if (rowCursor != null && rowCursor.length != 0)
			try {
				count = Integer.parseInt(rowCursor[0]);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		return count;
	}

	/**
	 * Writes one article into full_text_search, and its title and text into suggestions. Returns 0
	 * on success and -1 when reading the text or either write throws.
	 */
	@Override
	public final long indexArticle(Article article) {
		StringBuilder sb = new StringBuilder();
		List<String> textLines;
		try {
			textLines = article.getText();
		} catch (Throwable t) {
			t.printStackTrace();
			return -1;
		}

		// Lines are joined with nothing between them.
		if (textLines != null) {
			for (String line : textLines) {
				sb.append(line);
			}
		}

		Issue issue = article.issue;
		String issueId = issue.id;
		TextBlock title = article.title;
		TextBlock subtitle = article.subtitle;
		TextBlock annotation = article.annotation;
		// Dates are stored as year-month-day text under the US locale, so the stored form does not
		// depend on the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		String sql;

		try {
			sql = "REPLACE INTO ";

			sql += "" + "full_text_search" + "(";
			sql += "issue_id";
			sql += ", issue_title";
			sql += ", issue_publish_date";
			sql += ", language_code";
			sql += ", article_id";
			sql += ", article_title";
			sql += ", article_subtitle";
			sql += ", article_annotation";
			sql += ", article_text";
			sql += ")";
			sql += " VALUES(";
			sql += "'" + escapeSql(issueId) + "'";
			sql += ", '" + escapeSql(issue.title) + "'";
			sql += ", '" + dateFormat.format(issue.date) + "'";
			sql += ", '" + escapeSql(issue.language) + "'";
			sql += ", '" + escapeSql(article.uuid) + "'";

			// A missing title, subtitle or annotation block is stored as an empty string rather
			// than null.
			if (title == null)
				sql += ", " + "''";
			else
				sql += ", '" + escapeSql(title.text) + "'";
			if (subtitle == null)
				sql += ", " + "''";
			else
				sql += ", '" + escapeSql(subtitle.text) + "'";
			if (annotation == null)
				sql += ", " + "''";
			else
				sql += ", '" + escapeSql(annotation.text) + "'";
			sql += ", '" + escapeSql(sb.toString()) + "'";

			sql += ");";

			execute(sql);

			// This insert must directly follow the full_text_search insert. last_insert_rowid()
			// then gives the new article row's id, which becomes the suggestion's docid and is how
			// deleteIssue finds it later.
			sql = "REPLACE INTO ";

			sql += "" + "suggestions" + "(";
			sql += "docid";
			sql += ", article_title";
			sql += ", article_text";
			sql += ")";
			sql += " VALUES(";
			sql += "last_insert_rowid()";

			if (title == null)
				sql += ", " + "''";
			else
				sql += ", '" + escapeSql(title.text) + "'";
			sql += ", '" + escapeSql(sb.toString()) + "'";

			sql += ");";

			execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}

		return 0;
	}

	/**
	 * Stores the text with the current time in milliseconds. Returns 0, or -1 if execute throws.
	 */
	@Override
	public final long saveHistory(String text) {
		String sql;

		sql = "REPLACE INTO ";
		sql += "full_text_search_history";

		sql += "(" + "history_text";
		sql += ", " + "history_time";
		sql += ")";
		sql += " VALUES(";
		sql += "'" + escapeSql(text) + "'";
		sql += ", " + System.currentTimeMillis();
		sql += ");";

		try {
			execute(sql);
		} catch (Throwable ex) {
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Removes the linked suggestions rows first, by the docid shared at indexing, and then the
	 * full_text_search rows. The suggestions must go first because their docids are looked up from
	 * the rows deleted afterwards. Errors are only printed.
	 */
	public final void deleteIssue(MyLibraryItem issue) {
		String query = "SELECT docid from " + "full_text_search" + " WHERE ";
		query += "issue_id";
		query += " LIKE '" + escapeSql(issue.getIssueId()) + "'";
		try {
			long selectStmt = prepareStmt(query);
			String[] cursor = null;
			// Each stepped row's first field is a docid. Its suggestion is deleted while the
			// select is still open, and the select is finalized once stepping returns null.
			while ((cursor = step(selectStmt)) != null) {
				query = "DELETE FROM " + "suggestions" + " WHERE ";
				query += "docid";
				query += " = " + cursor[0] + "";
				execute(query);
			}
			finalize(selectStmt);

			query = "DELETE FROM " + "full_text_search" + " WHERE ";
			query += "issue_id";
			query += " LIKE '" + escapeSql(issue.getIssueId()) + "'";
			execute(query);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the file and reopens it so the tables are created in an empty database, discarding
	 * every indexed article and all history.
	 */
	@Override
	public final void createTables() {
		deleteDatabaseFile();
		openDb(getDatabasePath());

		// create index and search tables

		String query = "CREATE VIRTUAL TABLE ";
		query += "full_text_search" + " USING FTS4 (";
		query += "issue_id" + " TEXT NOT NULL";
		query += "," + "issue_title" + " TEXT NOT NULL";
		query += "," + "issue_publish_date" + " TEXT NOT NULL";
		query += "," + "language_code" + " TEXT";
		query += "," + "article_id" + " TEXT NOT NULL";
		query += "," + "article_title" + " TEXT";
		query += "," + "article_subtitle" + " TEXT";
		query += "," + "article_annotation" + " TEXT";
		query += "," + "article_text" + " TEXT";
		// The porter tokenizer stems English words, so a search for running also matches run.
		query += ", tokenize=porter);";
		execute(query);

		query = "CREATE VIRTUAL TABLE ";
		query += "suggestions" + " USING FTS4 (";
		query += "article_title" + " TEXT";
		query += "," + "article_text" + " TEXT";
		// The simple tokenizer keeps suggestion words unstemmed.
		query += ", tokenize=simple);";
		execute(query);

		query = "CREATE VIRTUAL TABLE ";
		query += "full_text_search_history" + " USING FTS4 (";
		query += "history_text" + " TEXT";
		query += ", " + "history_time" + " LONG";
		query += ");";
		execute(query);

		query = "CREATE VIRTUAL TABLE ";
		// fts4aux exposes the term vocabulary of the suggestions table as rows.
		query += "full_text_search_index" + " USING FTS4AUX (";
		query += "suggestions";
		query += ");";
		execute(query);
	}

	public final void deleteDatabaseFile() {
		String path = getDatabasePath();
		File dbFile = new File(path);
		dbFile.delete();
	}

	/**
	 * Each close method finalizes and zeroes its handle, so the next matching find call prepares
	 * again, even for the same text.
	 */
	@Override
	public final void closeArticles() {
		finalize(searchStmt);
		searchStmt = 0;
	}

	@Override
	public final void closeHistory() {
		finalize(historyStmt);
		historyStmt = 0;
	}

	@Override
	public final void closeSuggestions() {
		finalize(suggestStmt);
		suggestStmt = 0;
	}

	/**
	 * Empties only the search history; indexed articles and suggestions stay.
	 */
	@Override
	public final void clear() {
		String sql = "DELETE FROM " + "full_text_search_history";
		try {
			execute(sql);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * All native calls are static and synchronized on the class. Calls from any instance or thread
	 * therefore run one at a time against the database opened by openDb.
	 */
	public static synchronized native void openDb(String path);

	public static synchronized native void close();

	public static synchronized native long prepareStmt(String sql);

	public static synchronized native String[] step(long stmt);

	public static synchronized native void finalize(long stmt);

	public static synchronized native void execute(String sql);
}
