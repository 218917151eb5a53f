/*
 * On the UI thread, shows the given search query in the library's article view and then refreshes
 * the library view so it reflects the search.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchResultRunnable
  implements Runnable
{
  final SearchResultListener listener;
  final SearchDatabase.SearchQuery result;
  
  SearchResultRunnable(SearchResultListener paramSearchResultListener, SearchDatabase.SearchQuery paramSearchQuery)
  {
    listener = paramSearchResultListener;
    result = paramSearchQuery;
  }
  
  @Override
  public final void run()
  {
    listener.library.articleView.showSearch(result);
    listener.library.refreshView();
  }
}
