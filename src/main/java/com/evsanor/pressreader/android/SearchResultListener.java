/*
 * Accepts a search query for MyLibrary only when a current layout exists. It then posts
 * SearchResultRunnable to the UI thread and returns true; otherwise it does nothing and returns
 * false.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchResultListener
  implements SearchController.SearchResultCallback
{
  final MyLibrary library;
  
  SearchResultListener(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  public final boolean onQuery(SearchDatabase.SearchQuery paramSearchQuery)
  {
    if (library.currentLayout != null)
    {
      library.runOnUiThread(new SearchResultRunnable(this, paramSearchQuery));
      return true;
    }
    return false;
  }
}
