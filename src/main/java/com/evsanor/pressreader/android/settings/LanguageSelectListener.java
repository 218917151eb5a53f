/*
 * Stores the iso of the language picked in the auto-translate spinner under the "name2iso"
 * preference.
 */
package com.evsanor.pressreader.android.settings;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Language;

final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    // constructor
    LanguageSelectListener(AutoTranslateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TranslationLanguages settings = this.dialog.settings;
        // position indexes settings.languages directly because the spinner adapter was filled from
        // that list in the same order.
        settings.prefs.edit().putString("name2iso", ((Language)this.dialog.settings.languages.get(position)).iso).apply();
    }

    /**
     * Nothing is written when the selection is cleared, so the previous value stays.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    // field
    final AutoTranslateDialog dialog;
}
