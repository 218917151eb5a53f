/*
 * Content observer that answers any change notification by redrawing every placed library widget
 * through MyLibraryWidgetProvider.refreshAll, whatever selfChange says.
 */
package com.evsanor.pressreader.android;

import android.database.ContentObserver;
import android.os.Handler;

final class MyLibraryWidgetObserver extends ContentObserver {
   final MyLibraryWidgetProvider widgetProvider;

   MyLibraryWidgetObserver(MyLibraryWidgetProvider widgetProvider, Handler handler) {
      super(handler);
      this.widgetProvider = widgetProvider;
   }

   @Override
   public final void onChange(boolean selfChange) {
      MyLibraryWidgetProvider.refreshAll();
   }
}
