/*
 * Home-screen widget that shows one issue from the library's latest-issues list as a cover with a
 * title, plus previous and next buttons that cycle through that list. onUpdate and refreshAll
 * start at the last entry of the list. The widget's own broadcasts (.OPEN, .NEXT, .PREV) carry the
 * widget id and usually the issue id, and come back through onReceive, which either opens the app
 * or redraws with the neighbouring issue. updateWidget does all the drawing and rebinds every
 * click target, so each redraw also refreshes the pending intents. While widgets are enabled, an
 * observer on the catalog uri calls refreshAll when the catalog changes.
 */
package com.evsanor.pressreader.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.RemoteViews;

import com.evsanor.pressreader.android.core.graphics.ImageResize;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.File;
import java.util.List;

public class MyLibraryWidgetProvider extends AppWidgetProvider {
   /**
    * Plastic bag frame, loaded and mutated once and then shared by all later widget redraws in the
    * process.
    */
   private static volatile Drawable placeholderDrawable = null;
   private ContentObserver observer;

   @Override
   public void onEnabled(Context context) {
      super.onEnabled(context);
      // The null check keeps this provider instance from registering a second observer; the
      // observer watches catalogUri without descendants.
      if(this.observer == null) {
         this.observer = new MyLibraryWidgetObserver(this, new Handler());
         PressReaderApplication.instance.getContentResolver().registerContentObserver(MyLibraryCatalog.catalogUri, false, this.observer);
      }

   }

   @Override
   public void onDisabled(Context context) {
      super.onDisabled(context);
      if(this.observer != null) {
         PressReaderApplication.instance.getContentResolver().unregisterContentObserver(this.observer);
      }

   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String issueId = intent.getStringExtra(".ISSUE_ID");
      String action = intent.getAction();
      // A locked, available issue opens the reader on its download id. An unlocked, available one
      // becomes the current item and opens the library on its issue id. Anything else opens the
      // main screen.
      if(action.equals(".OPEN")) {
         MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem(issueId);
         PendingIntent pendingIntent;
         if(item != null && item.isAvailable()) {
            if(item.isLocked()) {
               // Each pending intent can be sent only once.
               pendingIntent = PendingIntent.getActivity(PressReaderApplication.instance, 0, PressReaderApplication.instance.getIntentFactory().createReaderIntent().putExtra("issue_id", item.getDownloadId()), PendingIntent.FLAG_ONE_SHOT);
            } else {
               item.selectAsCurrent();
               // An existing library screen is reused rather than stacked.
               pendingIntent = PendingIntent.getActivity(PressReaderApplication.instance, 0, PressReaderApplication.instance.getIntentFactory().myLibraryIntent().putExtra("FORCE_MYLIBRARY", true).putExtra("issue_id", item.getIssueId()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_ONE_SHOT);
            }
         } else {
            PressReaderApplication appContext = PressReaderApplication.instance;
            PressReaderApplication.instance.getIntentFactory();
            pendingIntent = PendingIntent.getActivity(appContext, 0, IntentFactory.createMainIntent(), PendingIntent.FLAG_ONE_SHOT);
         }

         if(pendingIntent != null) {
            try {
               // The pending intent is sent at once from this broadcast instead of being handed to
               // another component.
               pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
               e.printStackTrace();
            }
         }
      } else {
         MyLibraryItem target;
         int widgetId;
         List issues;
         int index;
         // .NEXT finds the shown issue in the latest list and takes the following one, wrapping
         // from last to first: with A, B, C showing C, the target is A.
         if(action.equals(".NEXT")) {
            issues = PressReaderApplication.instance.getLibrary().getLatestIssues();
            target = null;

            // There is no break, so if an issue id occurs twice the last match wins.
            for(index = 0; index < issues.size(); ++index) {
               if(((MyLibraryItem)issues.get(index)).getIssueId().equals(issueId)) {
                  if(index == issues.size() - 1) {
                     target = (MyLibraryItem)issues.get(0);
                  } else {
                     target = (MyLibraryItem)issues.get(index + 1);
                  }
               }
            }

            // Without a widget id extra, 0 is used.
            widgetId = intent.getIntExtra("appWidgetId", 0);
            // The widget is redrawn only if the shown issue was found, or if the list is empty,
            // which draws the splash state. An issue id no longer in the list leaves the widget as
            // it is.
            if(target != null || issues.size() == 0) {
               updateWidget(context, AppWidgetManager.getInstance(context), widgetId, target);
            }
         } else if(action.equals(".PREV")) {
            issues = PressReaderApplication.instance.getLibrary().getLatestIssues();
            target = null;

            for(index = 0; index < issues.size(); ++index) {
               if(((MyLibraryItem)issues.get(index)).getIssueId().equals(issueId)) {
                  if(index == 0) {
                     target = (MyLibraryItem)issues.get(issues.size() - 1);
                  } else {
                     target = (MyLibraryItem)issues.get(index - 1);
                  }
               }
            }

            widgetId = intent.getIntExtra("appWidgetId", 0);
            if(target != null || issues.size() == 0) {
               updateWidget(context, AppWidgetManager.getInstance(context), widgetId, target);
            }
         }
      }

      // The base class still runs, so the standard widget broadcasts reach onUpdate, onEnabled and
      // onDisabled.
      super.onReceive(context, intent);
   }

   @Override
   public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      int count = widgetIds.length;

      for(int index = 0; index < count; ++index) {
         int widgetId = widgetIds[index];
         // Each listed widget is reset to the last entry of the latest list, or to the splash
         // state when the list is empty; the list is fetched again for every widget.
         List issues = PressReaderApplication.instance.getLibrary().getLatestIssues();
         MyLibraryItem item = null;
         if(issues.size() > 0) {
            item = (MyLibraryItem)issues.get(issues.size() - 1);
         }

         updateWidget(context, manager, widgetId, item);
      }

      super.onUpdate(context, manager, widgetIds);
   }

