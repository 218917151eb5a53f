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

    /**
     * The title shows the top back-stack entry's name, or the main settings title when the stack
     * is empty.
     */
    public final void onBackStackChanged()
    {
        if(settings.getSupportFragmentManager().e() > 0)
        {
            settings.d().a().a(settings.getSupportFragmentManager().c(settings.getSupportFragmentManager().e() - 1).a());
        } else
        {
            settings.d().a().b(R.string.main_settings);
        }
    }
}
