/*
 * Collects message bytes into a 64-byte block and unpacks each full block into the first 16
 * entries of a reused word schedule. It then hands that schedule to Sha1Digest.processBlock.
 * finish() adds the padding and the message bit length. byteCount counts every byte since the last
 * reset, and bufferPos is the fill level of the current block, so the update methods must come
 * before a single finish().
 */
package com.elrorio;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.EndianBits;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class Sha1Buffer {
	//
	// Constants
	//

	private static final int PAD_LIMIT;
	private static final byte[] PADDING;
	private static final EndianBits endian;
	//
	// Members
	//

	private final Sha1Digest digest;
	private final byte[] buffer;
	private final int[] words;
	private long byteCount;
	private int bufferPos;

	private static final String[] strings;

	//
	// Methods
	//

	public Sha1Buffer(Sha1Digest digest) {
		Parameters.assertNotNull(digest);
		this.digest = digest;
		this.buffer = new byte[Sha1Digest.BLOCK_BYTES];
		this.words = new int[Sha1Digest.SCHEDULE_LENGTH];
		resetState();
	}

	public void reset() {
		resetState();
	}

	public void update(byte b) {
		buffer[bufferPos] = b;
		bufferPos++;
		byteCount += 1;
		if (bufferPos >= buffer.length)
			processBuffer();
	}

	/**
	 * Copies in chunks that never pass the block end. With bufferPos 60 and len 10, 4 bytes
	 * complete the block and it is processed, then the other 6 bytes start the next block.
	 */
	public void update(byte[] b, int off, int len) {
		int stopEarly = DigestEngine.stopEarly;
		while (len != 0) {
			int max = buffer.length - bufferPos;
			int chunkSize = (max > len) ? len : max;
			System.arraycopy(b, off, buffer, bufferPos, chunkSize);
			bufferPos += chunkSize;
			byteCount += chunkSize;
			off += chunkSize;
			len -= chunkSize;
			if (bufferPos >= buffer.length) processBuffer();
			if (stopEarly != 0) break;
		}
	}

	/**
	 * Pads the buffered data and appends the message length in bits.
	 */
	public void finish() {
		// When bufferPos is below 56, the pad and the 8-byte length fit in this block. At
		// bufferPos 10, 46 pad bytes fill positions 10 to 55 and the length goes in 56 to 63.
		int len = PAD_LIMIT - bufferPos;
		if (len > 0) {
			System.arraycopy(PADDING, 0, buffer, bufferPos, len);
			if (DigestEngine.stopEarly == 0) {
				// Shifting by 3 turns bytes into bits: 3 bytes give 24.
				long bits = byteCount << 3;
				endian.putLong(bits, buffer, PAD_LIMIT);
				processBuffer();
				return;
			}
		}

		// When bufferPos is 56 to 63, the length no longer fits. The rest of this block is padded
		// and processed, and a second block takes the remaining zero pad bytes plus the length. At
		// bufferPos 60, 4 pad bytes go here and 60 zeros start the next block.
		len = buffer.length - bufferPos;
		System.arraycopy(PADDING, 0, buffer, bufferPos, len);
		processBuffer();
		System.arraycopy(PADDING, len, buffer, 0, PADDING.length - len);
		long bits = byteCount << 3;
		endian.putLong(bits, buffer, PAD_LIMIT);
		processBuffer();
	}

	@Override
	public String toString() {
		return strings[3] + 
				digest + 
				strings[0] + 
				Arrays.toString(buffer) + 
				strings[2] + 
				Arrays.toString(words) + 
				strings[4] + 
				byteCount + 
				strings[1] + 
				bufferPos + 
				'}';
	}

	//
	// private members
	//

	private void resetState() {
		// Buffered bytes need no clearing, since they are overwritten before the next block is
		// processed.
		byteCount = 0;
		bufferPos = 0;
	}

	private void processBuffer() {
		int stopEarly = DigestEngine.stopEarly;
		// Packs bytes j to j+3 into word i for the 16 data words; processBlock derives the
		// remaining schedule entries itself.
		for (int i = 0, j = 0; i < Sha1Digest.WORDS_PER_BLOCK; i++, j += 4) {
			words[i] = endian.getInt(buffer, j);
			if (stopEarly != 0) break;
		}
		digest.processBlock(words);
		bufferPos = 0;
	}

	static { // init
		PAD_LIMIT = Sha1Digest.BLOCK_BYTES - 8;
		PADDING = new byte[]{-128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		endian = new BigEndianBits();
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x67;
		return a1;
	}
	private static String decodeString(char[] a) {
		char[] fs = a;
		for (int i = 0, _len = fs.length; i < _len; i++)
			fs[i] ^= decodeShifts(i);
		return new String(fs).intern();
	}
	private static int decodeShifts(int i) {
		switch (i % 5) {
			case 0: return 0xb;
			case 1: return 0x22;
			case 2: return 0x4;
			case 3: return 0x50;
			default: return 0x67;
		}
	}
}
