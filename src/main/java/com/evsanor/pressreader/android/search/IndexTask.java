/*
 * Runs as a background task that sends the articles of every issue in the library to the search
 * database for indexing. Each library item's issue is loaded and its sections are walked in order,
 * skipping null sections and sections without articles. An article is indexed unless its id was
 * already recorded from an earlier article's chain in the same issue. An exception in one issue is
 * printed, and the loop moves on to the next library item.
 */
package com.evsanor.pressreader.android.search;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.ArrayList;
import java.util.List;

public final class IndexTask extends TaskExecutor.Task
{
	final SearchDatabase	database;

	public IndexTask(SearchDatabase anItem, String aTag)
	{
		super(aTag);
		database = anItem;
	}

	@Override
	public final void run()
	{
		try
		{
			SearchDatabase db = database;
			for (MyLibraryItem item : PressReaderApplication.instance.getLibrary().getItems())
			{
				Issue issue = Issue.load(item);
				try
				{
					// Holds the ids seen in this issue only; the list starts empty again for each
					// library item.
					List<String> aids = new ArrayList<String>();

					for (int s = 0, scount = issue.getSections().size(); s < scount; ++s)
					{
						PageInfo section = issue.getSection(s);
						if ((section == null) || (section.articles == null))
						{
							continue;
						}
						for (int k = 0, n = section.articles.size(); k < n; ++k)
						{
							Article a = section.articles.get(k);
							// For example, if article A's chain holds B, then B is skipped when
							// its own turn comes.
							if ((a == null) || aids.contains(a.getId()))
							{
								continue;
							}
							for (Article aa : a.getChain(true))
							{
								final String id = aa.getId();
								if (!aids.contains(id))
								{
									aids.add(id);
								}
							}
							a.getId();
							db.indexArticle(a);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
