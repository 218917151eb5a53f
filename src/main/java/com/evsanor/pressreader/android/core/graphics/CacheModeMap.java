package com.evsanor.pressreader.android.core.graphics;

/**
 * Maps each {@link PageCellManager.StorageMode} to the index used in switch
 * statements of {@link PageCellManager}
 */
final class CacheModeMap {
	static final int[] modeIndex;

	static {
		// Array is sized by the mode count; each mode maps to its switch constant, e.g.
		// StorageMode.PNG (3) lands at index 2 with value 1.
		modeIndex = new int[PageCellManager.StorageMode.copyModes().length];
		try {
			modeIndex[PageCellManager.StorageMode.PNG - 1] = 1;
		} catch (NoSuchFieldError ignore) {
		}
		try {
			modeIndex[PageCellManager.StorageMode.FOREGROUND - 1] = 2;
		} catch (NoSuchFieldError ignore) {
		}
		try {
			modeIndex[PageCellManager.StorageMode.AUTO - 1] = 3;
		} catch (NoSuchFieldError ignore) {
		}
	}
}
