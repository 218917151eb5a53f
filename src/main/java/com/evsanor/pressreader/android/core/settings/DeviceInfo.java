/*
 * Collects the app's and the device's identity once, in the constructor: version, operator name,
 * service name, affiliation and a device id. The affiliation starts from a resource string.
 * loadAffiliation may replace it with a saved preference, the preloaded resource, or a value read
 * from this package's apk in /system/app, and it saves what that scan finds. resolveDeviceId picks
 * the id, and idStage records which source produced it. The username and password are derived from
 * deviceId, so they change whenever the id does.
 */
package com.evsanor.pressreader.android.core.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.ValueHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DeviceInfo {
    public String affiliation;
    public final String codeBaseVersion;
    public String deviceId;
    /**
     * 0 means no id yet; 1 to 5 name the last source tried: telephony id, serial, android id, MAC
     * address, random UUID.
     */
    public int idStage = 0;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String networkOperator;
    public final String packageName;
    public final String serviceName;
    public final String versionName;
    public final int versionCode;
    // The product key the PDF renderer takes with the device id; none is shipped, so it is null.
    public String productId;

    public DeviceInfo(Context context) {
        PackageInfo pi;
        this.packageName = context.getPackageName();
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        if (pi != null) {
            this.versionName = pi.versionName;
            this.versionCode = pi.versionCode;
        } else {
            this.versionName = context.getPackageName();
            // If the package lookup fails, versionCode becomes -1 and versionName falls back to
            // the package name.
            this.versionCode = -1;
        }
        this.networkOperator = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName();
        this.serviceName = context.getString(R.string.service_name);
        this.affiliation = context.getString(R.string.affiliation_postloaded);
        this.codeBaseVersion = context.getString(R.string.code_base_version);
        loadAffiliation(context);
        resolveDeviceId(context);
        // This stacks on any "_" suffix added in resolveDeviceId, e.g. "1234" becomes "1234_" plus
        // the package, then "." plus the application package.
        if (PressReaderApplication.instance.getConfig().isPackageSuffixedDeviceId()) {
            this.deviceId += "." + PressReaderApplication.instance.getPackageName();
        }
    }

    // Tries each id source in turn (telephony id, serial, android id, mac address) and falls back to a random UUID.
    public final int resolveDeviceId(Context context) {
        // When set, "_" plus packageName is added to any hardware-derived id, but never to the
        // random UUID.
        boolean bLinkAppPackage = context.getResources().getBoolean(R.bool.device_id_includes_package);
        // Each stage runs only while idStage is below its number, so a repeat call resumes after
        // the last source. E.g. if stage 2 returned a serial, the next call skips stages 1 and 2
        // and tries the android id.
        if (this.idStage <= 0) {
            try {
                this.deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                this.idStage = 1;
                if (isDeviceIdValid()) {
                    if (bLinkAppPackage) {
                        this.deviceId += "_" + this.packageName;
                    }
                    return this.idStage;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (this.idStage < 2) {
            this.deviceId = readSystemProperty("ro.serialno");
            this.idStage = 2;
            if (isDeviceIdValid()) {
                if (bLinkAppPackage) {
                    this.deviceId += "_" + this.packageName;
                }
                return this.idStage;
            }
        }
        if (this.idStage < 3) {
            this.deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            this.idStage = 3;
            if (isDeviceIdValid()) {
                if (bLinkAppPackage) {
                    this.deviceId += "_" + this.packageName;
                }
                return this.idStage;
            }
        }
        // On API 23 and above this stage is skipped, so idStage goes from 3 straight to 5.
        if (Build.VERSION.SDK_INT < 23 && this.idStage < 4) {
            this.deviceId = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
            this.idStage = 4;
            if (isDeviceIdValid()) {
                if (bLinkAppPackage) {
                    this.deviceId += "_" + this.packageName;
                }
                return this.idStage;
            }
        }
        // The condition also holds at 5, so each call made after reaching this stage replaces the
        // id with a fresh UUID.
        if (this.idStage <= 5) {
            this.deviceId = UUID.randomUUID().toString();
            this.idStage = 5;
        }
        return this.idStage;
    }

    private boolean isDeviceIdValid() {
        // Null, or an id made only of zeros and spaces, is rejected: "0000" becomes "    ", which
        // trims to length 0.
        return this.deviceId != null && this.deviceId.replace('0', ' ').trim().length() > 0;
    }

    /**
     * Reads the property through reflection on the SystemProperties class; any failure returns "",
     * which isDeviceIdValid rejects.
     */
    private static String readSystemProperty(String propName) {
        String prop = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            prop = (String) clazz.getMethod("get", String.class).invoke(clazz, propName);
            return prop;
        } catch (Exception e) {
            return prop;
        }
    }

    private void loadAffiliation(Context context) {
        // A saved non-empty affiliation is used directly, skipping every package and apk check
        // below.
        ValueHolder<String> savedAffiliation = new ValueHolder<>(PressReaderApplication.instance.getSettings().getPreferences().getString("savedAffiliation", null));
        if (TextUtils.isEmpty(savedAffiliation.value)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), 512);
                boolean isUpdatedSystemApp = (app.flags & 128) != 0;
                // An app that is not an updated system app stops here. If
                // ApplicationInfo.FLAG_SYSTEM (1) is set, it takes the preloaded resource;
                // otherwise it keeps the postloaded default. Neither result is saved.
                if (!isUpdatedSystemApp) {
                    if ((app.flags & 1) != 0) {
                        this.affiliation = context.getString(R.string.affiliation_preloaded);
                    }
                    return;
                }
                // An updated system app looks up its affiliation in the original apk under /system/app
                File fileSystemApps = new File("/system/app");
                // The filter writes any affiliation it finds into savedAffiliation and returns
                // only this package's apks whose resources failed to load.
                String[] files = fileSystemApps.list(new AffiliationApkFilter(this, savedAffiliation, pm, context));
                // Fallback: take the first line of assets/affiliation_system.txt from the first
                // accepted apk that contains that entry.
                if (TextUtils.isEmpty(savedAffiliation.value)) {
                    ZipFile zf = null;
                    BufferedReader br = null;
                    try {
                        int length = files.length;
                        for (int i = 0; i < length; i++) {
                            String fileName = files[i];
                            String apkPath = new File(fileSystemApps, fileName).getAbsolutePath();
                            zf = new ZipFile(apkPath);
                            ZipEntry entry = zf.getEntry("assets/affiliation_system.txt");
                            if (entry != null) {
                                br = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
                            }
                            if (br != null) {
                                // readLine returns null for an empty entry, which leaves the
                                // affiliation unchanged.
                                savedAffiliation.value = br.readLine();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e2) {
                            }
                        }
                        if (zf != null) {
                            try {
                                zf.close();
                            } catch (IOException e3) {
                            }
                        }
                    }
                }
                // Only a non-empty result replaces the default, and it is saved so that later
                // launches take the branch at 248.
                if (!TextUtils.isEmpty(savedAffiliation.value)) {
                    this.affiliation = savedAffiliation.value;
                    PressReaderApplication.instance.getSettings().getPreferences().edit().putString("savedAffiliation", this.affiliation).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.affiliation = savedAffiliation.value;
        }
    }

    public final String getVersionInfo() {
        // E.g. "2.1/57\ncom.example"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%s/%s\n%s", this.versionName, Integer.valueOf(this.versionCode), this.packageName);
    }

    /**
     * Returns 0 when there is no id, otherwise String.hashCode, which can be negative.
     */
    public final int getClientNumber() {
        if (this.deviceId == null) {
            return 0;
        }
        return this.deviceId.hashCode();
    }

    public final String getDeviceUsername() {
        return "android_" + this.deviceId;
    }

    public final String getPassword() {
        String str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The digest covers a fixed prefix followed by the username; getBytes uses the
            // platform default charset.
            md5.update(("YOUR_DEVICE_ID_SALT" + getDeviceUsername()).getBytes());
            byte[] digest = md5.digest();
            // BigInteger drops leading zero digits, so the hex is left-padded to 32 characters (16
            // bytes × 2). E.g. a digest starting 0x0a gives 31 digits, and one '0' is added in
            // front.
            str = new BigInteger(1, digest).toString(16);
            int maxLength = digest.length * 2;
            int len = str.length();
            if (len != maxLength) {
                StringBuilder sb = new StringBuilder(maxLength);
                for (int i = maxLength - len; i > 0; i--) {
                    sb.append('0');
                }
                sb.append(str);
                str = sb.toString();
            }
        } catch (NoSuchAlgorithmException nsae) {
            // In this case the method returns null.
            AppLogger.instance.logError(DeviceInfo.class.getName(), "MD5 algorythm is not supported", nsae);
        }
        return str;
    }
}
