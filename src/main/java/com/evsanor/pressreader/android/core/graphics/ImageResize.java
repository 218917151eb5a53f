/*
 * Loads the native library when the class loads, records whether that worked in nativeLoaded, and
 * exposes a native resize from one image file to another.
 */
package com.evsanor.pressreader.android.core.graphics;

public class ImageResize {
	public static final boolean nativeLoaded;

	public native void resize(String input, String output, int width, int height);

	static {
		boolean loaded = true;
		try {
			System.loadLibrary("opencv");
		} catch (UnsatisfiedLinkError ex) {
			loaded = false;
			ex.printStackTrace();
		}

		nativeLoaded = loaded;
	}
}
