/*
 * Builds the settings list and the dialogs opened from it. onCreateView asks the host Settings
 * activity's preference manager for a PreferenceScreen, fills it through addPreferences and binds
 * it to a plain ListView. The static dialog methods create the small listener classes, which write
 * each choice into the app settings and update a preference summary. The overlap-based equality of
 * StorageLocation drives both the removal of duplicates and the checked row in the storage-path
 * dialog. CleanupOptions pairs the day counts with their labels for the cleanup dialog.
 */
package com.evsanor.pressreader.android.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.Newsfeed;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.settings.AppConfig;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SettingsFragment2 extends Fragment {
	/**
	 * A default location is saved as null, so the settings fall back to the default path. With an
	 * empty library the switch happens at once. Otherwise a dialog offers three choices: move the
	 * files (MoveFilesClickListener), switch without moving (SetStorageClickListener), or cancel
	 * (NoOpClickListener).
	 */
	static void showMoveFilesDialog(Activity activity, Preference preference, StorageLocation location) {
		File file;
		if (location.isDefault) {
			file = null;
		} else {
			file = location.directory;
		}

		// nothing downloaded yet, so there is nothing to move
		if (PressReaderApplication.instance.getLibrary().getItems().isEmpty()) {
			PressReaderApplication.instance.getSettings().setSelectedDir(file);
			updateStorageSummary(preference);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.data_storage_path);
			builder.setMessage(PressReaderApplication.instance.getString(R.string.do_you_want_move_files)
					+ "\n" + location.label);
			builder.setPositiveButton(R.string.btn_yes, new MoveFilesClickListener(file, preference, activity));
			builder.setNegativeButton(R.string.btn_no, new SetStorageClickListener(file, preference));
			builder.setNeutralButton(R.string.btn_cancel, new NoOpClickListener());
			builder.create().show();
		}
	}

	/**
	 * Both buttons get the same ValueHolder, which starts at false, so the confirm and cancel
	 * listeners work on one shared flag.
	 */
	static void showTipsDialog(FragmentActivity activity) {
		ValueHolder<Boolean> tipsEnabled = new ValueHolder<>(Boolean.valueOf(false));
		new AlertDialog.Builder(activity).setCancelable(true).setTitle(getTipsText(activity))
				.setMessage(activity.getString(R.string.dlg_show_tips))
				.setPositiveButton(R.string.btn_yes, new ConfirmDialogListener(activity, tipsEnabled))
				.setNegativeButton(R.string.btn_no, new CancelDialogListener(activity, tipsEnabled))
				.show();
	}

	/**
	 * The current setting is preselected through getOptionIndex. A stored count that is not in the
	 * list, such as 10, shows the "never" row as checked. Tapping a row saves at once through
	 * CleanupChoiceListener.
	 */
	static void showCleanupDialog(FragmentActivity activity, Preference preference) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.pref_cleanup);
		CleanupOptions options = new CleanupOptions();
		builder.setSingleChoiceItems(options.cleanupLabels,
				options.getOptionIndex(PressReaderApplication.instance.getSettings().getCleanupDays()),
				new CleanupChoiceListener(options, preference, activity));
		builder.setNegativeButton(R.string.btn_cancel, new CloseDialogClickListener());
		builder.show();
	}

	/**
	 * Lists candidate storage locations in this order: the default directory first, then volumes
	 * found by API level, then the stored selection, if any. Overlapping entries are then removed,
	 * keeping the earlier one. Each remaining entry becomes a MenuItem2 with its free and total
	 * space, a checked mark if it matches the selection, and an enabled flag based on space and
	 * access.
	 */
	static void showStoragePathDialog(FragmentActivity activity, Preference preference) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.data_storage_path);

		List<MenuItem2> items = new ArrayList<>();
		List<StorageLocation> locations = new ArrayList<>();

		File selectedDir = DataStorageHelper.getStorageDir(true);
		locations.add(new StorageLocation(selectedDir, selectedDir,
				PressReaderApplication.instance.getString(R.string.default_storage)));
		locations.get(0).isDefault = true;

		// getExternalFilesDirs only exists from API 19, so older devices read secondary volumes
		// from these environment variables. A path counts only if it is non-empty and has free
		// space. The entry points at the app's files folder on that volume, while space is
		// measured at the volume root.
		if (Build.VERSION.SDK_INT < 19) {
			String[] storagePaths = { System.getenv("SECONDARY_STORAGE"), System.getenv("THIRD_VOLUME_STORAGE") };
			for (int i = 0; i < 2; i++) {
				String storagePath = storagePaths[i];
				if (!TextUtils.isEmpty(storagePath) && DataStorageHelper.getAvailableSpace(new File(storagePath)) > 0L) {
					File filesDir = new File(storagePath, "/Android/data/"
							+ PressReaderApplication.instance.getPackageName() + "/files");
					locations.add(new StorageLocation(filesDir, new File(storagePath), filesDir.getAbsolutePath()));
				}
			}
		} else {
			File[] externalFilesDirs = PressReaderApplication.instance.getExternalFilesDirs(null);
			// Entries in the returned array may be null for volumes that are not available. Data
			// goes into storageDirName under each files folder, and space is measured on the files
			// folder itself.
			if (externalFilesDirs != null && externalFilesDirs.length > 0) {
				for (File filesDir : externalFilesDirs) {
					if (filesDir != null && DataStorageHelper.getAvailableSpace(filesDir) > 0L) {
						File dataDir = new File(filesDir, DataStorageHelper.storageDirName);
						locations.add(new StorageLocation(dataDir, filesDir, filesDir.getAbsolutePath()));
					}
				}
			}
		}

		// The stored choice is added last and becomes the one to check. If it overlaps an earlier
		// entry, the loop below removes it, but that earlier entry is still checked because equals
		// treats overlap as a match.
		File dataPath = PressReaderApplication.instance.getSettings().selectedDir;
		if (dataPath != null) {
			locations.add(new StorageLocation(dataPath, dataPath, dataPath.getAbsolutePath()));
			selectedDir = dataPath;
		}

		// drop locations that overlap one listed before them
		int i = 1;
		// i only moves on when nothing is removed, because remove shifts the next entry into slot
		// i. Index 0 is never tested, so the default entry always stays.
		while (i < locations.size()) {
			StorageLocation location = locations.get(i);
			boolean duplicate = false;
			for (int j = i - 1; j >= 0; j--) {
				if (location.equals(locations.get(j))) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				locations.remove(i);
			} else {
				i++;
			}
		}

		// The checked state uses the overlap-based equals, so a location is checked when any of
		// its folders contains, or lies inside, the selected directory.
		StorageLocation selected = new StorageLocation(selectedDir, selectedDir, selectedDir.getAbsolutePath());
		for (int j = 0; j < locations.size(); j++) {
			StorageLocation location = locations.get(j);
			long freeSpace = DataStorageHelper.getAvailableSpace(location.rootDirectory);
			long totalSpace = DataStorageHelper.getTotalSpace(location.rootDirectory);
			MenuItem2 item = new MenuItem2();
			items.add(item);
			item.tag = location;
			item.checked = selected.equals(location);
			// A subtitle is shown only when both sizes are positive; otherwise the row shows just
			// its label.
			if (freeSpace > 0L && totalSpace > 0L) {
				item.subtitle = PressReaderApplication.instance.getString(R.string.free_of_total,
						FileUtils.formatSize(freeSpace), FileUtils.formatSize(totalSpace));
			}
			item.setTitle(location.label);
			if (!location.isDefault) {
				// a non-default location needs 100 MB free and read/write access
				item.enabled = freeSpace >= 104857600L && location.rootDirectory.exists()
						&& location.rootDirectory.canRead() && location.rootDirectory.canWrite();
			}
		}

		// The adapter and StorageSelectListener share the same items list, and each row's tag
		// carries its StorageLocation.
		builder.setAdapter(new StorageListAdapter(items, activity),
				new StorageSelectListener(activity, preference, items));
		builder.setNegativeButton(R.string.btn_cancel, new DismissClickListener());
		builder.show();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host activity must be Settings, because its preferenceManager creates the screen.
		// bind attaches the screen's preferences to the new ListView, which becomes the fragment's
		// view.
		PreferenceScreen root = ((Settings) getActivity()).preferenceManager.createPreferenceScreen(getActivity());
		addPreferences(getActivity(), root);

		ListView preferences = new ListView(getActivity());
		root.bind(preferences);

		return preferences;
	}

	/**
	 * Adds preferences in a fixed order. Start screen and tips come first, and both are left out
	 * in demo mode. Auto-cleanup follows. Storage path is added only when an external card path is
	 * found. Then come data access and auto-delivery. Internal storage is added only when external
	 * storage is not writable.
	 */
	protected static void addPreferences(FragmentActivity activity, PreferenceGroup root) {
		ListPreference startScreen = new ListPreference(activity);
		startScreen.setTitle(activity.getString(R.string.start_screen));

		String[] entries = null;
		String[] entryValues = null;

		// Each entry value is an activity class name, and that name is what gets saved as the
		// start screen. The newsfeed option appears only when the config enables it.
		if (PressReaderApplication.instance.getConfig().newsfeedEnabled) {
			entries = new String[] { activity.getString(R.string.downloaded),
					activity.getString(R.string.newsfeed),
					activity.getString(R.string.local_store_title) };
			entryValues = new String[] { MyLibrary.class.getName(),
					Newsfeed.class.getName(), LocalStore.class.getName() };
		} else {
			entries = new String[] { activity.getString(R.string.downloaded),
					activity.getString(R.string.local_store_title) };
			entryValues = new String[] { MyLibrary.class.getName(),
					LocalStore.class.getName() };
		}

		String startScreenValue = PressReaderApplication.instance.getSettings().getStartActivity();

		for (int i = 0; i < entries.length; i++) {
			if (entryValues[i].equals(startScreenValue)) {
				startScreen.setSummary(entries[i]);
				break;
			}
		}

		// A missing or unknown stored value matches no entry and leaves the summary empty. It then
		// falls back to MyLibrary, but only as the list's default value; the saved setting is not
		// rewritten here.
		if (TextUtils.isEmpty(startScreen.getSummary())) {
			startScreenValue = MyLibrary.class.getName();
			startScreen.setSummary(activity.getString(R.string.downloaded));
		}

		startScreen.setEntries(entries);
		startScreen.setEntryValues(entryValues);
		startScreen.setDefaultValue(startScreenValue);
		startScreen.setDialogTitle(activity.getString(R.string.select_start_screen));
		startScreen
				.setOnPreferenceChangeListener(new StartScreenChangeListener(
						entries, entryValues));

		if (!PressReaderApplication.instance.getConfig().isDemoMode()) {
			root.addPreference(startScreen);
		}

		Preference tips = new Preference(activity);
		tips.setTitle(getTipsText(activity));
		tips.setSummary(activity.getString(R.string.pref_tips_summary,
				activity.getString(R.string.app_name)));
		tips.setOnPreferenceClickListener(new ClearCachePreferenceListener(
				activity));

		if (!PressReaderApplication.instance.getConfig().isDemoMode()) {
			root.addPreference(tips);
		}

		Preference autoCleanup = new Preference(activity);
		autoCleanup.setTitle(R.string.pref_cleanup);

		int days = PressReaderApplication.instance.getSettings().getCleanupDays();
		// -1 is the "never" value, shared with CleanupChoiceListener and CleanupOptions.
		autoCleanup.setSummary(days == -1 ? activity
				.getString(R.string.cleanup_never) : activity.getString(R.string.keep_back_issues, days));

		autoCleanup
				.setOnPreferenceClickListener(new ResetPreferenceListener(
						activity));

		root.addPreference(autoCleanup);

		if (DataStorageHelper.findExternalCardPath() != null) {
			Preference movePrefs = new Preference(activity);
			movePrefs.setTitle(R.string.data_storage_path);
			updateStorageSummary(movePrefs);

			movePrefs
					.setOnPreferenceClickListener(new ShowPreferenceListener(activity));

			root.addPreference(movePrefs);
		}

		CheckBoxPreference dataAccess = new CheckBoxPreference(activity);
		dataAccess.setTitle(R.string.pref_dataaccess);
		dataAccess.setSummary(R.string.pref_dataaccess_caption);
		dataAccess.setChecked(PressReaderApplication.instance.getSettings().isWifiOnly());
		dataAccess
				.setOnPreferenceChangeListener(new ZoomChangeListener());

		root.addPreference(dataAccess);

		CheckBoxPreference pageMode = new CheckBoxPreference(activity);
		pageMode.setTitle(R.string.pref_autodelivery);
		pageMode.setSummary(R.string.pref_autodelivery_caption);
		pageMode.setChecked(PressReaderApplication.instance.getSettings().isAutoDeliveryEnabled());
		pageMode.setOnPreferenceChangeListener(new PageModeChangeListener());

		root.addPreference(pageMode);

		if (!DataStorageHelper.isExternalWritable()) {
			CheckBoxPreference internalStorage = new CheckBoxPreference(activity);
			internalStorage.setTitle(R.string.pref_storage);
			internalStorage.setSummary(R.string.pref_storage_summary);
			internalStorage.setChecked(PressReaderApplication.instance.getSettings().useInternalStorage());
			internalStorage
					.setOnPreferenceChangeListener(new NotificationChangeListener());

			root.addPreference(internalStorage);
		}
	}

	/**
	 * A null selectedDir means default storage, which is shown by its label instead of a path.
	 */
	static void updateStorageSummary(Preference movePrefs) {
		File dataPath = PressReaderApplication.instance.getSettings().selectedDir;

		if (dataPath != null)
			movePrefs.setSummary(dataPath
					.getAbsolutePath());
		else
			movePrefs.setSummary(PressReaderApplication.instance.getString(
					R.string.default_storage));
	}

	/**
	 * directory is where data is kept; rootDirectory is where free space and access are checked;
	 * label is the text shown in the list. isDefault makes showMoveFilesDialog save null instead
	 * of the directory.
	 */
	final static class StorageLocation {
		public File directory;
		public File rootDirectory;
		public boolean isDefault;
		public String label;

		public StorageLocation(File directory, File rootDirectory, String label) {
			this.directory = directory;
			this.rootDirectory = rootDirectory;
			this.label = label;
		}

		/**
		 * Plain prefix test on absolute path strings, in both directions, so /mnt/sdcard and
		 * /mnt/sdcard/Android count as overlapping either way round.
		 */
		private static boolean pathsOverlap(File a, File b) {
			if (a.equals(b)
					|| a.getAbsolutePath().startsWith(b.getAbsolutePath())
					|| b.getAbsolutePath().startsWith(a.getAbsolutePath())) {
				return true;
			}

			return false;
		}

		// two locations are the same if any of their folders lie inside one another
		@Override
		public final boolean equals(Object obj) {
			// super.equals is identity, so the same instance returns true at once. Otherwise an
			// overlap in any of the four directory pairings makes the two locations equal.
			if (!super.equals(obj)) {
				StorageLocation otherLocation = (StorageLocation) obj;

				// Casting null succeeds, so a null argument reaches this check.
				if (otherLocation == null) {
					return false;
				} else {
					return pathsOverlap(directory, otherLocation.directory)
							|| pathsOverlap(rootDirectory,
									otherLocation.rootDirectory)
							|| pathsOverlap(directory,
									otherLocation.rootDirectory)
							|| pathsOverlap(rootDirectory,
									otherLocation.directory);
				}
			}

			return true;
		}
	}

	/**
	 * In demo mode, a fixed app name inside the tips string is replaced by appName from the
	 * config; otherwise the string is returned unchanged.
	 */
	private static String getTipsText(FragmentActivity activity) {
		AppConfig appInfo = PressReaderApplication.instance.getConfig();

		if (appInfo.isDemoMode()) {
			String tips = activity.getString(R.string.pref_tips);
			tips = tips.replace("Paperly", appInfo.appName);
			return tips;
		} else {
			return activity.getString(R.string.pref_tips);
		}
	}

	/**
	 * cleanupLabels has one more slot than cleanupDays. Index 0 is "never" and index k+1 labels
	 * cleanupDays[k], so cleanupLabels[2] is the 7-day label. Dialog rows line up with labels, not
	 * with days.
	 */
	public final static class CleanupOptions {
		public final int[] cleanupDays = new int[] { 3, 7, 14, 30, 60 };
		public final String[] cleanupLabels = new String[cleanupDays.length + 1];

		public CleanupOptions() {
			cleanupLabels[0] = PressReaderApplication.instance.getString(
					R.string.cleanup_never);
			int i = 1;
			for (Integer days : cleanupDays) {
				cleanupLabels[i] = PressReaderApplication.instance.getString(
						R.string.keep_back_issues, days);
				i++;
			}
		}

		/**
		 * Turns a day count into a label index, for example 14 gives 3. The value -1, or any count
		 * not in the list, gives 0, which is the "never" row.
		 */
		public final int getOptionIndex(int days) {
			
			int i = 1;
			for (int d : cleanupDays) {
				if (d == days)
					return i;
				
				i++;
			}
			
			return 0;
		}
	}
}
