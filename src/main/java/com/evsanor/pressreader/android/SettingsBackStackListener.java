/*
 * Keeps the Settings action bar title in step with the fragment back stack: the top entry's
 * breadcrumb title while entries exist, the main settings title once the stack is empty.
 */
package com.evsanor.pressreader.android;

final class SettingsBackStackListener
    implements android.support.v4.app.FragmentManager.OnBackStackChangedListener
{
    final Settings settings;

    SettingsBackStackListener(Settings _psettings)
    {
        super();
        settings = _psettings;
    }

    public final void onBackStackChanged()
    {
        if(settings.getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            // The top entry is at index count - 1, e.g. with 2 entries the title comes from entry
            // 1.
            settings.getDelegate().getSupportActionBar().setTitle(settings.getSupportFragmentManager().getBackStackEntryAt(settings.getSupportFragmentManager().getBackStackEntryCount() - 1).getBreadCrumbTitle());
        } else
        {
            settings.getDelegate().getSupportActionBar().setTitle(R.string.main_settings);
        }
    }
}
