/*
 * Forwards article web view events to the MyLibrary screen: hiding an article rebuilds the options
 * menu and refreshes the view, a refresh clears the current layout's loading state, and showing an
 * article redraws the article view.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;

final class ArticleViewListener
  extends ArticleHtmlWebViewRoot.ArticleHtmlListener
{
  final MyLibrary library;
  
  ArticleViewListener(MyLibrary paramMyLibrary)
  {
    super();
    library = paramMyLibrary;
  }
  
  @Override
  public final void onHide()
  {
    library.supportInvalidateOptionsMenu();
    library.refreshView();
  }
  
  @Override
  public final void onRefresh()
  {
    // There may be no current layout, and then the loading reset is skipped.
    if (library.currentLayout != null) {
      library.currentLayout.setLoadingState(false, false);
    }
  }
  
  @Override
  public final void onShowArticle(Article paramArticle, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (library.articleView != null) {
      library.articleView.invalidate();
    }
  }
}
