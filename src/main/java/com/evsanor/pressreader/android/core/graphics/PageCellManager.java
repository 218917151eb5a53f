package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.server.crypto.DecryptingInputStream;
import com.evsanor.pressreader.android.core.server.crypto.ManifestReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PageCellManager {
	/**
	 * Bitmap quality configuration, which affects all tile allocations
	 */
	private static Bitmap.Config bitmapConfig;

	// Switch indices produced by CacheModeMap

	private static final int STORAGE_MODE_AUTO = 3;

	private static final int STORAGE_MODE_FOREGROUND = 2;

	private static final int STORAGE_MODE_PNG = 1;

	// Page layout

	private final PageInfo page;

	/**
	 * Tile size for all tiles/cells, except right/bottom
	 */
	private final int tileHeight;

	private final int tileWidth;

	/**
	 * Full 2-dim array of all tiles, fixed for page
	 */
	public final Tile[][] tiles;

	public final int columnCount;

	/**
	 * Total rows in a page
	 */
	public final int rowCount;

	// Cache storage

	private int cacheMode;

	private final File tileDir;

	public boolean cancelled;

	public static interface BitmapLoadedListener {

		public abstract void onBitmapLoaded();
	}

	private static final ExecutorService executor;

	public BitmapLoadedListener listener;

	static {
		// API levels 11 and 12 decode tiles as ARGB_4444, every other level as RGB_565; the choice
		// is fixed once per process and applies to every tile decode.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 13) {
			bitmapConfig = Bitmap.Config.ARGB_4444;
		} else {
			bitmapConfig = Bitmap.Config.RGB_565;
		}
		executor = Executors.newSingleThreadExecutor();
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	public ZipFile zipFile;

	/**
	 * Splits the page into tiles, opens the tile archive and starts filling
	 * the offline cache.
	 * 
	 * @param pageInfo
	 *            page to split into tiles
	 */
	public PageCellManager(PageInfo pageInfo) {
		// Tile size decides row and column counts and every tile key, so cached files written at
		// one size are never found at the other.
		if (PressReaderApplication.instance.getSettings().useLowResolutionTiles()) {
			// low resolution tiles
			tileWidth = 128;
			tileHeight = 128;
		} else {
			// high resolution tiles
			tileWidth = 200;
			tileHeight = 200;
		}
		page = pageInfo;
		tileDir = page.issue.libraryItem.getSubDir("tiles");

		try {
			// A failed open leaves zipFile null, and loadFromZip then returns null for every tile
			// instead of throwing.
			zipFile = new ZipFile(page.issue.libraryItem.getPagesDir());
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		// Every manager starts in AUTO; the first lookup that finds a file or entry switches the
		// whole page to FOREGROUND or PNG.
		cacheMode = StorageMode.AUTO;
		int width = pageInfo.rect.width;
		int height = pageInfo.rect.height;

		// Rounded up so a partial edge is still covered, e.g. height 1050 at 200 px gives 6 rows,
		// the last one 50 px high.
		rowCount = (int) Math.ceil((float) height / tileHeight);
		columnCount = (int) Math.ceil((float) width / tileWidth);

		tiles = new Tile[rowCount][columnCount];

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				Rect bounds = new Rect(col * tileWidth, row * tileHeight, (col + 1) * tileWidth, (row + 1)
						* tileHeight);
				// Right and bottom tiles are clipped to the page, so their keys carry the clipped
				// edge, not a full tile multiple.
				if (bounds.right > width) {
					bounds.right = width;
				}
				if (bounds.bottom > height) {
					bounds.bottom = height;
				}
				tiles[row][col] = new Tile(bounds);
			}
		}
		// Cache filling runs on the application task executor as soon as the page is split, racing
		// with TileLoader over cacheMode.
		PressReaderApplication.instance.getTaskExecutor().submit(new CacheFillTask(this, "PageCellManager putBitmapsIntoCache"));
	}

	public static void release(Tile tile) {
		if (tile.bitmap != null) {
			tile.bitmap.recycle();
			tile.bitmap = null;
		}
	}

	public final class Tile {

		public final Rect bounds;
		public Bitmap bitmap;

		/**
		 * Cleared by TileLoader once loading has finished.
		 */
		public boolean loading;

		/**
		 * Tile name, used for cache files and archive entries.
		 */
		private final String key;

		// Owning manager, for use outside this class
		final PageCellManager manager = PageCellManager.this;

		public Tile(Rect tileBounds) {
			bounds = tileBounds;
			// Key embeds page number and pixel bounds, e.g. "p3_l200_t0_r400_b200"; cache file
			// names and archive entry names are built from it.
			key = "p" + page.pageNumber + "_l" + tileBounds.left + "_t" + tileBounds.top + "_r" + tileBounds.right
					+ "_b" + tileBounds.bottom;
		}

		/**
		 * Returns null when no cache file exists or decoding fails, letting TileLoader fall back
		 * to the archive.
		 */
		Bitmap loadFromCache() {
			File bitmapFile = cacheFile();
			if (bitmapFile != null && bitmapFile.exists()) {
				Bitmap bm = null;
				BufferedInputStream is = null;
				try {
					is = new BufferedInputStream(new FileInputStream(bitmapFile), 65536);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = bitmapConfig;
					bm = BitmapFactory.decodeStream(is, null, options);

					is.close();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
						}
					}
				}
				return bm;
			}
			return null;
		}

		Bitmap loadFromZip() {
			if (zipFile != null) {
				Bitmap bitmap = null;
				// null when the archive is not encrypted
				byte[] manifest = ManifestReader.readManifest(zipFile);
				InputStream is = null;
				ByteArrayOutputStream bout = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = bitmapConfig;
					if (manifest == null) {
						// unencrypted Archive, can decode tile
						// directly from zip-file stream
						is = new BufferedInputStream(openZipEntry(zipFile), 65536);
						bitmap = BitmapFactory.decodeStream(is, null, options);
					} else {
						// encrypted Archive, need to decrypt before
						// decoding
						is = new DecryptingInputStream(openZipEntry(zipFile), manifest);
						byte[] buf = new byte[8192];
						bout = new ByteArrayOutputStream(8192);
						// Whole decrypted entry is buffered in memory because decoding is done
						// from a byte array, not the decrypting stream.
						for (int len; (len = is.read(buf)) > 0;) {
							bout.write(buf, 0, len);
						}
						bitmap = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.size(), options);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// On out-of-memory all bitmaps of this page are released, not only this
					// tile's.
					recycleAll();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bout != null) {
						try {
							bout.close();
						} catch (IOException ioe) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
						}
					}
				}
				return bitmap;
			}
			return null;
		}

		/**
		 * Open InputStream for current Tile from the Archive.
		 * 
		 * @param zipFile
		 *            archive holding the tiles
		 * @return underlying InputStream, or null if it is not available
		 */
		InputStream openZipEntry(final ZipFile zipFile) {
			InputStream result = null;
			if (zipFile != null) {
				ZipEntry zipEntry = null;

				// cacheMode is 1-based while modeIndex is 0-based, hence the minus one; the switch
				// constants come from CacheModeMap, not StorageMode.
				switch (CacheModeMap.modeIndex[cacheMode - 1]) {
				case STORAGE_MODE_PNG:
					zipEntry = zipFile.getEntry(key + ".png");
					break;
				case STORAGE_MODE_FOREGROUND:
					zipEntry = zipFile.getEntry(key + "_fg.png");
					break;
				// AUTO prefers the "_fg.png" entry and locks the mode to whichever form is found
				// first; if neither exists the mode stays AUTO and null is returned.
				case STORAGE_MODE_AUTO:
					zipEntry = zipFile.getEntry(key + "_fg.png");
					if (zipEntry != null) {
						cacheMode = StorageMode.FOREGROUND;
					} else {
						zipEntry = zipFile.getEntry(key + ".png");
						if (zipEntry != null) {
							cacheMode = StorageMode.PNG;
						}
					}
					break;
				}

				if (zipEntry != null) {
					try {
						result = zipFile.getInputStream(zipEntry);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		/**
		 * Find File for the current Tile; in auto mode also detects the
		 * storage mode from the files present.
		 * 
		 * @return File for the cached Tile bitmap, or null in auto mode when
		 *         no cached file exists
		 */
		File cacheFile() {
			File cacheFile = null;
			switch (CacheModeMap.modeIndex[cacheMode - 1]) {
			case STORAGE_MODE_PNG:
				// Cache files carry the issue prefix and no ".png" extension, unlike the archive
				// entries.
				cacheFile = new File(tileDir, page.issue.id + key);
				break;
			case STORAGE_MODE_FOREGROUND:
				cacheFile = new File(tileDir, page.issue.id + key + "_fg");
				break;
			case STORAGE_MODE_AUTO:
				// Probe order matches openZipEntry, foreground first, so both paths settle on the
				// same mode.
				cacheFile = new File(tileDir, page.issue.id + key + "_fg");
				if (cacheFile.exists()) {
					cacheMode = StorageMode.FOREGROUND;
				} else {
					cacheFile = new File(tileDir, page.issue.id + key);
					if (cacheFile.exists()) {
						cacheMode = StorageMode.PNG;
					} else {
						cacheFile = null;
					}
				}
				break;
			}
			return cacheFile;
		}
	}

	public final class VisibleTileRange implements Iterable<Tile> {

		int column;

		int firstColumn;

		private int firstRow;

		int lastColumn;

		int lastRow;

		int row;

		// Owning manager, for use outside this class
		final PageCellManager manager = PageCellManager.this;

		public VisibleTileRange(RectF cellLayouBounds, float scale) {
			// Layout bounds are in scaled pixels; dividing by tile size and scale yields tile
			// indices, floored for the first and ceiled for the last, which is exclusive.
			firstRow = (int) Math.floor(cellLayouBounds.top / tileHeight / scale);
			if (firstRow > rowCount) {
				firstRow = rowCount;
			}
			if (firstRow < 0) {
				firstRow = 0;
			}

			lastRow = (int) Math.ceil(cellLayouBounds.bottom / tileHeight / scale);
			if (lastRow > rowCount) {
				lastRow = rowCount;
			}
			if (lastRow <= 0) {
				firstRow = 0;
			}

			firstColumn = (int) Math.floor(cellLayouBounds.left / tileWidth / scale);
			if (firstColumn < 0) {
				firstColumn = 0;
			}
			if (firstColumn > columnCount) {
				lastColumn = columnCount;
			}
			// lastColumn is exclusive and clamped to columnCount, so iteration never indexes past
			// the tiles array.
			lastColumn = (int) Math.ceil(cellLayouBounds.right / tileWidth / scale);
			if (lastColumn > columnCount) {
				lastColumn = columnCount;
			}
			if (lastColumn < 0) {
				lastColumn = 0;
			}

			row = firstRow;
			column = firstColumn;
		}

		@Override
		public Iterator<Tile> iterator() {
			return new TileIterator(this);
		}

	}

	public void recycleAll() {
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				release(tiles[row][col]);
			}
		}
	}

	/**
	 * Tile storage modes; AUTO detects the mode from the first tile found.
	 */
	static final class StorageMode {
		/**
		 * Values start at 1 because callers subtract one to index modeIndex.
		 */
		public static final int AUTO = 1;
		public static final int FOREGROUND = 2;
		public static final int PNG = 3;
		private static final int[] modes = new int[] { AUTO, FOREGROUND, PNG };

		public static int[] copyModes() {
			return (int[]) modes.clone();
		}

		protected StorageMode() {
		}
	}

}