   private static void updateWidget(Context context, AppWidgetManager manager, int widgetId, MyLibraryItem item) {
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mylibrary_widget);
      // Both arrows start hidden and are shown near the end only when the latest list holds more
      // than one issue.
      views.setViewVisibility(R.id.widget_next, 8);
      views.setViewVisibility(R.id.widget_prev, 8);
      if(item != null) {
         views.setViewVisibility(R.id.widget_item_splash, 8);
         views.setViewVisibility(R.id.widget_item, 0);
      } else {
         views.setViewVisibility(R.id.widget_item_splash, 0);
         views.setViewVisibility(R.id.widget_item, 8);
         views.setTextViewText(R.id.widget_title, context.getString(R.string.app_label));
      }

      Intent clickIntent;
      // Any Throwable while loading or drawing the cover only skips the image update; the title
      // below is still set.
      if(item != null && item.hasThumbnail()) {
         try {
            int width = context.getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.widget_mylibrary_height);
            Bitmap cover = null;
            // The scaled copy is only used when the native resize library has loaded; otherwise
            // the full thumbnail is decoded directly.
            if(ImageResize.nativeLoaded) {
               // Keep a copy of the cover scaled to the widget width next to the thumbnail
               File scaledFile = new File(item.getThumbnailFile().getParentFile(), "widget_" + width + ".jpg");
               // The file name carries the width, so a new widget width produces a new copy, while
               // an existing copy is reused as it is.
               if(!scaledFile.exists()) {
                  Bitmap original = BitmapFactory.decodeFile(item.getThumbnailFile().getAbsolutePath());
                  if(original != null) {
                     // The height keeps the aspect ratio in integer arithmetic: a 600 by 900
                     // thumbnail scaled to width 200 gets 900 * 200 / 600 = 300.
                     PageBitmaps.resizeToFile(original, width, original.getHeight() * width / original.getWidth(), scaledFile);
                  }
               }

               if(scaledFile.exists()) {
                  try {
                     cover = BitmapFactory.decodeFile(scaledFile.getAbsolutePath());
                  } catch (Throwable e) {
                  }
               }
            }

            // Falls back to the full thumbnail when there is no scaled copy or decoding it threw.
            if(cover == null) {
               cover = BitmapFactory.decodeFile(item.getThumbnailFile().getAbsolutePath());
            }

            // The widget image always has the fixed widget size and is filled dark grey first;
            // RGB_565 gives it no alpha channel.
            Bitmap widgetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(widgetBitmap);
            Paint backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(Color.parseColor("#484848"));
            backgroundPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new Rect(0, 0, width, height), backgroundPaint);
            if(cover == null) {
               views.setImageViewBitmap(R.id.widget_item, widgetBitmap);
            } else {
               Paint coverPaint = new Paint();
               coverPaint.setAntiAlias(true);
               coverPaint.setFilterBitmap(true);
               Rect targetRect = new Rect(0, 0, width, height);
               // Unread issues that are not locked are drawn inside the plastic bag frame
               if(!item.isMarkedRead() && !item.isLocked()) {
                  if(placeholderDrawable == null) {
                     placeholderDrawable = context.getResources().getDrawable(R.drawable.plasticbag).mutate();
                  }

                  // In the bag frame the cover is inset by 8 pixels at left, top and right but not
                  // at the bottom, while the frame itself covers the whole widget.
                  targetRect.left += 8;
                  targetRect.top += 8;
                  targetRect.right -= 8;
                  placeholderDrawable.setBounds(0, 0, width, height);
                  placeholderDrawable.draw(canvas);
               }

               Rect sourceRect = new Rect();
               sourceRect.right = cover.getWidth();
               // Only the top of a proportionally taller cover is drawn: the source height is the
               // target height divided by the width scale. For example, a 200 by 400 cover into a
               // 184 by 240 rect scales by 0.92, so 240 / 0.92 gives 260 rows and the rest is cut
               // off. A shorter cover keeps its full height and is stretched.
               sourceRect.bottom = (int)Math.min(cover.getHeight(), targetRect.height() / (targetRect.width() * 1.0F / sourceRect.width()));
               canvas.drawBitmap(cover, sourceRect, targetRect, coverPaint);
               // The cover is recycled straight away, since only widgetBitmap is handed to the
               // views.
               cover.recycle();
            }

