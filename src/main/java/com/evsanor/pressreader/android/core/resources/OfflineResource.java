/*
 * Describes each downloadable bundle of web files: its name, download URLs, folder under the
 * storage directory, an entry file whose presence marks it installed, and installed and pending
 * version strings. Six shared instances are registered by name in REGISTRY, which the download job
 * walks. Subclasses change availability, the installed check or the folder. The installed version
 * is read from the same preferences the job writes after a successful install.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineResource {

    public static final OfflineResource ONLINE_VIEW_FILES = new OfflineResource("online-view-files");
    public static final OfflineResource ONLINE_VIEW_FONTS = new OfflineResource("online-view-fonts");
    public static final DialogsResource DIALOGS = new DialogsResource();
    public static final PdfFontsResource PDF_FONTS = new PdfFontsResource();
    public static final OnlineViewResource ONLINE_VIEW = new OnlineViewResource();
    public static final HelpCenterResource HELP_CENTER = new HelpCenterResource();
    /**
     * Capacity 6 matches the six constants put below. Entries are keyed by name, so two resources
     * with the same name would replace each other.
     */
    public static final ConcurrentHashMap<String, OfflineResource> REGISTRY = new ConcurrentHashMap<>(6);
    static {
        // Static initializers run in textual order, so all six constants exist before they are
        // registered.
        REGISTRY.put(ONLINE_VIEW_FILES.name, ONLINE_VIEW_FILES);
        REGISTRY.put(ONLINE_VIEW_FONTS.name, ONLINE_VIEW_FONTS);
        REGISTRY.put(DIALOGS.name, DIALOGS);
        REGISTRY.put(PDF_FONTS.name, PDF_FONTS);
        REGISTRY.put(ONLINE_VIEW.name, ONLINE_VIEW);
        REGISTRY.put(HELP_CENTER.name, HELP_CENTER);
    }
    public final String name;
    /**
     * Candidate download URLs; the job tries them in order and stops after the first one that
     * installs.
     */
    public final List<String> urls = new ArrayList<>();
    public String folderName;
    /**
     * File whose presence marks the resource installed; when it is empty, the folder's existence
     * is checked instead.
     */
    public String entryFile;

    public String installedVersion = "";
    /**
     * Version to install; the job installs when installedVersion compares lower, then copies this
     * value into installedVersion.
     */
    public String pendingVersion = "";
    /**
     * Prefetch resources are the only ones processed by a forced update and the only ones checked
     * by allResourcesReady(true).
     */
    public boolean prefetch = false;

    /**
     * Availability for resources other than the two online-view bundles; subclasses that set it to
     * false are skipped by the download job.
     */
    protected boolean defaultEnabled = true;

    public OfflineResource(String name) {
        this.name = name;
        folderName = name;
        installedVersion = PressReaderApplication.instance
                .getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)
                .getString(name, "0");

        // Fonts share the online-view-files folder, so they count as installed when its "fonts"
        // entry exists.
        if ("online-view-fonts".equalsIgnoreCase(name)) {
            folderName = "online-view-files";
            entryFile = "fonts";
        } else if ("online-view-files".equalsIgnoreCase(name)) {
            entryFile = "ftvhtmlmain.html";
            prefetch = true;
        }
    }

    // Compares dot-separated numeric versions; missing or non-numeric parts count as 0.
    public static int compareVersions(String version1, String version2) {

        if (version1.equalsIgnoreCase(version2)) {
            return 0;
        }

        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");

        // Loops to the longer length, so missing parts compare as 0. For example, "1.2" against
        // "1.10" compares 2 with 10 and returns -1, while "2" against "2.0" returns 0.
        for (int i = 0; i < Math.max(v1.length, v2.length); ++i) {

            int value1 = versionPart(i, v1);
            int value2 = versionPart(i, v2);

            if (value1 != value2) {
                return value1 > value2 ? 1 : -1;
            }
        }

        return 0;
    }

    /**
     * Returns the part at index as an int, or 0 when the index is past the end, the part is empty
     * or it is not a number; so "1.a" against "1" gives 0.
     */
    private static int versionPart(int index, String[] arr) {
        int result = 0;
        try {
            if (index < arr.length && !TextUtils.isEmpty(arr[index])) {
                result = Integer.parseInt(arr[index]);
            }
        } catch (NumberFormatException ignored) {
        }

        return result;
    }

    public File getDirectory() {
        return new File(DataStorageHelper.getStorageDir(true), "resources/" + folderName);
    }

    public boolean isDownloaded() {
        if (!TextUtils.isEmpty(entryFile)) {
            return new File(getDirectory(), entryFile).exists();
        }

        return getDirectory().exists();
    }

    public boolean isAvailableOffline() {
        // The two online-view bundles are always available; all others follow defaultEnabled or an
        // override.
        return name.equals(ONLINE_VIEW_FILES.name) || name.equals(ONLINE_VIEW_FONTS.name) || defaultEnabled;
    }

    /**
     * Help pages, skipped by the download job because defaultEnabled is false; the single URL
     * comes from a string resource.
     */
    public static final class HelpCenterResource extends OfflineResource {

        public HelpCenterResource() {
            super("help-center");
            defaultEnabled = false;
            entryFile = "help.html";
            urls.add(PressReaderApplication.instance.getResources().getString(R.string.online_help_center));
        }

        /**
         * Uses the online help URL while connected, else a local help.html in the
         * online-view-files folder, then adds the optional subpath and the language, system, OS
         * and app version parameters; returns null when neither source is available.
         */
        public final String getHelpCenterUrl(String url) {
            String serviceAddress = null;

            if (!urls.isEmpty() && NetworkMonitor.isConnected()) {
                serviceAddress = urls.get(0);
            } else {
                File file = new File(ONLINE_VIEW_FILES.getDirectory(), entryFile);
                if (file.exists()) {
                    String path = file.getAbsolutePath();
                    boolean startsWithSlash = path.startsWith("/");
                    serviceAddress = "file://" + (startsWithSlash ? "" : "/") + path;
                }
            }

            if (TextUtils.isEmpty(serviceAddress)) {
                return null;
            }

            if (TextUtils.isEmpty(url)) {
                return String.format("%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s",
                        serviceAddress, Locale.getDefault().getLanguage(), "Android", Build.VERSION.RELEASE, PressReaderApplication.instance.deviceInfo.versionName);
            } else {
                return String.format("%s/%s?uiLanguage=%s&systemName=%s&osVersion=%s&appVersion=%s",
                        serviceAddress, url, Locale.getDefault().getLanguage(), "Android", Build.VERSION.RELEASE, PressReaderApplication.instance.deviceInfo.versionName);
            }
        }
    }

    public static final class OnlineViewResource extends OfflineResource {
        public OnlineViewResource() {
            super("online-view");
            defaultEnabled = false;
        }

        /**
         * The address is the service's token when set; otherwise it is the first URL, or the
         * online_services string when there are none.
         */
        public final String getServiceUrl(Service service) {
            // A service with its own online view but no address configured has none.
            if (service != null && service.hasCustomUrl() && TextUtils.isEmpty(service.token)) {
                return null;
            }

            String serviceAddress = service != null ? service.token : null;
            if (TextUtils.isEmpty(serviceAddress)) {
                if (!urls.isEmpty()) {
                    return urls.get(0);
                } else {
                    return PressReaderApplication.instance.getResources().getString(R.string.online_services);
                }
            }

            return serviceAddress;
        }

        public final  String buildUrl(Service service, String token, String url) {
            String serviceAddress = getServiceUrl(service);
            if (TextUtils.isEmpty(serviceAddress)) {
                return null;
            }

            // Appends url, then "/?accessToken=" with the token URI-encoded: address "A", url "/x"
            // and token "a b" give "A/x/?accessToken=a%20b".
            return serviceAddress + String.format("%s/?accessToken=%s", url, Uri.encode(token));
        }
    }

    /**
     * Available only when PDF is supported; it counts as installed when its folder holds at least
     * one entry.
     */
    public static final class PdfFontsResource extends OfflineResource {

        public PdfFontsResource() {
            super("pdf-fonts-files");
        }

        @Override
        public final boolean isAvailableOffline() {
            return PressReaderApplication.isPdfSupported();
        }

        @Override
        public final boolean isDownloaded() {
            File file = getDirectory();
            String[] files = file.list();
            return file.exists() && files != null && files.length > 0;
        }
    }

    public static final class DialogsResource extends OfflineResource {
        public DialogsResource() {
            super("dialogs");
            entryFile = "alert3.html";
            prefetch = true;
        }

        @Override
        public final File getDirectory() {
            File path = super.getDirectory();
            // Switches to the dialogs_new subfolder only when platformAdapter.js is there and not
            // at the top, and every file getter and isDownloaded follows that choice.
            if (!new File(path, "platformAdapter.js").exists() && new File(path, "dialogs_new/platformAdapter.js").exists()) {
                path = new File(path, "dialogs_new");
            }
            return path;
        }

        public final File getLearnMoreFile() {
            return new File(getDirectory(), "alert_learn_more.html");
        }

        public final File getRegConfirmationFile() {
            return new File(getDirectory(), "alert_reg_confirmation.html");
        }

        public final File getAlertFile() {
            return new File(getDirectory(), "alert3.html");
        }

        @Override
        public final boolean isDownloaded() {
            return getAlertFile().exists();
        }
    }
}
