/*
 * Loads one tile's bitmap, preferring the cached file over the archive, and stores it on the tile
 * unless the manager has been cancelled meanwhile.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;

public final class TileLoader implements Runnable {

	final PageCellManager.Tile tile;

	public TileLoader(PageCellManager.Tile tileData) {
		tile = tileData;
	}

	public void run() {
		if (!tile.manager.cancelled) {
			Bitmap loadedBitmap = null;
			try {
				// if file is present, use it
				if ((loadedBitmap = tile.loadFromCache()) == null) {
					// try to unzip entry
					loadedBitmap = tile.loadFromZip();
				}
			} catch (OutOfMemoryError ignore) {
				ignore.printStackTrace();
			}
			// If cancelled after loading, the bitmap is never put on the tile, so it is recycled
			// below to free its memory.
			if (!tile.manager.cancelled) {
				tile.loading = false;
				if (loadedBitmap != null) {
					tile.bitmap = loadedBitmap;
					// notify the user-specified listener, if any
					if (tile.manager.listener != null && !tile.manager.cancelled) {
						tile.manager.listener.onBitmapLoaded();
					}
				}
			} else {
				if (loadedBitmap != null) {
					loadedBitmap.recycle();
				}
			}
		}
	}
}
