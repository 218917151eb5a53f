/*
 * Static helper that decides where the app keeps its data and cache files, and that tracks whether
 * external storage can be read or written. registerMediaReceiver primes the two state flags and
 * keeps them current from mount and unmount broadcasts. getStorageDir and hasCachedData read those
 * flags and the user settings to choose between external and internal locations. The file
 * utilities copy, delete or prune trees, and slow work is handed to the application's task
 * executor.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.core.settings.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class DataStorageHelper {
    /**
     * Build.MODEL values for which the base storage directory is the "media" folder under the
     * system root instead of the app's private files directory.
     */
    private static final String[] rootStorageDevices = new String[]{"NookColor", "NOOKColor", "LogicPD Zoom2"};
    private static BroadcastReceiver mediaReceiver;
    /**
     * The two flags are written only by updateStorageState and stay false until it first runs.
     */
    private static boolean externalReadable;
    private static boolean externalWritable;
    /**
     * A plain LinkedList with no locking. Registrations are notified in insertion order, and a
     * listener added twice is notified twice.
     */
    private static final List<StorageListener> storageListeners = new LinkedList();
    /**
     * Resolved once, when the class loads, from the application config.
     * PressReaderApplication.instance must therefore be set before this class is first touched.
     */
    public static final String storageDirName = PressReaderApplication.instance.getConfig().getStorageFolderName();

    public static boolean isExternalReadable() {
        return externalReadable;
    }

    public static boolean isExternalWritable() {
        return externalWritable;
    }

    public static StorageListener addStorageListener(StorageListener listener) {
        storageListeners.add(listener);
        return listener;
    }

    public static void removeStorageListener(StorageListener listener) {
        storageListeners.remove(listener);
    }

    /**
     * Media broadcasts carry a file data URI, so the filter needs the "file" scheme or it would
     * never match them.
     */
    public static void registerMediaReceiver() {
        mediaReceiver = new StorageMountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addDataScheme("file");
        PressReaderApplication.instance.registerReceiver(mediaReceiver, filter);
        // Reads the current state right away so the flags are valid before any broadcast arrives.
        updateStorageState();
    }

    public static void resetSettings() {
        DeviceInfo info = PressReaderApplication.instance.deviceInfo;
        // Clearing the id and its stage makes resolveDeviceId derive the device id again instead
        // of reusing the old one.
        info.deviceId = null;
        info.idStage = 0;
        PressReaderApplication.instance.deviceInfo.resolveDeviceId(PressReaderApplication.instance);
        PressReaderApplication.instance.getSettings().reset();
    }

    // Probes the usual mount point names of a removable card and returns the first one found
    public static String findExternalCardPath() {
        Observable i = Observable.from(Arrays.asList("ext_card", "external_sd", "ext_sd", "external", "extSdCard", "externalSdCard"));
        Observable iMap = i.map(new MntFileFunc());
        // Both mappings start from the same name list. Because of concat, every MntFileFunc
        // candidate is tested before any StorageFileFunc candidate.
        Observable iMap2 = i.map(new StorageFileFunc());
        ValueHolder<String> valueHolder = new ValueHolder<>();
        // firstOrDefault(null) turns "no candidate exists" into a null item. Reading valueHolder
        // on the next line relies on this source-only chain running synchronously inside
        // subscribe.
        Observable.concat(iMap, iMap2).filter(new FileExistsFunc()).firstOrDefault(null).subscribe(new PathSetter(valueHolder)).unsubscribe();
        return valueHolder.value;
    }

    /**
     * Maps the Environment state as follows: "mounted" is readable and writable, "mounted_ro" is
     * readable only, and any other state is neither. Listeners are told the values on every call,
     * even when nothing changed.
     */
    static void updateStorageState() {
        String state = Environment.getExternalStorageState();
        boolean readable = true;
        if ("mounted".equals(state)) {
            externalWritable = true;
        } else if ("mounted_ro".equals(state)) {
            externalWritable = false;
        } else {
            externalWritable = false;
            readable = false;
        }
        externalReadable = readable;
        for (StorageListener listener : storageListeners) {
            listener.onStorageStateChanged(externalReadable, externalWritable);
        }
    }

    public static File getBaseStorageDir() {
        if (Arrays.asList(rootStorageDevices).contains(Build.MODEL)) {
            return new File(Environment.getRootDirectory(), "media");
        }
        return PressReaderApplication.instance.getFilesDir();
    }

    public static void cleanupOldStorageDir() {
        PressReaderApplication.instance.getTaskExecutor().submit(new ExternalCacheCleanupTask("DataStorageHelper cleanupOldStorageDir"));
    }

    /**
     * External storage is used when the requested kind of access is available there, or whenever
     * internal storage is turned off in settings, even if external storage is unavailable.
     * Example: with needWrite true, externalWritable false and useInternalStorage true, the result
     * is getBaseStorageDir()/storageDirName.
     */
    public static File getStorageDir(boolean needWrite) {
        File dir;
        boolean preferExternalDir = PressReaderApplication.instance.getSettings().isCheckOldDataDir();
        if (((needWrite && externalWritable) || (!needWrite && externalReadable)) || !PressReaderApplication.instance.getSettings().useInternalStorage()) {
            dir = Environment.getExternalStorageDirectory();
            // The shared external root is kept only when the old-data check is on and a
            // storageDirName folder already exists there. Otherwise the app-specific external
            // files directory is used.
            if (!(preferExternalDir && new File(dir, storageDirName).exists())) {
                dir = PressReaderApplication.instance.getExternalFilesDir(null);
            }
            if (dir == null) {
                dir = Environment.getExternalStorageDirectory();
            }
        } else {
            dir = getBaseStorageDir();
        }
        dir = new File(dir, storageDirName);
        // The directory is created only for write access. Read callers may get a path that does
        // not exist.
        if (needWrite && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDirFor(String name) {
        File dir;
        // A null or empty name yields the shared cache root itself, with no subfolder created.
        if (name == null || name.length() == 0) {
            return getDefaultCacheDir();
        }
        dir = new File(getDefaultCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    static File getDefaultCacheDir() {
        File dir = null;
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                File extCacheDir = PressReaderApplication.instance.getExternalCacheDir();
                // The external cache is used only if it exists. Any failure is printed and falls
                // through to the internal cache directory, so the result is always a directory
                // reference.
                if (extCacheDir != null && extCacheDir.exists()) {
                    dir = extCacheDir;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return dir != null ? dir : PressReaderApplication.instance.getCacheDir();
    }

    /**
     * Unlike getStorageDir, this always uses the base (internal or model-specific) location and
     * ignores external storage.
     */
    public static File getAppDataDir() {
        return new File(getBaseStorageDir(), storageDirName);
    }

    public static boolean hasCachedData() {
        boolean hasData = false;
        // Returns false whenever internal storage is turned off, without looking on disk.
        if (PressReaderApplication.instance.getSettings().useInternalStorage()) {
            File dir = getAppDataDir();
            hasData = dir.exists() && dir.list().length > 0;
        }
        return hasData;
    }

    public static long getTotalSpace(File path) {
        // Before API 18 only the int getters exist. Each is widened to long before multiplying,
        // because 1,000,000 blocks × 4096 bytes = 4,096,000,000 would overflow int. A path that
        // does not exist reports 0.
        if (Build.VERSION.SDK_INT < 18) {
            if (path.exists()) {
                StatFs stat = new StatFs(path.getPath());
                return ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
            }
        } else if (path.exists()) {
            StatFs stat2 = new StatFs(path.getPath());
            return stat2.getBlockCountLong() * stat2.getBlockSizeLong();
        }
        return 0;
    }

    /**
     * Same API split and long widening as getTotalSpace, using free blocks. A missing path reports
     * 0.
     */
    public static long getAvailableSpace(File path) {
        if (Build.VERSION.SDK_INT < 18) {
            if (path.exists()) {
                StatFs stat = new StatFs(path.getPath());
                return ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
            }
        } else if (path.exists()) {
            StatFs stat2 = new StatFs(path.getPath());
            return stat2.getAvailableBlocksLong() * stat2.getBlockSizeLong();
        }
        return 0;
    }

    /**
     * Moves by copying and then deleting, recursing into directories. Returns false only if the
     * source is missing or this level's copy throws. For a directory, the children's results are
     * not part of the result.
     */
    public static boolean moveFile(File from, File to) {
        boolean reserved = false;
        if (from.exists()) {
            if (from.isDirectory()) {
                if (!to.exists()) {
                    to.mkdir();
                }
                String[] names = from.list();
                if (names != null) {
                    for (String name : names) {
                        moveFile(new File(from, name), new File(to, name));
                    }
                }
            } else {
                InputStream fin = null;
                OutputStream fout = null;
                try {
                    fin = new FileInputStream(from);
                    fout = new FileOutputStream(to);
                    byte[] buf = new byte[32768];
                    while (true) {
                        int count = fin.read(buf);
                        // read returns -1 at end of file. The <= 0 test ends the loop there.
                        if (count <= 0) {
                            break;
                        }
                        fout.write(buf, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed copy keeps the source in place
                    return false;
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e2) {
                        }
                    }
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            }
            // Runs after the finally block has closed both streams. For a directory, the delete
            // takes effect only once every child has been moved out.
            from.delete();
            reserved = true;
        }
        return reserved;
    }

    /**
     * Depth first, so each directory is emptied before its own delete is attempted.
     */
    public static void deleteRecursive(File directory) {
        if (directory.isDirectory()) {
            for (String child : directory.list()) {
                deleteRecursive(new File(directory, child));
            }
        }
        directory.delete();
    }

    public static void clearCache() {
        PressReaderApplication.instance.getTaskExecutor().submit(new ClearCacheTask("DataStorageHelper clearCache"));
    }

    /**
     * Deletes stale files throughout the tree, then removes each directory left empty. Because
     * this recurses, emptied subdirectories are removed on the way back up, and so is the root
     * when nothing remains.
     */
    static void cleanOldFiles(File source) {
        if (source != null) {
            if (source.exists()) {
                File[] files;
                if (source.isFile()) {
                    deleteIfStale(source);
                } else {
                    files = source.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                cleanOldFiles(file);
                            } else {
                                deleteIfStale(file);
                            }
                        }
                    }
                }
                if (source.exists() && source.isDirectory()) {
                    files = source.listFiles();
                    if (files == null || files.length == 0) {
                        source.delete();
                    }
                }
            }
        }
    }

    // Deletes files not modified within the last seven days
    private static void deleteIfStale(File f) {
        // Math.abs also treats timestamps more than seven days in the future as stale.
        if (f.isFile() && Math.abs(System.currentTimeMillis() - f.lastModified()) > 604800000) {
            f.delete();
        }
    }

    public static File getAttachmentDir() {
        File attachmentsRoot = new File(Environment.getExternalStorageDirectory(), ".Attachment" + PressReaderApplication.instance.getPackageName());
        // Any existing contents are wiped on every call, so callers always get an empty directory,
        // and files from an earlier call are gone.
        DataStorageHelper.deleteRecursive(attachmentsRoot);
        attachmentsRoot.mkdirs();
        return attachmentsRoot;
    }

    /**
     * Called on whatever thread runs updateStorageState, with the newly computed flags.
     */
    public interface StorageListener {
        void onStorageStateChanged(boolean readable, boolean writable);
    }
}
