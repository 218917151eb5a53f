/*
 * Whenever connectivity changes, in either direction, reconfigures the list of every layout in the
 * library's view flipper, not only the visible one.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

final class MyLibraryRefreshListener implements NetworkMonitor.NetworkStateListener {
   final MyLibrary library;

   MyLibraryRefreshListener(MyLibrary library) {
      this.library = library;
   }

   @Override
   public final void onConnectivityChanged(boolean connected) {
      int index = 0;

      while(true) {
         // An empty flipper returns on the first pass.
         if(index >= this.library.viewFlipper.getChildCount()) {
            return;
         }

         ((MyLibraryLayout)this.library.viewFlipper.getChildAt(index)).configureList();
         ++index;
      }
   }
}
