package com.evsanor.pressreader.android.search;

import android.app.Activity;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Search processing layer between the UI and the search database.
 */
public final class SearchController
{
	/**
	 * Optional hook, told after each recorded query; left unset, only the history is saved.
	 */
	public SearchResultCallback		resultCallback;
	SearchResults					results		= new SearchResults();
	private SearchRunnable			searchTask;
	private final SearchLock		searchLock	= new SearchLock();
	final Activity					activity;

	private static final Object		lock		= new Object();
	/**
	 * Created lazily by the first search and shared by every controller, so all searches run one
	 * at a time on a single executor.
	 */
	private static volatile TaskExecutor	searchExecutor;

	public SearchController(Activity a)
	{
		activity = a;
	}

	/**
	 * Registers query when a service search is initiated.
	 * 
	 * @param query The query to save.
	 */
	public final void recordSearch(SearchDatabase.SearchQuery query)
	{
		PressReaderApplication.instance.getSearchDatabase().saveHistory(query.getQuery());
		if (resultCallback != null)
		{
			resultCallback.onQuery(query);
		}
	}

	/**
	 * Finds articles which match a query in the local index.
	 * 
	 * @param query The query to use.
	 * @return A list of articles, might be empty, but never null.
	 */
	public static List<Article> searchArticles(SearchDatabase.SearchQuery query)
	{
		List<Article> list = new ArrayList<Article>();
		try
		{
			// findArticles is read as a cursor: each call returns the next row and null ends the
			// loop; closeArticles in the finally releases it even when a row throws.
			for (;;)
			{
				HashMap<String, String> res = PressReaderApplication.instance.getSearchDatabase().findArticles(query);
				if (res == null)
				{
					break;
				}
				final String articleId = res.get("article_id");
				final String issueId = res.get("issue_id");
				MyLibraryItem i = PressReaderApplication.instance.getLibrary().findItem(issueId);
				if (i == null)
				{
					continue;
				}
				// The layout is loaded on demand and cached on the library item, so later searches
				// skip the load; items whose layout cannot load are skipped.
				if (i.layout == null)
				{
					i.layout = Issue.load(i);
				}
				if (i.layout == null)
				{
					continue;
				}
				// UUID.fromString throws IllegalArgumentException on a malformed id, which ends
				// the whole search rather than skipping the row.
				Article article = i.layout.getArticle(UUID.fromString(articleId));
				if (article != null)
				{
					list.add(article);
				}
			}
		}
		finally
		{
			PressReaderApplication.instance.getSearchDatabase().closeArticles();
		}
		return list;
	}

	public static final class LibraryCounts
	{
		public int	total;
		public int	sameIssue;
		public int	sameCid;
	}

	/**
	 * Calculates number of matches within the same library categories (same
	 * year, same issue)
	 * 
	 * @param query The query to use.
	 * @return Match counts in several categories of library.
	 */
	public static LibraryCounts countLibraryMatches(SearchDatabase.SearchQuery query)
	{
		LibraryCounts counts = new LibraryCounts();
		MyLibraryItem current = PressReaderApplication.instance.getLibrary().currentItem;
		try
		{
			// Every row counts toward total; sameIssue and sameCid need a current library item.
			for (;;)
			{
				HashMap<String, String> res = PressReaderApplication.instance.getSearchDatabase().findArticles(query);
				if (res == null)
				{
					break;
				}
				++counts.total;
				if (current == null)
				{
					continue;
				}
				String issueId = res.get("issue_id");
				if (current.getIssueId().equals(issueId))
				{
					++counts.sameIssue;
				}
				// The issue id begins with the title's cid.
				if (current.getCid().equals(issueId.substring(0, 4)))
				{
					++counts.sameCid;
				}
			}
		}
		finally
		{
			PressReaderApplication.instance.getSearchDatabase().closeArticles();
		}
		return counts;
	}

	public static void clearSearchData()
	{
		PressReaderApplication.instance.getSearchDatabase().clear();
	}

	public static final class SearchResults
	{
		public String					query;
		List<SearchDatabase.SearchSuggestion>	publications	= new ArrayList<SearchDatabase.SearchSuggestion>();
		List<SearchDatabase.SearchSuggestion>	history			= new ArrayList<SearchDatabase.SearchSuggestion>();
		List<SearchDatabase.SearchSuggestion>	suggestions		= new ArrayList<SearchDatabase.SearchSuggestion>();
		int								publicationCount;

		public SearchResults()
		{
		}

		public SearchResults(String query, int publicationCount, List<SearchDatabase.SearchSuggestion> publications, List<SearchDatabase.SearchSuggestion> history, List<SearchDatabase.SearchSuggestion> suggestions)
		{
			this.query = query;
			this.publicationCount = publicationCount;
			this.publications = publications;
			this.history = history;
			this.suggestions = suggestions;
		}
	}

