/*
 * Wraps a stream in a 64 KB buffer and decrypts bytes with an Rc4Cipher as they are read. Every
 * read path goes through read(byte[], int, int), so each byte passes through the cipher exactly
 * once and in order.
 */
package com.evsanor.pressreader.android.core.server.crypto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends BufferedInputStream {

	private final Rc4Cipher cipher;

	public DecryptingInputStream(InputStream in, byte[] key) {
		super(in, 65536);
		cipher = new Rc4Cipher(key);
	}

	@Override
	public final synchronized int read() throws IOException {
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		return n <= 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public final synchronized long skip(long count) throws IOException {
		if (count <= 0) {
			return 0;
		}
		// Skipped bytes are still read and decrypted so the keystream stays aligned with the
		// stream position; at most 64 KB is skipped per call.
		byte[] discard = new byte[(int) Math.min(count, 65536)];
		int n = read(discard, 0, discard.length);
		return n <= 0 ? 0 : n;
	}

	@Override
	public final synchronized int read(byte[] buffer, int offset, int length)
		throws IOException
	{
		int n = super.read(buffer, offset, length);
		if (n > 0) {
			// only the bytes actually read are decrypted, keeping the keystream in sync
			byte[] tmpBuff = new byte[n];

			cipher.process(buffer, offset, tmpBuff, n);

			System.arraycopy(tmpBuff, 0, buffer, offset, n);
		}
		return n;
	}
}