            views.setImageViewBitmap(R.id.widget_item, widgetBitmap);
         } catch (Throwable e) {
            e.printStackTrace();
         }

         views.setTextViewText(R.id.widget_title, item.getTitle());
         views.setViewVisibility(R.id.widget_title, 0);
      }

      // Only an available issue puts its issue id in the .OPEN click; otherwise the click carries
      // only the widget id.
      if(item != null && item.isAvailable()) {
         clickIntent = new Intent(context, MyLibraryWidgetProvider.class).setAction(".OPEN").putExtra("appWidgetId", widgetId).putExtra(".ISSUE_ID", item.getIssueId());
         // With the widget id as request code the extras of the newest intent replace those of
         // the matching pending intent of the same widget.
         views.setOnClickPendingIntent(R.id.widget_item, PendingIntent.getBroadcast(context, widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      } else {
         Intent openIntent = new Intent(context, MyLibraryWidgetProvider.class).setAction(".OPEN").putExtra("appWidgetId", widgetId);
         views.setOnClickPendingIntent(R.id.widget_item, PendingIntent.getBroadcast(context, widgetId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      }

      if(item != null) {
         // The item, next and previous broadcasts share the widget id as request code but have
         // different actions, so they remain three separate pending intents.
         int nextId = R.id.widget_next;
         clickIntent = new Intent(context, MyLibraryWidgetProvider.class).setAction(".NEXT").putExtra("appWidgetId", widgetId).putExtra(".ISSUE_ID", item.getIssueId());
         views.setOnClickPendingIntent(nextId, PendingIntent.getBroadcast(context, widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
         int prevId = R.id.widget_prev;
         Intent prevIntent = new Intent(context, MyLibraryWidgetProvider.class).setAction(".PREV").putExtra("appWidgetId", widgetId).putExtra(".ISSUE_ID", item.getIssueId());
         views.setOnClickPendingIntent(prevId, PendingIntent.getBroadcast(context, widgetId, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));
         if(PressReaderApplication.instance.getLibrary().getLatestIssues().size() > 1) {
            views.setViewVisibility(R.id.widget_next, 0);
            views.setViewVisibility(R.id.widget_prev, 0);
         }
      }

      manager.updateAppWidget(widgetId, views);
   }

   /**
    * Redraws every placed instance of this widget with the last latest issue. For an empty list it
    * builds the splash state directly and binds no click intents.
    */
   public static void refreshAll() {
      Context context = PressReaderApplication.instance.getApplicationContext();
      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, MyLibraryWidgetProvider.class));
      int count = widgetIds.length;

      for(int index = 0; index < count; ++index) {
         int widgetId = widgetIds[index];
         List issues = PressReaderApplication.instance.getLibrary().getLatestIssues();
         if(issues.size() > 0) {
            updateWidget(context, manager, widgetId, (MyLibraryItem)issues.get(issues.size() - 1));
         } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mylibrary_widget);
            views.setTextViewText(R.id.widget_title, context.getString(R.string.app_label));
            views.setViewVisibility(R.id.widget_next, 8);
            views.setViewVisibility(R.id.widget_prev, 8);
            views.setViewVisibility(R.id.widget_item_splash, 0);
            views.setViewVisibility(R.id.widget_item, 8);
            manager.updateAppWidget(widgetId, views);
         }
      }

   }
}
