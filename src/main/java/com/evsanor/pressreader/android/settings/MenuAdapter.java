/*
 * Feeds the settings menu ListView from SettingsMenuFragment. The row count comes from
 * getMenuCount, which adds the debug row only in debug mode, and setMenuTitle sets each row's text
 * from its position.
 */
package com.evsanor.pressreader.android.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

final class MenuAdapter extends BaseAdapter {
    // constructor
    MenuAdapter(SettingsMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return this.fragment.getMenuCount();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows carry no item data beyond their title, so getItem returns null and the position
        // alone picks the section.
        View view = View.inflate(this.fragment.getActivity(), R.layout.settings_menu_list_item, null);
        this.fragment.setMenuTitle(position, (TextView)view.findViewById(R.id.title));
        return view;
    }

    // field
    final SettingsMenuFragment fragment;
}
