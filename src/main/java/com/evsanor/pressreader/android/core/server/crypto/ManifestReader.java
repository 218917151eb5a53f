/*
 * Reads the zip entry named "manifest" and decrypts its second line with a cipher keyed by
 * characters taken from that same line. Returns null when the zip or the entry is missing or any
 * step fails.
 */
package com.evsanor.pressreader.android.core.server.crypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ManifestReader
{
	public static byte[] readManifest(ZipFile zipFile) {
		if (zipFile == null)
			return null;
		ZipEntry entry = zipFile.getEntry("manifest");
		if (entry == null)
			return null;
		BufferedReader manifestReader = null;
		try {
			manifestReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));

			// skip the first line
			manifestReader.readLine();

			String fullNumberData = manifestReader.readLine();
			// The key is eleven characters, taken from indexes 3-4 and 12-17. A line shorter than
			// 18 characters throws, and the catch turns that into null.
			String subNumberData = fullNumberData.substring(3, 5) + fullNumberData.substring(12, 18);
			Rc4Cipher cipher = new Rc4Cipher(subNumberData.getBytes());
			int count = fullNumberData.length();
			byte[] result = new byte[count];
			cipher.process(fullNumberData.getBytes(), 0, result, count);
			return result;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (manifestReader != null) {
				try {
					manifestReader.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
}
