/*
 * Implements the RC4 stream cipher: setKey builds a 256-byte permutation from the key, and process
 * XORs bytes with the following keystream bytes. The box and both indices persist between calls,
 * so successive calls continue one keystream.
 */
package com.evsanor.pressreader.android.core.server.crypto;

public final class Rc4Cipher {

	final byte[] sbox = new byte[256];
	int sboxI;
	int sboxJ;

	public Rc4Cipher(byte[] key) {
		setKey(key);
	}

	private synchronized void crypt
		(byte[] in, int offset, byte[] out, int length)
	{
		// Input is read from offset onward, but output always starts at index 0, so process(buf,
		// 10, tmp, 4) turns buf[10..13] into tmp[0..3].
		int endPosition = offset + length;
		int posInput = offset;
		int posOutput = 0;

		while (posInput < endPosition) {

			byte currentByte = in[posInput];

			// Arcfour encryption
			sboxI = (sboxI + 1) & 0xff;
			byte sboxValueOfI = sbox[sboxI];
			sboxJ = (sboxJ + sboxValueOfI) & 0xff;
			byte sboxValueOfJ = sbox[sboxJ];
			// swapping boxes I and J
			sbox[sboxJ] = (byte) (sboxValueOfI & 0xff);
			sbox[sboxI] = (byte) (sboxValueOfJ & 0xff);
			byte encryptedByte = sbox
				[(sboxValueOfI + sboxValueOfJ) & 0xff];

			out[posOutput] = (byte) ((currentByte ^ encryptedByte) & 0xff);

			posInput++;
			posOutput++;
		}

	}

	public final void process
		(byte[] input, int offset, byte[] output, int length)
	{
		crypt(input, offset, output, length);
	}

	private void setKey(byte[] key) {

		for (int i = 0;i < sbox.length;i++) {
			sbox[i] = (byte)i;
		}

		int keyIndex = 0;
		int boxIndex = 0;
		// One round of key scheduling
		for (int i=0; i<256; i++) {
			byte sboxValueOfI = sbox[i];
			// messing keying byte with box
			boxIndex = (boxIndex + key[keyIndex] + sboxValueOfI) & 0xff;
			byte sboxValueOfBoxIndex = sbox[boxIndex];
			// swapping boxes i and boxIndex
			sbox[boxIndex] = (byte)(sboxValueOfI & 0xff);
			sbox[i] = (byte)(sboxValueOfBoxIndex & 0xff);

			keyIndex += 1;
			if (keyIndex >= key.length) {
				keyIndex = 0;
			}
		}
	}
}
