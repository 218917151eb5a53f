package com.evsanor.pressreader.android.core.graphics;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.server.crypto.DecryptingInputStream;
import com.evsanor.pressreader.android.core.server.crypto.ManifestReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores all tiles into offline cache.
 * Every tile missing from the cache is copied out of the Archive into
 * its own file, decrypting it first when the Archive is encrypted.
 * Stops as soon as the manager is cancelled.
 */
final class CacheFillTask extends TaskExecutor.Task {

	final PageCellManager manager;

	CacheFillTask(PageCellManager pageCellManager, String string) {
		super(string);
		manager = pageCellManager;
	}

	@Override
	public void run() {
		try {
			for (int row = 0; row < manager.rowCount; row++) {
				for (int col = 0; col < manager.columnCount; col++) {
					if (manager.cancelled) {
						return;
					}

					PageCellManager.Tile tile = manager.tiles[row][col];
					File tileCache = tile.cacheFile();
					// if tile cache is not there, unpack from zip
					if (tileCache == null || !tileCache.exists()) {
						// null when the archive is not encrypted
						byte[] manifest = ManifestReader.readManifest(manager.zipFile);
						OutputStream pngOut = null;
						InputStream zippedIn = null;
						try {
							if (manifest == null) {
								zippedIn = new BufferedInputStream(tile.openZipEntry(manager.zipFile), 65536);
							} else {
								// Encrypted archives are decrypted here, so cache files always
								// hold plain image data.
								zippedIn = new DecryptingInputStream(tile.openZipEntry(manager.zipFile), manifest);
							}

							// In AUTO mode with no cached file, cacheFile() returned null; the
							// openZipEntry call above has set the mode, so asking again yields a
							// concrete path.
							if (tileCache == null) {
								tileCache = tile.cacheFile();
							}

							pngOut = new FileOutputStream(tileCache);
							byte[] buffer = new byte[8192];
							int cnt;
							while ((cnt = zippedIn.read(buffer)) > 0) {
								pngOut.write(buffer, 0, cnt);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (pngOut != null) {
								try {
									pngOut.close();
								} catch (IOException ioe) {
								}
								tileCache.delete();
							}
						} finally {
							if (pngOut != null) {
								try {
									pngOut.close();
								} catch (IOException ioe) {
								}
							}
							if (zippedIn != null) {
								try {
									zippedIn.close();
								} catch (IOException ioe) {
								}
							}
						}
					}

					// Checked again after each tile so cancellation is noticed without starting
					// further archive reads.
					if (manager.cancelled) {
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
