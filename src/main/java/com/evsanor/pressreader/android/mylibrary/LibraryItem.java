/*
 * Wraps a library issue with a mutable selection flag; clone is the shallow Object.clone, so a
 * copy shares the same issue object.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.ArrayList;

public final class LibraryItem implements Cloneable
{

	public final MyLibraryItem issue;

	public boolean selected;

	public LibraryItem(MyLibraryItem issue)
	{
		this.issue = issue;
	}

	public static final class ItemList extends ArrayList<LibraryItem>
	{
	}

	@Override
	public final Object clone()
	{
		LibraryItem clone = null;
		try
		{
			clone = (LibraryItem) super.clone();
		} catch (CloneNotSupportedException e)
		{
			// If cloning fails, null is returned.
			e.printStackTrace();
		}
		return clone;
	}
}
