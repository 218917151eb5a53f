/*
 * Opens the auto-translate dialog on the shared TranslationLanguages helper when its entry is
 * clicked, and attaches a dismiss listener that refreshes the entry's summary from the same helper
 * once the dialog closes.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages;

final class SmartTranslateClickListener implements Preference.OnPreferenceClickListener {
    final FragmentActivity activity;
    final TranslationLanguages helper;

    SmartTranslateClickListener(FragmentActivity activity, TranslationLanguages helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        AutoTranslateDialog dialog = new AutoTranslateDialog(activity, helper);
        // The listener is set before show, so it is already in place for any dismissal.
        dialog.dismissListener = new SmartTranslateDismissListener(this, preference);
        dialog.show();
        return true;
    }
}
