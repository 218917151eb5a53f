/*
 * Sorts library items in ascending order of their issue's subsection name; a null name on the left
 * side throws.
 */
package com.evsanor.pressreader.android.mylibrary;

import java.util.Comparator;

final class IssueDateComparator implements Comparator<LibraryItem>
{
	final MyLibraryFilterAdapter owner;

	IssueDateComparator(MyLibraryFilterAdapter owner)
	{
		this.owner = owner;
	}

	@Override
	public final int compare(LibraryItem lhs, LibraryItem rhs)
	{
		return lhs.issue.getSubsectionName().compareTo(rhs.issue.getSubsectionName());
	}
}
