/*
 * An issue thumbnail request that crops portrait covers to a square taken from the top edge.
 */
package com.evsanor.pressreader.android.localstore;

import android.graphics.Bitmap;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;

import java.util.Date;

final class SquareCropLoader extends ImageLoaderManager.IssueRequest {
	
	final int size;
	final FilterMenuAdapter adapter;
	
	SquareCropLoader(FilterMenuAdapter adapter, Publication publication, Date page, int iconSide) {
		super(publication, page);
		this.adapter = adapter;
		this.size = iconSide;
	}
	
	@Override
	public final Bitmap transform(Bitmap bitmap) {
		if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
			// The height scaled to the target width. For example, a 300x450 bitmap at size 216
			// gives 324, which is over 216, so a 300x300 square is cut from the top.
			int pf = (int) (bitmap.getHeight() * size * 1f / bitmap.getWidth());
			if (pf > size)
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth());
		}
			
		// Square and landscape bitmaps, and null, get the default transform.
		return super.transform(bitmap);
	}
}
