/*
 * The settings screen chooses its layout by screen size. Phones get a single fragment in the
 * content pane. Tablets show a menu pane whose clicks call selectSection, which maps a position to
 * a section fragment. showFragment keeps at most one section on the back stack, and onBackPressed
 * treats that entry as the end of the screen instead of popping it.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.settings.AboutFragment;
import com.evsanor.pressreader.android.settings.DebugSettingsFragment;
import com.evsanor.pressreader.android.settings.PublisherContactFragment;
import com.evsanor.pressreader.android.settings.ReadingFragment;
import com.evsanor.pressreader.android.settings.SettingsFragment;
import com.evsanor.pressreader.android.settings.SettingsFragment2;
import com.evsanor.pressreader.android.settings.SettingsMenuFragment;
import com.evsanor.pressreader.android.settings.SponsorContactFragment;

/**
 * Settings screen. Phones show the whole settings list (createPresenter()); tablets show the section
 * menu (createPreferenceAdapter()) with the picked section beside it. The fragments build their
 * preference screens from this activity's preferenceManager.
 */
public class Settings extends NavigationActivity {
    /**
     * Public so the settings fragments can reach the activity's instance.
     */
    public PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(this, 100);
        setTitle(R.string.main_settings);
        setContentView(R.layout.settings);
        // Registered on every creation, including recreations, because the listener does not
        // survive with the fragments.
        getSupportFragmentManager().addOnBackStackChangedListener(new SettingsBackStackListener(this));
        // On a recreation the fragment manager restores the fragments, so they are added only the
        // first time.
        if (savedInstanceState == null) {
            // Only tablets reveal the menu pane. On phones it keeps its layout visibility.
            if (ScreenUtils.isTablet()) {
                findViewById(R.id.settings_menu).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.settings_menu, createPreferenceAdapter()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, createPresenter()).commit();
            }
        }
    }

    protected SettingsFragment createPresenter() {
        return new SettingsFragment();
    }

    protected SettingsMenuFragment createPreferenceAdapter() {
        return new SettingsMenuFragment();
    }

    /**
     * A click on the section menu; position is 1-based, in the order of
     * SettingsMenuFragment.setMenuTitle.
     */
    public void selectSection(ListView list, int position) {
        Fragment fragment = null;
        int titleId = R.string.main_settings;
        // A position outside 1 to 6 leaves fragment null, and showFragment then does nothing.
        // Position 6 keeps the main_settings title.
        switch (position) {
            case 1:
                fragment = new SettingsFragment2();
                titleId = R.string.general;
                break;
            case 2:
                fragment = new ReadingFragment();
                titleId = R.string.reading;
                break;
            case 3:
                fragment = new AboutFragment();
                titleId = R.string.information;
                break;
            case 4:
                fragment = new PublisherContactFragment();
                titleId = R.string.for_publishers;
                break;
            case 5:
                fragment = new SponsorContactFragment();
                titleId = R.string.for_hotspotsponsors;
                break;
            case 6:
                fragment = new DebugSettingsFragment();
                break;
        }
        showFragment(fragment, titleId);
    }

    /**
     * Shows a section beside the menu; the section replaces the one shown before, and its title
     * goes to the action bar (SettingsBackStackListener). A null fragment leaves the page as it is.
     */
    protected final void showFragment(Fragment fragment, int titleId) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Popping every entry first keeps the back stack at one section at most. For example,
        // picking Reading after General leaves one entry, not two.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(R.id.settings_content, fragment)
                .setBreadCrumbTitle(titleId)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back from a section closes the screen, as the menu stays beside it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
