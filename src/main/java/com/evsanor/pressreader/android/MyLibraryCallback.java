/*
 * Applies MyLibrary list events to the layouts held in the library's view flipper. The flipper's
 * first child is the main list. A filter adds one second layout and turns tabs on, while entering
 * edit mode removes every extra layout again. Most handlers act on the current view and require it
 * to be a MyLibraryLayout.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.view.View;

import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryFilterAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

final class MyLibraryCallback
  extends MyLibraryActionHandler
{
  final MyLibrary library;
  
  MyLibraryCallback(MyLibrary paramMyLibrary, Activity paramActivity)
  {
    super(paramActivity);
    library = paramMyLibrary;
  }
  
  @Override
  public final void onDataChanged()
  {
    ((MyLibraryLayout)library.viewFlipper.getCurrentView()).setLoadingState(false, false);
  }
  
  @Override
  public final void onEditModeChanged(boolean paramBoolean)
  {
    // prepareRefresh runs first, whichever way the mode changes.
    library.prepareRefresh();
    if (paramBoolean) {
      // Removes children from the end until one remains; with three children, index 2 and then
      // index 1 go, and the view refreshes after each removal.
      while (library.viewFlipper.getChildCount() > 1)
      {
        View localView = library.viewFlipper.getChildAt(library.viewFlipper.getChildCount() - 1);
        library.setTabsEnabled(false);
        library.viewFlipper.removeView(localView);
        library.refreshView();
      }
    }
    ((MyLibraryLayout)library.viewFlipper.getCurrentView()).initTooltip();
  }
  
  @Override
  public final void onItemsChanged()
  {
    ((MyLibraryLayout)library.viewFlipper.getCurrentView()).configureList();
  }
  
  @Override
  public final void onFilterChanged(MyLibraryFilterAdapter.ListRow paramListRow)
  {
    // At most one filtered layout is kept: with two or more children, the new filter is ignored.
    if (library.viewFlipper.getChildCount() < 2)
    {
      MyLibraryLayout localMyLibraryLayout = library.createLayout(paramListRow.publication.getTitle(), paramListRow.publication.getCid());
      library.viewFlipper.addView(localMyLibraryLayout);
      library.setTabsEnabled(true);
    }
  }
  
  @Override
  public final void onVisibilityChanged(boolean paramBoolean)
  {
    int i = 0;
    while (i < library.viewFlipper.getChildCount())
    {
      View localView = library.viewFlipper.getChildAt(i);
      // Children that are not MyLibraryLayout are skipped. Becoming visible refreshes the adapters
      // that exist; becoming hidden clears the loading state.
      if ((localView instanceof MyLibraryLayout))
      {
        MyLibraryLayout localMyLibraryLayout = (MyLibraryLayout)localView;
        if (paramBoolean)
        {
          MyLibraryAdapter localMyLibraryAdapter = localMyLibraryLayout.getAdapter();
          if (localMyLibraryAdapter != null) {
            localMyLibraryAdapter.refresh();
          }
        }
        else
        {
          localMyLibraryLayout.setLoadingState(false, false);
        }
      }
      i += 1;
    }
  }
}
