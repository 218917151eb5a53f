/*
 * Shows the auto-translate settings dialog and keeps its three controls in step with the
 * TranslationLanguages preferences. A checkbox writes the enabled flag and shows or hides
 * translateLayout. A spinner writes the chosen language's iso, and a list of checkbox rows marks
 * languages to ignore. The ignore marks live on the selected flags of the Language objects in
 * settings.languages: LanguageAdapter loads them from the comma-separated "ignore_language"
 * preference and IgnoreCheckListener updates them. DismissHandler saves them when the dialog
 * closes and then calls dismissListener.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.core.resources.TranslationLanguages.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class AutoTranslateDialog extends Dialog {
    /**
     * Called by DismissHandler after the ignored languages are saved; calling setOnDismissListener
     * on this dialog would replace DismissHandler and skip the save.
     */
    public TranslateDismissListener dismissListener;

    // field
    private final Context context;
    /**
     * The listener classes in this package read and write preferences through this field.
     */
    final TranslationLanguages settings;
    final ViewGroup translateLayout;
    final ListView languageList;

    // constructor
    public AutoTranslateDialog(Context context, TranslationLanguages settings) {
        super(context);
        this.context = context;
        this.settings = settings;
        setTitle(R.string.autotranslate);
        View inflate = LayoutInflater.from(context).inflate(R.layout.translate_language, null);
        CheckBox enabled = (CheckBox)inflate.findViewById(R.id.chEnabled);
        this.translateLayout = (ViewGroup)inflate.findViewById(R.id.translateLayout);
        Spinner language = (Spinner)inflate.findViewById(R.id.spLanguages);
        this.languageList = (ListView)inflate.findViewById(R.id.list);
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1);
        for (Language item : this.settings.languages) {
            adapter.add(item.name);
        }
        language.setAdapter(adapter);
        // indexOf matches with Language.equals and yields -1 if the current language is not in the
        // list.
        language.setSelection(this.settings.languages.indexOf(this.settings.getCurrentLanguage()));
        language.setOnItemSelectedListener(new LanguageSelectListener(this));
        enabled.setChecked(this.settings.isEnabled());
        ViewGroup viewGroup = this.translateLayout;
        // 0 and 8 are View.VISIBLE and View.GONE, so the language controls are hidden while
        // translation is off.
        byte b = this.settings.isEnabled() ? (byte) 0 : (byte) 8;
        viewGroup.setVisibility(b);
        enabled.setOnCheckedChangeListener(new EnabledChangeListener(this));
        LinkedList<Language> localeList = this.settings.languages;
        List<String> localeStrings = new ArrayList();
        // The stored iso codes are comma-separated; split turns them into the list that
        // LanguageAdapter checks each language against.
        Collections.addAll(localeStrings, this.settings.prefs.getString("ignore_language", "").split(","));
        // The byte argument only selects the delegating constructor, which sets the ignore flags
        // from localeStrings.
        this.languageList.setAdapter(new LanguageAdapter(localeList, localeStrings, (byte) 0));
        setContentView(inflate);
        setOnDismissListener(new DismissHandler(this));


    }

    final class LanguageAdapter extends BaseAdapter {
        final List<Language> languages;
        private final LayoutInflater inflater;

        /**
         * Takes raw lists and forwards them; the marker value is ignored.
         */
        LanguageAdapter(List locales, List languageStrings, byte marker) {
            this(locales, languageStrings);
        }

        // constructor
        private LanguageAdapter(List<Language> locales, List<String> languageStrings) {
            // Keeps the same list object as settings.languages, so the selected flags set here and
            // by IgnoreCheckListener are what DismissHandler reads back.
            this.languages = locales;
            for (Language language : this.languages) {
                // A language is marked ignored only when its iso appears exactly in the stored
                // list; every other language is cleared, overwriting any earlier flag.
                language.selected = languageStrings.contains(language.iso);
            }
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public final int getCount() {
            return this.languages.size();
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final Object getItem(int position) {
            return this.languages.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so each row gets a fresh checkbox and listener.
            View inflate = this.inflater.inflate(R.layout.text_check_box_row, null);
            Language language = (Language) this.languages.get(position);
            ((TextView) inflate.findViewById(R.id.text)).setText(language.name);
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.ignored);
            // The state is set before the listener is attached, so restoring it does not write
            // back to the Language.
            checkBox.setChecked(language.selected);
            checkBox.setOnCheckedChangeListener(new IgnoreCheckListener(this, language));
            return inflate;
        }
    }

    public interface TranslateDismissListener extends DialogInterface.OnDismissListener {
    }
}