	public static final class SearchLock
	{
	}

	/**
	 * Marks the running task cancelled; the task stops at its next cancellation check.
	 */
	public final synchronized void cancelSearch()
	{
		if (searchTask != null)
		{
			searchExecutor.cancel(searchTask);
		}
	}

	public final synchronized void search(SearchListener listener, String query)
	{
		// Only one search is live per controller: the previous task is cancelled before the new
		// one is queued.
		if (searchTask != null)
		{
			searchExecutor.cancel(searchTask);
		}
		if (searchExecutor == null)
		{
			searchExecutor = new TaskExecutor("SearchController", 1, 1);
		}
		searchTask = new SearchRunnable(listener, query);
		searchExecutor.submit(searchTask);
	}

	final class SearchRunnable extends TaskExecutor.Task
	{
		private final String	query;
		final SearchListener	listener;

		public SearchRunnable(SearchListener listener, String query)
		{
			super("SearchController SearchRunnable");
			this.query = query;
			this.listener = listener;
		}

		/**
		 * Adds and queries a new suggestion by its title, keeping the list
		 * ordered by descending result count.
		 * 
		 * @param list A list to include the newly queried suggestion.
		 * @param title The suggestion title.
		 */
		private void addSuggestion(List<SearchDatabase.SearchSuggestion> list, String title)
		{
			if ((title == null) || (title.length() == 0))
			{
				return;
			}
			SearchDatabase.SearchSuggestion k = new SearchDatabase.SearchSuggestion(title);
			if (list.contains(k))
			{
				return;
			}
			k.count = PressReaderApplication.instance.getSearchDatabase().countResults(new SearchDatabase.SearchQuery(title));

			if (k.count <= 0)
			{
				return;
			}
			for (int i = 0, sz = list.size(); i < sz; ++i)
			{
				if (list.get(i).count < k.count)
				{
					list.add(i, k);
					return;
				}
			}
			list.add(k);
		}

		@Override
		public final void run()
		{
			ArrayList<SearchDatabase.SearchSuggestion> titleSuggestions = new ArrayList<SearchDatabase.SearchSuggestion>();
			List<SearchDatabase.SearchSuggestion> history = new ArrayList<SearchDatabase.SearchSuggestion>();
			List<SearchDatabase.SearchSuggestion> publications = new ArrayList<SearchDatabase.SearchSuggestion>();

			// The static lock keeps database cursor reads from overlapping between controllers.
			synchronized (lock)
			{
				// Title suggestions and the catalog lookup need at least three characters; history
				// is searched for any length.
				if (query.length() > 2)
				{
					try
					{
						for (;;)
						{
							// Cancellation is checked before each cursor row so a superseded
							// search stops early without publishing results.
							if (cancelled.get())
							{
								return;
							}
							HashMap<String, String> res = PressReaderApplication.instance.getSearchDatabase()
									.findSuggestions(new SearchDatabase.SearchQuery(query));
							if ((res == null) || res.isEmpty())
							{
								break;
							}
							addSuggestion(titleSuggestions, res.get("psuggestion"));
							addSuggestion(titleSuggestions, res.get("suggestion"));
						}
					}
					finally
					{
						PressReaderApplication.instance.getSearchDatabase().closeSuggestions();
					}
				}
				try
				{
					for (;;)
					{
						if (cancelled.get())
						{
							return;
						}
						HashMap<String, String> res = PressReaderApplication.instance.getSearchDatabase()
								.findHistory(new SearchDatabase.SearchQuery(query));
						if ((res == null) || res.isEmpty())
						{
							break;
						}
						history.add(new SearchDatabase.SearchSuggestion(res.get("history_text")));
					}
				}
				finally
				{
					PressReaderApplication.instance.getSearchDatabase().closeHistory();
				}
			}
			// Stays null when the catalog is not queried, which reports a publication count of 0.
			List<Publication> matchedPubs = null;
			List<Service> services = PressReaderApplication.instance.getServiceManager().getServices(true, false);
			if ((query.length() > 2) && (services.isEmpty() == false))
			{
				NewspaperFilter nf = new NewspaperFilter(NewspaperFilter.FilterType.All, null);
				nf.title = query.toLowerCase();
				nf.services = services;

				matchedPubs = PressReaderApplication.instance.getNewspaperDao().getNewspapers(nf);

				// keep only the publications accepted by matchesTitle
				List<Publication> filteredPubs = new LinkedList<Publication>();
				for (Publication match : matchedPubs)
				{
					if (cancelled.get())
					{
						return;
					}
					if (matchesTitle(query, match))
					{
						filteredPubs.add(match);
					}
				}

				IssueDateComparator comp = new IssueDateComparator(filteredPubs);
				Collections.sort(filteredPubs, comp);

				for (Publication match : filteredPubs)
				{
					MyLibraryItem libItem = comp.getLibraryItem(match);
					publications.add(new SearchDatabase.SearchSuggestion(match.cid, match.title, libItem == null ? null : libItem.getDate()));
				}

			}

			if (!cancelled.get())
			{
				// publicationCount is the catalog match count before matchesTitle filtering, so it
				// can exceed the listed publications.
				SearchController.this.results = new SearchResults(query, matchedPubs == null ? 0 : matchedPubs.size(), publications, history, titleSuggestions);
				// The listener runs on the UI thread; results is replaced as a whole, not edited
				// in place.
				activity.runOnUiThread(new NotifyListenerRunnable(this));
			}
		}
	}

