/*
 * Reconfigures the list of every layout in the MyLibrary view flipper; each child must be a
 * MyLibraryLayout, because the cast is unchecked.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

final class RefreshLayoutsRunnable
  implements Runnable
{
  final MyLibrary library;
  
  RefreshLayoutsRunnable(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  public final void run()
  {
    int i = 0;
    while (i < library.viewFlipper.getChildCount())
    {
      ((MyLibraryLayout)library.viewFlipper.getChildAt(i)).configureList();
      i += 1;
    }
  }
}
