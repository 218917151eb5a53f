/*
 * Translates hardware scan codes into Android key codes through a static table read from a key-map
 * file; a scan code missing from the table leaves the event's own key code. Loading and lookup
 * both lock on that table.
 */
package com.evsanor.pressreader.android.core.server;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class KeyCodeMapper
{
	private static final SparseIntArray keyCodes = new SparseIntArray();

	public static int mapKeyCode(KeyEvent keyEvent) {
		synchronized (keyCodes) {
			int code = keyCodes.get(keyEvent.getScanCode());
			return code == 0 ? keyEvent.getKeyCode() : code;
		}
	}

	@TargetApi(12)
	public static void loadKeyMap(File keyMapFile) {
		// KeyEvent.keyCodeFromString needs API level 12, so older devices keep an empty table.
		if (Build.VERSION.SDK_INT < 12)
			return;

		if (!keyMapFile.exists() || keyMapFile.length() <= 0) {
			return;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(keyMapFile));

			synchronized (keyCodes) {
				// The table is cleared first, so a line that throws, such as a non-decimal scan
				// code, leaves only the entries read before it.
				keyCodes.clear();
				String line;
				while ((line = reader.readLine()) != null) {
					// A line such as "KEYCODE_ENTER = 28;" yields the name and "28"; a line
					// without exactly one '=' is skipped.
					String ERW = line.replace(";", "").trim();
					String[] keyCodeMap = ERW.split("=");
					if (!(keyCodeMap != null && keyCodeMap.length == 2))
						continue;

					String keyCodeString = keyCodeMap[0].trim();
					int keyCode = KeyEvent.keyCodeFromString(keyCodeString);
					//skip unsupported codes
					if (keyCode == 0)
						continue;

					int scanCode = Integer.parseInt(keyCodeMap[1].trim(), 10);

					keyCodes.put(scanCode, keyCode);
				}
			}

		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
		finally {
			FileUtils.closeQuietly(reader);
		}

	}
}
