/*
 * Receives a bitmap together with a colorBack flag and the image id it belongs to.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Bitmap;

public interface ImageBitmapTarget
{
	void setImageBitmap(Bitmap bitmap, boolean colorBack, Object imageId);
}
