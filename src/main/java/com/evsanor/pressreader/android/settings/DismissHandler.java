/*
 * Saves the ignored languages when the auto-translate dialog closes, then forwards the dismiss
 * event. It collects every Language whose selected flag is set in the adapter's list and passes
 * them to saveIgnoredLanguages before calling the dialog's optional dismissListener.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Language;

import java.util.ArrayList;
import java.util.List;

final class DismissHandler implements DialogInterface.OnDismissListener {
    // constructor
    DismissHandler(AutoTranslateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        List<Language> selectedLocales = new ArrayList();
        for (Language language : ((AutoTranslateDialog.LanguageAdapter) this.dialog.languageList.getAdapter()).languages) {
            if (language.selected) {
                selectedLocales.add(language);
            }
        }
        this.dialog.settings.saveIgnoredLanguages(selectedLocales);
        // The outside listener runs only after the save.
        if (this.dialog.dismissListener != null) {
            this.dialog.dismissListener.onDismiss(dialog);
        }
    }

    // field
    final AutoTranslateDialog dialog;
}
