/*
 * Receives the value emitted by the log archiver on the main thread and turns it into an email
 * intent addressed to the configured feedback address. An existing archive file becomes an
 * attachment. The subject holds the app name, the edition name and the icon or logo URLs of the
 * known services. The body holds package, version, OS, device and offline-resource details plus
 * the push token. If no app can take the intent, a toast is shown instead.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.resources.OfflineResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

final class FeedbackSendTask implements Action1 {
    final Activity activity;

    FeedbackSendTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object file) {
        Intent intent;
        // SENDTO with a mailto URI limits the choice to email apps; the recipient comes from the
        // app config.
        intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", PressReaderApplication.instance.getConfig().feedbackEmail, null));
        // A null value or a missing file sends the email without an attachment; any other non-null
        // value must be a File or the cast throws.
        if (file != null && ((File)file).exists()) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile((File)file));
        }

        String editionTitle = PressReaderApplication.instance.deviceInfo.serviceName;
        List urls = new ArrayList();
        Iterator serviceIterator = ServiceRepository.getAllServices().iterator();

        while(serviceIterator.hasNext()) {
            Service service = (Service)serviceIterator.next();
            String logoUrl = service.iconUrl;
            // Each service contributes its icon URL or, when that is empty, its logo URL; services
            // with neither are skipped, so the list may be empty and print as [].
            if (TextUtils.isEmpty(logoUrl)) {
                logoUrl = service.logoUrl;
            }

            if (!TextUtils.isEmpty(logoUrl)) {
                urls.add(logoUrl);
            }
        }

        intent.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.pref_feedback_subject, this.activity.getString(R.string.app_name), editionTitle, Arrays.toString(urls.toArray())));
        // The arguments fill the feedback template in order: package name, version name, Android
        // release, device model, then the installed versions of the four offline resources.
        String body = String.format(this.activity.getString(R.string.pref_feedback_text), PressReaderApplication.instance.deviceInfo.packageName, PressReaderApplication.instance.deviceInfo.versionName, Build.VERSION.RELEASE, PressReaderApplication.instance.deviceInfo.model, OfflineResource.ONLINE_VIEW_FILES.installedVersion, OfflineResource.ONLINE_VIEW_FONTS.installedVersion, OfflineResource.DIALOGS.installedVersion, OfflineResource.PDF_FONTS.installedVersion);
        body = body + "\nPackage: " + PressReaderApplication.instance.getPackageName();
        intent.putExtra("android.intent.extra.TEXT", body + "\nPush device token: " + PressReaderApplication.instance.getSettings().pushId);

        try {
            // ActivityNotFoundException means no app handles the intent; the fallback toast is
            // posted through runOnUiThread.
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            this.activity.runOnUiThread(new NoEmailClientToast(this));
        }
    }
}
