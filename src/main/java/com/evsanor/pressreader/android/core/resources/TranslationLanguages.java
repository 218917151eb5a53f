/*
 * Loads translation languages from a string array resource and uses the "translation" preferences
 * to read the chosen language and whether translation is on, and to write the ignored-language
 * list.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.LinkedList;
import java.util.List;

public final class TranslationLanguages {
    public final LinkedList<Language> languages = new LinkedList<Language>();
    public final SharedPreferences prefs;

    public TranslationLanguages() {
        this.prefs = PressReaderApplication.instance.getSharedPreferences("translation", Context.MODE_PRIVATE);
        loadLanguages(languages);
    }

    // The resource array alternates language names and their ISO codes.
    private static void loadLanguages(LinkedList<Language> languages) {
        String[] strings = PressReaderApplication.instance.getResources().getStringArray(R.array.translation_languages);
        Language l = null;
        // A trailing name without a code is dropped, and each language's owner points at the
        // shared list.
        for (int i = 0; i < strings.length; i++) {
            if (i % 2 == 0) {
                l = new Language();
                l.name = strings[i];
                l.owner = languages;
            } else {
                l.iso = strings[i];
                languages.add(l);
                l = null;
            }
        }
    }

    public final Language getCurrentLanguage() {
        // The stored code defaults to "en" and matches ignoring case; an empty or unmatched code
        // falls back to the first language, so an empty array makes get(0) throw.
        String name2iso = this.prefs.getString("name2iso", "en");
        if (name2iso == null || name2iso.length() == 0) {
            return this.languages.get(0);
        } else {
            for (Language l : languages) {
                if (name2iso.equalsIgnoreCase(l.iso)) {
                    return l;
                }
            }
            return this.languages.get(0);
        }
    }

    public final boolean isEnabled() {
        return this.prefs.getBoolean("enabled", false);
    }

    public final void saveIgnoredLanguages(List<Language> ignoredLanguages) {
        StringBuilder temp = new StringBuilder();
        for (Language l : ignoredLanguages) {
            // Each code is followed by a comma, so "de" and "fr" are saved as "de,fr," and an
            // empty list is saved as "".
            temp.append(l.iso).append(",");
        }
        this.prefs.edit().putString("ignore_language", temp.toString()).apply();
    }

    public static final class Language {
        public String iso;
        public String name;
        /**
         * Replaced by the shared list when the languages are loaded.
         */
        public LinkedList<Language> owner = new LinkedList<Language>();
        public boolean selected;
    }
}
