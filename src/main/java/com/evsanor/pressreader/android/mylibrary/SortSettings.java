/*
 * Holds the library's sort order and an optional search query.
 */
package com.evsanor.pressreader.android.mylibrary;

public final class SortSettings implements Cloneable
{

	public enum SortOrder
	{
		IssueDate, OrderDate, Alphabet
	}

	public String query;

	public SortOrder sortOrder = SortOrder.OrderDate;

	public SortSettings(SortOrder order)
	{
		sortOrder = order;
	}

	/**
	 * Equality looks only at sortOrder, so settings with different queries compare equal.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		return obj instanceof SortSettings && sortOrder.equals(((SortSettings) obj).sortOrder);
	}

	@Override
	public final Object clone()
	{
		try
		{
			// Object.clone copies both fields shallowly; a failure is printed and rethrown as
			// NullPointerException.
			return super.clone();
		} catch (Throwable e)
		{
			e.printStackTrace();
			throw new NullPointerException();
		}
	}
}