	/**
	 * Filter inaccurate matches in service titles (e.g. "The San Francisco San"
	 * is not acceptable if the user input is "The San Franc")
	 * 
	 * @param query User input
	 * @param pub Checked match
	 * @return True if the supplement name of the publication starts with at
	 *         least one word of the user input, otherwise false. Always true
	 *         for publications without a parent.
	 */
	static boolean matchesTitle(String query, Publication pub)
	{
		if (pub.hasParent() == false)
		{
			return true;
		}
		// Hyphens count as word breaks, so "San-Franc" checks "San" and "Franc".
		for (String word : query.replace("-", " ").split(" "))
		{
			word = word.trim();
			if ((word.length() != 0) && pub.supplementName.toLowerCase().startsWith(word.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A helper comparator to detect most recent issue among all filtered
	 * publications.
	 */
	private static final class IssueDateComparator implements Comparator<Object>
	{
		private final List<MyLibraryItem> libraryItems;
		private final Hashtable<Publication, MyLibraryItem> itemsByPublication;

		public IssueDateComparator(List<Publication> filter)
		{
			libraryItems = PressReaderApplication.instance.getLibrary().getItems();
			itemsByPublication = new Hashtable<Publication, MyLibraryItem>();
			for (Publication pub: filter)
			{
				MyLibraryItem item = findLatestItem(pub);
				if (item != null)
				{
					itemsByPublication.put(pub, item);
				}
			}
		}

		public final MyLibraryItem getLibraryItem(Publication pub)
		{
			return itemsByPublication.get(pub);
		}

		@Override
		public final int compare(Object obj1, Object obj2)
		{
			// Arguments are swapped so items sort newest first: publications with a library item
			// come first by download start date, then favorites, higher rate, and title in reverse
			// order ignoring case.
			Publication a1 = (Publication) obj1;
			Publication a2 = (Publication) obj2;
			MyLibraryItem lhs = getLibraryItem(a2);
			MyLibraryItem rhs = getLibraryItem(a1);
			if ((lhs != null) && (rhs != null) && (lhs.getDownloadStartDate() != null) && (rhs.getDownloadStartDate() != null))
			{
				return lhs.getDownloadStartDate().compareTo(rhs.getDownloadStartDate());
			}
			else if ((lhs == null) && (rhs != null))
			{
				return -1;
			}
			else if ((lhs != null) && (rhs == null))
			{
				return 1;
			}
			else if ((lhs != null) && (lhs.getDownloadStartDate() != rhs.getDownloadStartDate()))
			{
				return (lhs.getDownloadStartDate() == null) ? -1 : 1;
			}
			else if (a2.favorite != a1.favorite)
			{
				return a2.favorite ? 1 : -1;
			}
			else if (a2.rate != a1.rate)
			{
				return (a2.rate > a1.rate) ? 1 : -1;
			}
			return a2.title.compareToIgnoreCase(a1.title);
		}

		private MyLibraryItem findLatestItem(Publication filter)
		{
			MyLibraryItem latest = null;
			for (MyLibraryItem item: libraryItems)
			{
				// Library items are matched by comparing getCid() with the publication cid; the
				// one with the latest non-null download start date wins, otherwise the first match
				// stays.
				if (item.getCid().equals(filter.cid))
				{
					if (latest == null)
					{
						latest = item;
					}
					if ((item.getDownloadStartDate() != null) && ((latest.getDownloadStartDate() == null) || (latest.getDownloadStartDate().before(item.getDownloadStartDate()))))
					{
						latest = item;
					}
				}
			}
			return latest;
		}
	}

	public interface SearchListener
	{
		public void updateSuggestions();
	}

	public interface SearchResultCallback
	{
		public boolean onQuery(SearchDatabase.SearchQuery query);
	}
}
