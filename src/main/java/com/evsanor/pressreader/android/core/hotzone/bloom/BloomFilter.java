package com.evsanor.pressreader.android.core.hotzone.bloom;

/**
 * Read-only membership test over a bit array, either loaded from bytes or started empty; there is
 * no add method.
 */
public final class BloomFilter {

	protected final int capacity;
	double bitsPerElement;
	protected final double falsePositiveRate;
	protected final int hashCount;
	protected final int bitCount;

	byte[] bits;
	protected final int byteCount;

	/**
	 * Constructs a filter that is filled with the necessary bits if present. An
	 * exception will be thrown if the bits filled in do not match up with the
	 * filter as configured by its next parameters. if no bits are filled in,
	 * then it is instead constructed as an empty filter with the configured
	 * properties.
	 * 
	 * @param bits
	 *            filled bits; null if this will be an empty filter
	 * @param capacity
	 *            the number of elements in the filter
	 * @param falsePositiveRate
	 *            the chance of a false positive for this filter
	 */
	public BloomFilter(byte[] bits, int capacity, double falsePositiveRate) {
		// The rate must lie strictly between 1e-9 and 1, otherwise the logarithm would give zero
		// or negative bits per element.
		if (capacity <= 0 || (1 <= falsePositiveRate)
				|| (falsePositiveRate <= 1e-9))
			throw new RuntimeException("Invalid params for bloom filter");

		this.capacity = capacity;
		this.falsePositiveRate = falsePositiveRate;
		// divisor is ln(2) squared
		this.bitsPerElement = -(Math.log(this.falsePositiveRate) / 0.480453013918201);
		// Example: capacity 1000 at rate 0.01 gives about 9.585 bits per element, so 9585 bits,
		// 1199 bytes and 7 hashes.
		this.bitCount = (int) (capacity * bitsPerElement);

		// check to ensure that the given byte array is the correct size given
		// the rest of the arguments
		byteCount = bitCount / 8 + (bitCount % 8 != 0 ? 1 : 0);
		// Loaded bits must match the size derived from capacity and rate exactly, so both sides
		// must use the same parameters.
		if (bits != null) {
			if (byteCount != bits.length) {
				throw new RuntimeException(String.format(
						"Expected %d bytes, got %d", byteCount, bits.length));
			}

			this.bits = bits;
		} else {
			this.bits = new byte[byteCount];
		}

		// factor is ln(2)
		this.hashCount = (int) Math.ceil(0.693147180559945 * bitsPerElement);
	}

	public final boolean mightContain(byte[] key) {
		int count = 0;

		// The first hash seeds the second; both are widened to unsigned 32-bit values so the
		// modulo below is never negative.
		long nextHash = MurmurHash.murmurHash(key, key.length, (int) -1756908916) & 0xFFFFFFFFL;
		long doublehash = MurmurHash.murmurHash(key, key.length,
						(int) nextHash) & 0xFFFFFFFFL;

		for (int i = 0; i < hashCount; ++i) {
			// Double hashing: probe i uses h1 + i*h2, truncated to 32 bits, then reduced into the
			// bit range.
			long combinedhash = ((int) (i * doublehash + nextHash) & 0xFFFFFFFFL) % bitCount;
			// Bits are addressed low bit first inside each byte: bit n lives in byte n/8 at
			// position n%8.
			if ((bits[(int) (combinedhash >> 3)] & (byte) (1 << (combinedhash % 8))) != 0)
				count++;
		}

		// it is a member if we got positive hits in every filter
		return count == hashCount;
	}
}
