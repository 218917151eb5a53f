/*
 * Builds the settings menu as a single-choice ListView, with MenuAdapter for rows and
 * MenuItemClickListener for clicks. It then clicks the first row so section 1 opens at start.
 * There are 5 rows, or 6 with a DEBUG MODE row when either debug flag is set.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public class SettingsMenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView view = new ListView(getActivity());
        // 1 is ListView.CHOICE_MODE_SINGLE, so one menu row stays checked.
        view.setChoiceMode(1);
        view.setOnItemClickListener(new MenuItemClickListener(this, view));
        view.setAdapter(new MenuAdapter(this));
        selectFirstItem(view);
        return view;
    }

    public void selectFirstItem(ListView view) {
        // Runs the item click listener for position 0, which selects section 1 in the Settings
        // activity.
        view.performItemClick(view, 0, 0);
    }

    public void setMenuTitle(int i, TextView title) {
        // The cases use 1-based numbers; any position past 5 leaves the title unchanged.
        switch (i + 1) {
            case 1:
                title.setText(R.string.general);
                return;
            case 2:
                title.setText(R.string.reading);
                return;
            case 3:
                title.setText(R.string.information);
                return;
            case 4:
                title.setText(R.string.for_publishers);
                return;
            case 5:
                title.setText(R.string.for_hotspotsponsors);
                return;
            case 6:
                title.setText("DEBUG MODE");
                return;
            default:
                return;
        }
    }

    public int getMenuCount() {
        return (PressReaderApplication.instance.getSettings().isDebugMode() || AboutFragment.debugMode) ? 6 : 5;
    }
}
