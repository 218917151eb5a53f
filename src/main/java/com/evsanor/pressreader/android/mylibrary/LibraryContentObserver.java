/*
 * On every content change, calls the handler's onVisibilityChanged(false) on the given Handler's
 * thread; any Throwable is printed so it does not leave the callback.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.database.ContentObserver;
import android.os.Handler;

final class LibraryContentObserver extends ContentObserver
{
	final MyLibraryActionHandler owner;

	LibraryContentObserver(MyLibraryActionHandler owner, Handler handler)
	{
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onChange(boolean selfChange)
	{
		try
		{
			owner.onVisibilityChanged(false);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
