/*
 * Wraps three SharedPreferences files: the main one named by the app config, "tips" for tips
 * already shown, and "newspaper_view" for per-publication page mode. A few values are also
 * mirrored in public fields that the constructor loads and the matching setters keep in step, and
 * the opinions sort is cached after its first read. Writes use apply, so the in-memory value
 * changes at once while the disk write happens later. Some setters have side effects: changing
 * auto delivery reschedules the download alarm and changing cleanup days runs library cleanup.
 */
package com.evsanor.pressreader.android.core.settings;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.Newsfeed;
import com.evsanor.pressreader.android.OpinionTrendsActivity;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter;

import java.io.File;
import java.util.List;

public class AppSettings {
	/**
	 * Delays in milliseconds: 0 (system), 15 s, 30 s, 1 min, 2 min and 5 min; index 5 is the
	 * default for postponeSleep, and the labels and index helpers below follow this order.
	 */
	public static final long[] SLEEP_DELAYS = new long[] { 0, 15000, 30000, 60000, 120000, 300000 };
	protected final SharedPreferences prefs;
	/**
	 * Tip id mapped to true once shown.
	 */
	protected final SharedPreferences tipPrefs;
	/**
	 * Holds only per-cid single-page flags that are switched on.
	 */
	protected final SharedPreferences viewPrefs;
	public boolean showHighlightFullScreen;
    public String pushId;
	public long postponeSleep;
	public File selectedDir;
	/**
	 * Set from FLAG_DEBUGGABLE; used only as the default for isDebugMode.
	 */
	private boolean debugBuild;
	/**
	 * Null until getOpinionsSort first runs or after reset.
	 */
	private OpinionTrendsActivity.SortMode opinionsSortCache;
	
