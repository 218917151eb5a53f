/*
 * Writes the auto-translate checkbox state to the "enabled" preference and shows or hides the
 * dialog's language controls to match.
 */
package com.evsanor.pressreader.android.settings;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.resources.TranslationLanguages;

final class EnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
    EnabledChangeListener(AutoTranslateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TranslationLanguages settings = this.dialog.settings;
        settings.prefs.edit().putBoolean("enabled", isChecked).apply();
        ViewGroup layout = this.dialog.translateLayout;
        // Reads isEnabled after the write rather than using isChecked; apply updates the in-memory
        // preferences at once. 0 and 8 are View.VISIBLE and View.GONE.
        byte b = this.dialog.settings.isEnabled() ? (byte) 0 : (byte) 8;
        layout.setVisibility(b);
    }

    final AutoTranslateDialog dialog;
}
