/*
 * When the root element ends, replaces the library item's stored labels with the ones just parsed.
 * If no label was parsed, the existing database rows are left untouched.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.database.ExpungeDb;

final class SaveEndListener implements EndElementListener
{
	final PageLabel.LabelBuilder labelBuilder;
	final MyLibraryItem library;

	SaveEndListener(PageLabel.LabelBuilder labelBuilder, MyLibraryItem library)
	{
		this.labelBuilder = labelBuilder;
		this.library = library;
	}

	@Override
	public void end()
	{
		if (!labelBuilder.labels.isEmpty())
		{
			// Deleting before inserting keeps rows from an earlier save from being duplicated.
			ExpungeDb.deleteExpunges(library);
			ExpungeDb.insertExpunges(labelBuilder.labels);
		}
	}
}
