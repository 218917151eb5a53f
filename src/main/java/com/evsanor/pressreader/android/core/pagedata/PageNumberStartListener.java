/*
 * Stores each Page element's PageNumber attribute in the shared holder, where ExpungeStartListener
 * reads it for every Expunge child that follows.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import org.xml.sax.Attributes;

final class PageNumberStartListener implements StartElementListener
{
	final PageLabel.LabelBuilder labelBuilder;
	final ValueHolder pageNumber;

	PageNumberStartListener(PageLabel.LabelBuilder labelBuilder, ValueHolder pageNumber)
	{
		this.labelBuilder = labelBuilder;
		this.pageNumber = pageNumber;
	}

	@Override
	public void start(Attributes attributes)
	{
		// Integer.valueOf throws NumberFormatException if the attribute is missing or not numeric.
		pageNumber.value = Integer.valueOf(
				attributes.getValue("PageNumber")
				);
	}
}
