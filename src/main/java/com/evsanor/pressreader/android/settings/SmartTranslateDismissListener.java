/*
 * After the auto-translate dialog closes, sets the entry's summary to the current language name
 * when the parent's helper reports auto-translate enabled, otherwise to the off label, matching
 * how ReadingFragment sets it at first.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.preference.Preference;

import com.evsanor.pressreader.android.R;

final class SmartTranslateDismissListener implements AutoTranslateDialog.TranslateDismissListener {
    final SmartTranslateClickListener parent;
    final Preference preference;

    SmartTranslateDismissListener(SmartTranslateClickListener parent, Preference preference) {
        this.parent = parent;
        this.preference = preference;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (parent.helper.isEnabled()) {
            preference.setSummary(parent.helper.getCurrentLanguage().name);
        } else {
            preference.setSummary(R.string.off);
        }
    }
}
