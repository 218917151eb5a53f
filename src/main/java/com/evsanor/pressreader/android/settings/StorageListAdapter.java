/*
 * Supplies the rows of the storage location list. Each row shows a MenuItem2's title with its
 * checked mark in a checked text view and its subtitle in a second text view, and is enabled
 * according to the item's flag. Rows are recycled through convertView.
 */
package com.evsanor.pressreader.android.settings;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.List;

/**
 * Adapter for the storage list dialog; each item must be a MenuItem2.
 */
final class StorageListAdapter extends BaseAdapter {
    final List items;
    final FragmentActivity activity;

    StorageListAdapter(List items, FragmentActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart; callers must go by position.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.storage_list_item, null);
        }

        // A non-MenuItem2 in the list throws ClassCastException here.
        MenuItem2 menuItem = (MenuItem2)this.getItem(position);
        // Every property is set on each call, because a recycled view still holds the previous
        // item's enabled, checked and text state.
        convertView.setEnabled(menuItem.enabled);
        CheckedTextView label = (CheckedTextView)convertView.findViewById(R.id.title);
        label.setChecked(menuItem.checked);
        label.setText(menuItem.getTitle());
        TextView count = (TextView)convertView.findViewById(R.id.count);
        count.setText(menuItem.subtitle);
        return convertView;
    }
}
