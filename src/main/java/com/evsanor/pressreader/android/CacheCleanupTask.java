/*
 * Prunes on-disk caches as a background task started from the splash screen. The temp cache is
 * wiped first. Then, only when the library holds items, cached files are removed for items whose
 * download began over seven days ago, and both storage roots are swept of year folders and issue
 * folders. Those folders are picked by filters built from the current year and from the library's
 * issue dirs. The store thumbnail cache is cleaned last, whatever the library holds.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.CachedFileFilter;
import com.evsanor.pressreader.android.core.server.ExpiredFileCleaner;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.server.IssueDirFilter;
import com.evsanor.pressreader.android.core.server.YearDirFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class CacheCleanupTask
  extends TaskExecutor.Task
{
  final SplashActivity activity;
  
  CacheCleanupTask(SplashActivity paramSplashActivity, String paramString)
  {
    super(paramString);
    activity = paramSplashActivity;
  }
  
  @Override
  public final void run()
  {
    DataStorageHelper.deleteRecursive(DataStorageHelper.getCacheDirFor("temp"));
    List<MyLibraryItem> localItems = PressReaderApplication.instance.getLibrary().getItems();
    // With an empty library no issue dirs are collected, so the root sweeps below are skipped
    // entirely.
    if (!localItems.isEmpty())
    {
      List localIssueDirs = new ArrayList();
      Calendar localCalendar = Calendar.getInstance();
      // The cutoff is seven days before now.
      localCalendar.add(Calendar.DATE, -7);
      Date localDate = localCalendar.getTime();
      for (MyLibraryItem localMyLibraryItem : localItems)
      {
        // Every item's issue dir is gathered, stale or not, to build the IssueDirFilter used
        // later.
        localIssueDirs.add(localMyLibraryItem.getIssueDir(false));
        // Example: a download started ten days ago is before the cutoff and loses its cached
        // files; one started three days ago keeps them. Items with no start date are left alone.
        if ((localMyLibraryItem.getDownloadStartDate() != null) && (localMyLibraryItem.getDownloadStartDate().before(localDate)))
        {
          File[] arrayOfFile = localMyLibraryItem.getWorkDir().listFiles(new CachedFileFilter());
          // listFiles returns null when the work dir is missing or unreadable.
          if (arrayOfFile != null) {
            for (File localFile : arrayOfFile) {
              DataStorageHelper.deleteRecursive(localFile);
            }
          }
        }
      }
      // The selected directory may be null or absent; such roots are skipped below.
      File[] localRoots = { DataStorageHelper.getStorageDir(true), PressReaderApplication.instance.getSettings().selectedDir };
      for (int i = 0; i < 2; i++)
      {
        File localRoot = localRoots[i];
        if ((localRoot != null) && (localRoot.exists()))
        {
          // In 2024 the list runs 2019 to 2028.
          int year = Calendar.getInstance().get(Calendar.YEAR);
          List localYears = new ArrayList();
          // years from five before to four after the current one
          for (int j = -5; j < 5; j++) {
            localYears.add(String.valueOf(year + j));
          }
          if (localRoot.exists())
          {
            File[] arrayOfFile = localRoot.listFiles(new YearDirFilter(localYears));
            for (File localFile : arrayOfFile) {
              DataStorageHelper.deleteRecursive(localFile);
            }
          }
          File localIssues = new File(localRoot, "issues");
          if (localIssues.exists())
          {
            File[] arrayOfFile = localIssues.listFiles(new IssueDirFilter(localIssueDirs));
            for (File localFile : arrayOfFile) {
              DataStorageHelper.deleteRecursive(localFile);
            }
          }
        }
      }
    }
    // A fresh seven-day cutoff, in milliseconds, is computed here because the earlier one exists
    // only inside the non-empty branch.
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.add(Calendar.DATE, -7);
    ExpiredFileCleaner.clean(DataStorageHelper.getCacheDirFor("store_thumbnail"), localCalendar.getTimeInMillis());
  }
}
