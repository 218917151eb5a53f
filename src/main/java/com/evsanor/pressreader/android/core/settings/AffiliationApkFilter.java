/*
 * Reads the affiliation string from a copy of this app's own package found in a scanned directory,
 * handing it back through the shared ValueHolder instead of through the listing. Only apks whose
 * package name equals the running app's are opened. After one apk yields a non-empty value, every
 * later file is rejected unopened. The files it does accept are this app's apks whose resources
 * could not be read, which the caller then searches another way.
 */
package com.evsanor.pressreader.android.core.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.ValueHolder;

import java.io.File;
import java.io.FilenameFilter;

final class AffiliationApkFilter implements FilenameFilter {
    final DeviceInfo deviceInfo;
    final ValueHolder<String> savedAffiliation;
    final PackageManager pm;
    final Context context;

    AffiliationApkFilter(DeviceInfo deviceInfo, ValueHolder<String> valueHolder, PackageManager packageManager, Context context) {
        this.deviceInfo = deviceInfo;
        this.savedAffiliation = valueHolder;
        this.pm = packageManager;
        this.context = context;
    }

    // Reads the affiliation from the matching apk's resources; lists the apk only if that fails.
    @Override
    public final boolean accept(File dir, String filename) {
        // A filled holder means an earlier apk already answered, so the rest of the scan is
        // skipped.
        if (!filename.endsWith(".apk") || !TextUtils.isEmpty(this.savedAffiliation.value)) {
            return false;
        }
        PackageInfo pi = this.pm.getPackageArchiveInfo(new File(dir, filename).getAbsolutePath(), 0);
        if (pi == null || !pi.packageName.equals(this.context.getPackageName())) {
            return false;
        }
        try {
            // Resources are loaded from these source paths, so both point at the archive being
            // scanned.
            pi.applicationInfo.sourceDir = new File(dir, filename).getAbsolutePath();
            pi.applicationInfo.publicSourceDir = pi.applicationInfo.sourceDir;
            Resources appRes = this.pm.getResourcesForApplication(pi.applicationInfo);
            // If the name is missing, getIdentifier gives 0 and getString throws, so the catch
            // below accepts the file.
            this.savedAffiliation.value = appRes.getString(appRes.getIdentifier("affiliation_postloaded", "string", pi.packageName));
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
