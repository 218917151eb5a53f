/*
 * Menu click handler for the Radio sections menu that closes the menu and then selects the section
 * whose index is the clicked position.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class PageSelectedListener
    implements MenuItem2.MenuItemClickListener
{
    final Radio radio;

    PageSelectedListener(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onItemClick(MenuItem2 menuitem2, int i)
    {
        radio.sectionsMenu.dismiss();
        radio.selectSection(i);
    }
}
