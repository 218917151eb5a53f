/*
 * Computes a 32-bit MurmurHash2 over the first length bytes of data with a seed. It mixes
 * four-byte little-endian blocks, then the one to three leftover bytes, then applies a final
 * avalanche.
 */
package com.evsanor.pressreader.android.core.hotzone.bloom;

/**
 * Murmur hashing function. Gets hash from bytes.
 */
public final class MurmurHash {

	public static int murmurHash(byte[] data, int length, int seed) {
		int m = 0x5bd1e995;
		int r = 24;

		// Mixing length into the seed makes inputs that differ only in trailing bytes or length
		// hash apart.
		int h = seed ^ length;

		int len_4 = length >> 2;

		for (int i = 0; i < len_4; i++) {
			int i_4 = i << 2;
			// Builds a little-endian word. The sign of this top byte does not matter, because its
			// extra bits are shifted out.
			int k = data[i_4 + 3];
			k = k << 8;
			k = k | (data[i_4 + 2] & 0xff);
			k = k << 8;
			k = k | (data[i_4 + 1] & 0xff);
			k = k << 8;
			k = k | (data[i_4 + 0] & 0xff);
			k *= m;
			k ^= k >>> r;
			k *= m;
			h *= m;
			h ^= k;
		}

		// avoid calculating modulo
		int len_m = len_4 << 2;
		// For example, length 7 gives len_4 1, len_m 4 and left 3, so bytes 4 to 6 go through the
		// tail.
		int left = length - len_m;

		if (left != 0) {
			if (left >= 3) {
				h ^= (data[len_m + 2] & 0xff) << 16;
			}
			if (left >= 2) {
				h ^= (data[len_m + 1] & 0xff) << 8;
			}
			if (left >= 1) {
				h ^= (data[len_m] & 0xff);
			}

			h *= m;
		}

		// The final shifts and multiply spread every input bit across the whole result.
		h ^= h >>> 13;
		h *= m;
		h ^= h >>> 15;

		return h;
	}
}
