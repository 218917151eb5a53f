/*
 * Copies a row checkbox's state into its Language's selected flag; nothing is saved here, because
 * DismissHandler persists the flags when the dialog closes.
 */
package com.evsanor.pressreader.android.settings;

import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Language;

final class IgnoreCheckListener implements CompoundButton.OnCheckedChangeListener {
    // constructor
    IgnoreCheckListener(AutoTranslateDialog.LanguageAdapter adapter, Language language) {
        this.adapter = adapter;
        this.language = language;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The Language object is shared with the adapter's list, so the change is seen there.
        this.language.selected = isChecked;
    }

    // fields
    final AutoTranslateDialog.LanguageAdapter adapter;
    final Language language;
}