	public AppSettings() {
        this.debugBuild = (PressReaderApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Mode 0 is MODE_PRIVATE.
		this.prefs = PressReaderApplication.instance.getSharedPreferences(
				PressReaderApplication.instance.getConfig().getPreferencesName(), 0);
		this.tipPrefs = PressReaderApplication.instance.getSharedPreferences(
				"tips", 0);
		this.viewPrefs = PressReaderApplication.instance.getSharedPreferences(
				"newspaper_view", 0);
		this.showHighlightFullScreen = this.prefs.getBoolean(
				"show_highlight_full_screen", true);
        this.pushId = this.prefs.getString("push_id", "");
		this.postponeSleep = this.prefs.getLong("postpone_sleep",
				SLEEP_DELAYS[5]);
		String selectedDirStr = this.prefs.getString("selected_dir", "");
		// A missing or empty stored path gives null.
		this.selectedDir = TextUtils.isEmpty(selectedDirStr) ? null
				: new File(selectedDirStr);
	}

	public final void updateRateVersion() {
		final String rv = PressReaderApplication.instance.deviceInfo.versionName;
		final String orv = this.prefs.getString("rate_version", "");
		// Runs only when the app version differs from the one last stored, so repeated calls
		// within one version do nothing.
		if (!rv.equals(orv)) {
			this.prefs.edit().putString("rate_version", rv).apply();

			// A stored answer of 1 is turned back into 2, which shouldAskRate treats as "ask"; any
			// other value stays as it was.
			if (this.prefs.getInt("rate_ask", 2) == 1) {
				this.prefs.edit().putInt("rate_ask", 2).apply();

			}
		}
	}
	
	/**
	 * Clears all three files and resets the mirrored fields to their constructor defaults, except
	 * pushId, which becomes null instead of "".
	 */
	public final void reset() {
		this.prefs.edit().clear().apply();
		this.tipPrefs.edit().clear().apply();
		this.viewPrefs.edit().clear().apply();
		this.showHighlightFullScreen = true;
		this.postponeSleep = SLEEP_DELAYS[5];
		this.selectedDir = null;
        this.opinionsSortCache = null;
        this.pushId = null;
	}

	public final NewspaperFilter.SortOrder getLocalStoreSort() {
        NewspaperFilter.SortOrder order = null;
		// Three-step fallback: stored name, then the resource string, then Rate; a stored name
		// that matches no constant, e.g. "Size", makes valueOf throw, which is caught and falls
		// through.
		if (this.prefs.contains("localstore_sort")
				&& !TextUtils.isEmpty(this.prefs.getString("localstore_sort",
						""))) {
			try {
				order = NewspaperFilter.SortOrder.valueOf(this.prefs
						.getString("localstore_sort", ""));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (order == null) {
			try {
				order = NewspaperFilter.SortOrder
						.valueOf(PressReaderApplication.instance
								.getString(R.string.local_store_sort_by));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (order == null)
			order = NewspaperFilter.SortOrder.Rate;
		return order;
	}

	public final void setLocalStoreSort(NewspaperFilter.SortOrder sort) {
		// sort must not be null.
		this.prefs.edit().putString("localstore_sort", sort.name()).apply();
	}
	
	public final SharedPreferences getPreferences() {
		return this.prefs;
	}

	public final boolean useInternalStorage() {
		return this.prefs.getBoolean("PressReader.UseInternalMemory", false);
	}

	public final void setUseInternalMemory(boolean value) {
		this.prefs.edit().putBoolean("PressReader.UseInternalMemory", value)
				.apply();
	}

	public final boolean isWifiOnly() {
		return this.prefs
				.getBoolean("data_access_wifi", true);
	}
	
	/**
	 * Tells an explicit choice apart from isWifiOnly's default of true.
	 */
	public final boolean hasDataAccessWifiSetting() {
		return this.prefs.contains("data_access_wifi"); 
	}
	
	public final void setWifiOnly(boolean value) {
		this.prefs.edit().putBoolean("data_access_wifi", value)
				.apply();
	}
	public final boolean isSmartZoom() {
		return this.prefs.getBoolean("smart_zoom",
				true);
	}

	public final void setSmartZoom(boolean value) {
		this.prefs.edit().putBoolean("smart_zoom", value)
				.apply();
	}

	public final boolean isTextMode() {
		// False whenever the config disables smart flow, whatever is stored; otherwise the stored
		// value, defaulting to the resource string, where "true" in any case gives true and
		// anything else false.
		return PressReaderApplication.instance.getConfig().isSmartFlowEnabled() && this.prefs
				.getBoolean(
						"new_article_view",
						Boolean.parseBoolean(PressReaderApplication.instance
								.getString(R.string.smart_flow_default)));
	}

	public final void setPostponeSleep(long value) {
		// Keeps the mirrored field and the stored value equal; getPostponeSleepIndex finds only
		// values listed in SLEEP_DELAYS.
		this.postponeSleep = value;
		this.prefs.edit().putLong("postpone_sleep", this.postponeSleep)
				.apply();
	}

	public final boolean hasNewArticleViewSetting() {
		return this.prefs.contains("new_article_view");
	}
	
	public final void setNewArticleView(boolean value) {
		this.prefs.edit().putBoolean("new_article_view", value)
				.apply();
	}

	public final boolean isSingleTapZoom() {
		return this.prefs.getBoolean("single_tap_zoom",
				true);
	}

	public final void setSingleTapZoom(boolean value) {
		this.prefs.edit().putBoolean("single_tap_zoom", value)
				.apply();
	}

	
	public boolean shouldShowTip(String id) {
		return !this.tipPrefs.getBoolean(id, false);
	}
	/**
	 * Static, so it checks the application's settings instance rather than any particular object.
	 * Ids already in the list or already shown are skipped and order is kept: tips [a] with ids
	 * [a, b, c] where c was shown ends as [a, b]. tips must not be null.
	 */
	public static void addUnique(List<String> tips, final String[] ids) {
		if (ids == null || ids.length <= 0)
			return;

		for (String id : ids)
			if (!tips.contains(id)) {
				if (PressReaderApplication.instance.getSettings().shouldShowTip(id))
					tips.add(id);
			}
	}

	public final void markTipsShown(List<String> tips) {
		if (tips == null)
			return;

		for (String tipId : tips)
			markTipShown(tipId);
	}

	public final void markTipShown(final String id) {
		this.tipPrefs.edit().putBoolean(id, true).apply();
	}

	public final void clearTips() {
		this.tipPrefs.edit().clear().apply();
	}

	public final boolean isAutoDeliveryEnabled() {
		return this.prefs.getBoolean("auto_delivery",
				false);
	}

	public final void setAutoDelivery(boolean value, boolean manually) {
		// Measured before the write, so the alarm is rescheduled only when the value really
		// changes.
		boolean changed = isAutoDeliveryEnabled() != value;
		// && binds tighter than ||: the write happens for a manual call, when nothing is stored
		// yet, or when the stored manual flag is false. Once a manual choice is stored, automatic
		// calls leave it alone; e.g. after a manual true, setAutoDelivery(false, false) does
		// nothing.
		if (manually
				|| !this.prefs.contains("auto_delivery")
				|| this.prefs.contains("auto_delivery_manually")
				&& !this.prefs.getBoolean("auto_delivery_manually",
						true)) {
			this.prefs.edit().putBoolean("auto_delivery_manually", manually)
					.putBoolean("auto_delivery", value).apply();

			if (changed)
				DownloadService.scheduleHourlyAlarm(true);
		}
	}

	public final int getCleanupDays() {
		// -1 when never set.
		return this.prefs.getInt("auto_cleanup", -1);
	}

	public final void setCleanupDays(int value) {
		// Cleanup runs only on a real change, so setting the same value again does no work.
		if (value != getCleanupDays()) {
			this.prefs.edit().putInt("auto_cleanup", value).apply();
			PressReaderApplication.instance.getLibrary().applyAutoCleanup();
		}
	}

	public final boolean isSinglePageMode(String cid) {
		return this.viewPrefs.getBoolean("single_page_mode_cid" + cid, false);
	}

	public final void setSinglePageMode(String cid, boolean value) {
		String key = "single_page_mode_cid" + cid;
		// False removes the key rather than storing false; both read back as false.
		if (value)
			this.viewPrefs.edit().putBoolean(key, value).apply();
		else
			this.viewPrefs.edit().remove(key).apply();
	}

	public final boolean isDebugMode() {
        // Falls back to whether the build is debuggable.
        return this.prefs.getBoolean("debug_mode", this.debugBuild);
	}
	
	public final void setDebugMode(boolean debugMode) {
		this.prefs.edit().putBoolean("debug_mode", debugMode).apply();
	}
	
	public final boolean isTtsEnabled() {
		return this.prefs.getBoolean("use_local_tts", true);
	}
	
	public final void setUseLocalTts(boolean enabled){
		this.prefs.edit().putBoolean("use_local_tts", enabled).apply();
	}
	
	public final String getServiceName() {
		return this.prefs.getString("debug_mode.server_mode", "Productive");
	}
	
	public final void setServiceName(String value) {
		this.prefs.edit().putString("debug_mode.server_mode", value).apply();
	}
	
	public final int getArticleZoomLevel() {
		return this.prefs.getInt("text_view_scale", 2);
	}
	
	public final void setArticleZoomLevel(int value) {
		this.prefs.edit().putInt("text_view_scale", value).apply();
	}

	public final boolean isCheckOldDataDir() {
		return this.prefs.getBoolean("check_old_data_dir", true);
	}
	
	public final void disableCheckOldDataDir() {
		this.prefs.edit().putBoolean("check_old_data_dir", false).apply();
	}

	public final void setSendCrashReport(boolean value) {
		this.prefs.edit().putBoolean("SEND_CRASH_REPORT", value).apply();
	}
	
	public final boolean isCrashReportAsked() {
		return this.prefs.getBoolean("SEND_CRASH_REPORT_ASKED", false);
	}

	public final void markCrashReportAsked() {
		this.prefs.edit().putBoolean("SEND_CRASH_REPORT_ASKED", true).apply();
	}
	
	/**
	 * extras is the key itself in the main preferences file.
	 */
	public final void putListMode(NewspapersBaseAdapter.ViewMode mode, String extras) {
		prefs.edit().putString(extras, mode.name()).apply();
	}

	public final NewspapersBaseAdapter.ViewMode getListMode(String extras, NewspapersBaseAdapter.ViewMode def) {
		// A stored name that matches no constant is removed and def is returned; def must not be
		// null.
		try {
			return NewspapersBaseAdapter.ViewMode.valueOf(prefs.getString(extras, def.name()));
		} catch (Throwable e) {
			prefs.edit().remove(extras).apply();
		}
		return def;
	}

    public final String getStartActivity() {
        // Default is a class name string: Newsfeed when defaultAppPanel is 0, MyLibrary otherwise.
        return prefs.getString("user_start_activity",
                PressReaderApplication.instance.getConfig().defaultAppPanel == 0
                        ? Newsfeed.class.getName() : MyLibrary.class.getName());
    }

    public final void setStartActivity(String activity) {
        setStartActivityWithAsk(activity, true);
    }

    public final void setStartActivityWithAsk(String activity, boolean markAsAsked) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_start_activity", activity);
        // Stores 0 under the ask key, which reads -1 when never set.
        if (markAsAsked)
            editor.putInt("user_start_activity_ask", 0);
        editor.apply();
    }

    public final int getStartActivityAsk() {
        return prefs.getInt("user_start_activity_ask", -1);
    }

    public final void setStartActivityAsk(int startActivityAsk) {
        prefs.edit().putInt("user_start_activity_ask", startActivityAsk).apply();
    }

	public final void setRateAsk(int ask) {
		// The time stamp starts the four-day wait that shouldAskRate checks.
		prefs.edit().putInt("rate_ask", ask)
                .putLong("rate_ask_date", System.currentTimeMillis())
		        .apply();
	}

	public final void setPlaybackRate(int value) {
		this.prefs.edit().putInt("playback_rate", value)
                .apply();
	}

	public final int getPlaybackRate() {
		return this.prefs.getInt("playback_rate", 20);
	}

	public final boolean shouldAskRate() {
        long date = prefs.getLong("rate_ask_date", 0L);
        // Four days is 345,600,000 ms; Math.abs counts a stamp in the future by its distance too.
        // E.g. a stamp three days old gives false whatever rate_ask holds.
        if (date == 0L || Math.abs(date - System.currentTimeMillis()) >= 4L * 24L * 60L * 60L * 1000L ) {
            // Only 2, also the default when unset, leads to asking.
            int rateAsk = prefs.getInt("rate_ask", 2);
            switch (rateAsk) {
                case 2:
                    return true;
            }
        }
        return false;
	}
	
	public final void setShowHighlightFullScreen(final boolean value) {
		this.showHighlightFullScreen = value;
		this.prefs.edit().putBoolean("show_highlight_full_screen", value)
				.apply();
	}

	public static CharSequence[] getPostponeSleepLabels() {
		CharSequence[] res = new CharSequence[SLEEP_DELAYS.length];
		for (int i = 0; i < SLEEP_DELAYS.length; i++) {
			// E.g. 15000 gives the seconds label with 15, 60000 the single-minute label, and
			// 120000 the minutes label with 2.
			if (SLEEP_DELAYS[i] == 0)
				res[i] = PressReaderApplication.instance
						.getString(R.string.postpone_sleep_system);
			else {
				long sec = SLEEP_DELAYS[i] / 1000;
				if (sec < 60)
					res[i] = PressReaderApplication.instance.getString(
							R.string.seconds, sec);
				else {
					int min = (int) (sec / 60);
					if (min == 1)
						res[i] = PressReaderApplication.instance
								.getString(R.string.minutes_one);
					else
						res[i] = PressReaderApplication.instance.getString(
								R.string.minutes, min);
				}
			}
		}
		return res;
	}

	public static int getPostponeSleepIndex() {
		for (int i = 0; i < SLEEP_DELAYS.length; i++)
			if (SLEEP_DELAYS[i] == PressReaderApplication.instance.getSettings()
					.postponeSleep)
				return i;
		// A value not in SLEEP_DELAYS maps to index 0, the system entry.
		return 0;
	}

	public final void setSelectedDir(File dir) {
		this.selectedDir = dir;
		if (selectedDir != null)
			this.prefs
					.edit()
					.putString("selected_dir", this.selectedDir.getAbsolutePath())
					.apply();
		else
			this.prefs.edit().remove("selected_dir").apply();
	}

	public final OpinionTrendsActivity.SortMode getOpinionsSort() {
        // After the first read the cached value is returned, so later edits made straight to the
        // preferences are not seen until reset clears the cache.
        OpinionTrendsActivity.SortMode order = opinionsSortCache;
        if (order == null) {
            if (this.prefs.contains("opinions_sort") && !TextUtils.isEmpty(this.prefs.getString("opinions_sort", ""))) {
                try {
                    order = OpinionTrendsActivity.SortMode.valueOf(this.prefs.getString("opinions_sort", ""));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (order == null) {
                // Used when nothing is stored or the stored name matches no constant.
                order = OpinionTrendsActivity.SortMode.TopGrowing;
            }
            opinionsSortCache = order;
        }
		return order;
	}

	public final void setOpinionsSort(OpinionTrendsActivity.SortMode sort) {
        opinionsSortCache = sort;
        // sort must not be null.
        this.prefs.edit().putString("opinions_sort", opinionsSortCache.name()).apply();
	}

    public final void setPushId(String value) {
        this.pushId=value;
        this.prefs.edit().putString("push_id", value).apply();
    }

    public final boolean isSubscriptionBookmarksAllowed(String cid) {
        return prefs.getBoolean("subscription_bookmarks_allowed_" + cid, false);
    }

    public final void setSubscriptionBookmarksAllowed(String cid, boolean allowed) {
        prefs.edit().putBoolean("subscription_bookmarks_allowed_" + cid, allowed).apply();
    }

	/**
	 * The most issues kept per publication; 0 or less keeps them all.
	 */
	public final int getDownloadsLimit() {
		return this.prefs.getInt("downloads_limit", 0);
	}

	public final boolean hideContacts() {
		return this.prefs.getBoolean("hide_contacts", false);
	}

	public final boolean isArticleModeEnabled() {
		return this.prefs.getBoolean("article_mode", false);
	}

	public final void setArticleModeEnabled(boolean value) {
		this.prefs.edit().putBoolean("article_mode", value).apply();
	}

	public final boolean isDeviceAccountSharingAllowed(String serviceName) {
		return prefs.getBoolean("device_account_sharing_allowed_" + serviceName, false);
	}

	public final boolean isImageDownloadDisabled() {
		return this.prefs.getBoolean("image_download_disabled", false);
	}

	public final boolean isOfflineReadingEnabled() {
		return this.prefs.getBoolean("offline_reading", true);
	}

	public final boolean isToolbarToggleEnabled() {
		return this.prefs.getBoolean("toolbar_toggle", true);
	}

	/**
	 * Checking "don't ask" stops the crash report question; unchecking keeps it coming.
	 */
	public final void setDontAsk(boolean value) {
		// Shares its key with markCrashReportAsked, so isCrashReportAsked reports this value.
		this.prefs.edit().putBoolean("SEND_CRASH_REPORT_ASKED", value).apply();
	}

	/**
	 * Set while every service but the default one is still to be removed.
	 */
	public final boolean isServiceCleanupPending() {
		return this.prefs.getBoolean("service_cleanup_pending", false);
	}

	/**
	 * Page tiles of 128 instead of 200 pixels.
	 */
	public final boolean useLowResolutionTiles() {
		return this.prefs.getBoolean("low_resolution_tiles", false);
	}

	public final void setHintCounter(int value) {
		this.prefs.edit().putInt("hint_counter", value).apply();
	}

	/**
	 * A new database holds no catalog rows, so the per-service catalog update stamps are dropped
	 * and the next update fetches the whole catalog.
	 */
	public final void onDatabaseCreate() {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Keys are matched by prefix and every removal goes through one editor, committed by a
		// single apply.
		for (String key : this.prefs.getAll().keySet())
			if (key.startsWith("CatalogUpdateDate_") || key.startsWith("ItemsUpdateDate_") || key.startsWith("ITEMS_UPDATE_DATE_LANGUAGE_"))
				editor.remove(key);
		editor.apply();
	}

	/**
	 * After a schema upgrade the catalog is fetched afresh, as for a new database.
	 */
	public final void onDatabaseUpgrade(SQLiteDatabase db) {
		onDatabaseCreate();
	}

	/**
	 * As putListMode, for any view mode enum.
	 */
	public final void saveViewMode(Enum<?> mode, String key) {
		prefs.edit().putString(key, mode.name()).apply();
	}

	/**
	 * As getListMode, for any view mode enum.
	 */
	public final <T extends Enum<T>> T getViewMode(String key, T def) {
		try {
			// getDeclaringClass also works for constants with their own bodies; def must not be
			// null, and a stored name that matches no constant is removed.
			return Enum.valueOf(def.getDeclaringClass(), prefs.getString(key, def.name()));
		} catch (Throwable e) {
			prefs.edit().remove(key).apply();
		}
		return def;
	}
}
