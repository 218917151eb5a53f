/*
 * Search database whose methods return no data. The find methods return null, saveHistory,
 * countResults and indexArticle return 0, and the index, open, clear and close methods do nothing.
 * Callers loop on the find methods until they get null, so they end at once with empty results.
 * The SQL for three FTS4 tables and one FTS4AUX table is kept in fields but never run here.
 * SearchQuery carries its parameters as JSON, and SearchSuggestion is a value type compared by cid
 * and text.
 */
package com.evsanor.pressreader.android.search;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fake local search database.
 */
public class SearchDatabase
{
	protected final String		tag					= "SearchDbAdapter";

	protected final String		ftsTable			= "full_text_search";
	protected final String		suggestionsTable	= "suggestions";
	protected final String		historyTable		= "full_text_search_history";

	protected String			pendingQuery		= "";
	protected String			pendingFilter		= "";
	protected String			pendingSort			= "";

	/**
	 * The porter tokenizer stems words, so a search for "run" also matches "running".
	 */
	protected final String		createFtsTableSql	=
													"CREATE VIRTUAL TABLE " + ftsTable + " USING FTS4 (issue_id TEXT NOT NULL,issue_title TEXT NOT NULL,issue_publish_date TEXT NOT NULL,language_code TEXT,article_id TEXT NOT NULL,article_title TEXT,article_subtitle TEXT,article_annotation TEXT,article_text TEXT, tokenize=porter);";
	/**
	 * The simple tokenizer folds case but does not stem.
	 */
	protected final String		createSuggestionsSql=
													"CREATE VIRTUAL TABLE " + suggestionsTable + " USING FTS4 (article_title TEXT,article_text TEXT, tokenize=simple);";
	protected final String		createHistorySql 	=
													"CREATE VIRTUAL TABLE " + historyTable	+ " USING FTS4 (history_text TEXT, history_time LONG);";
	/**
	 * FTS4AUX exposes per-term counts over the suggestions table.
	 */
	protected final String		createIndexSql   	=
													"CREATE VIRTUAL TABLE full_text_search_index USING FTS4AUX (suggestions);";

	// The find methods are read as cursors that end on null; this database has no rows.
	public HashMap<String, String> findArticles(final SearchQuery query)
	{
		return null;
	}

	public HashMap<String, String> findSuggestions(final SearchQuery query)
	{
		return null;
	}

	public HashMap<String, String> findHistory(SearchQuery query)
	{
		return null;
	}

	public long saveHistory(String text) 
	{
		return 0;
	}

	/**
	 * Because this always returns 0, SearchController.addSuggestion drops any title it is given.
	 */
	public int countResults(final SearchQuery query)
	{
		return 0;
	}

	public void indexIssue(MyLibraryItem item)
	{
	}

	public void deleteIssue(MyLibraryItem item)
	{
	}
	
	public long indexArticle(Article article)
	{
		return 0;
	}
	
	public void open()
	{
	}
	
	public void release()
	{
	}
	
	public void clear()
	{
	}
	
	public void createTables()
	{
	}
	
	public final static class SearchSuggestion
	{
		String	cid;
		String	text;
		Date	date;
		int		count;

		public SearchSuggestion(String title)
		{
			this("", title, null);
		}
		
		public SearchSuggestion(String cid, String title, Date issueDate)
		{
			// A null cid or title becomes an empty string, so equals never meets a null field.
			this.cid = cid == null ? "" : cid;
			text = title == null ? "" : title;
			date = issueDate;
		}

		/**
		 * Date and count take no part in the comparison, so addSuggestion's contains check treats
		 * two suggestions with the same cid and title as duplicates whatever their counts.
		 */
		@Override
		public final boolean equals(Object o)
		{
			if ((o == null) || !(o instanceof SearchSuggestion))
			{
				return false;
			}
			SearchSuggestion other = (SearchSuggestion) o;
			return other.cid.equals(this.cid) && other.text.equals(this.text);
		}
	}
	
	public void closeArticles()
	{
		
	}

	public void closeHistory()
	{
		
	}

	public void closeSuggestions()
	{
		
	}

	public static final class SearchQuery
	{
		private final JSONObject params	= new JSONObject();
		public Article			article;

		public SearchQuery()
		{
		}

		public SearchQuery(String q)
		{
			try
			{
				// A null query removes the key instead of storing it, so getQuery then returns an
				// empty string.
				params.put("query", q);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		public final SearchQuery fromJson(JSONObject obj)
		{
			try
			{
				// Each key of obj overwrites any key of the same name here; the method returns
				// this so calls can be chained.
				for (Iterator<String> it = obj.keys(); it.hasNext();)
				{
					String k = it.next();
					params.put(k, obj.get(k));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return this;
		}

		@Override
		public final String toString()
		{
			return params.toString();
		}

		public final String getQuery()
		{
			// optString returns an empty string when no query key is set, for example after the
			// no-argument constructor.
			return params.optString("query");
		}
	}
}
