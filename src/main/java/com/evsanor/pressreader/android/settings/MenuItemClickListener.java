/*
 * Passes a click in the settings menu to the Settings activity as a section number.
 */
package com.evsanor.pressreader.android.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.pressreader.android.Settings;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Sections are numbered from 1, so position 0 opens section 1, matching the i + 1 numbering in
     * setMenuTitle.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((Settings) this.fragment.getActivity()).selectSection(this.listView, position + 1);
    }

    // fields
    final SettingsMenuFragment fragment;
    final ListView listView;

    // constructor
    MenuItemClickListener(SettingsMenuFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
}
