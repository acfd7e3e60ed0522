/*
 * Holds the five 32-bit SHA-1 chaining values and updates them once per block. processBlock
 * expands entries 16 and up of the caller's schedule in place and runs one round per entry with
 * the round function and constant for that range. It then adds the working values back into the
 * state. The state starts from the initial constants and returns to them on reset().
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

/**
 * Implements the SHA-1 compression function over blocks of 32-bit words.
 * <p/>
 * Each block is passed as an 80-word schedule whose first 16 words hold the
 * message data; the remaining words are expanded in place.
 */
public class Sha1Digest {

	//
	// Constants
	//

	public static final int BLOCK_BYTES = 64;
	public static final int WORDS_PER_BLOCK = 16;
	public static final int SCHEDULE_LENGTH = 80;
	public static final int STATE_WORDS = 8;

	//
	// Constants
	//

	private static final int H0 = 0x67452301;  // SHA-1 initial state
	private static final int H1 = 0xefcdab89;
	private static final int H2 = 0x98badcfe;
	private static final int H3 = 0x10325476;
	private static final int H4 = 0xc3d2e1f0;
	private static final int K0 = 0x5a827999;  // SHA-1 round constants
	private static final int K1 = 0x6ed9eba1;
	private static final int K2 = 0x8f1bbcdc;
	private static final int K3 = 0xca62c1d6;

	//
	// Members
	//

	private int stateA;
	private int stateB;
	private int stateC;
	private int stateD;
	private int stateE;

	private static final String[] strings;

	//
	// Methods
	//

	public Sha1Digest() {
		initState();
	}

	public void reset() {
		initState();
	}

	/**
	 * Runs all rounds over the given word schedule and adds the result to the state.
	 */
	public void processBlock(int[] data) {
		int stopEarly = DigestEngine.stopEarly;
		int A = stateA;
		int B = stateB;
		int C = stateC;
		int D = stateD;
		int E = stateE;
		// One round runs per entry of data, so a full SHA-1 block needs exactly SCHEDULE_LENGTH
		// (80) entries with the first 16 holding the message words.
		for (int i = 0; i < data.length; i++) {
			// Each later word is the XOR of the words 3, 8, 14 and 16 positions back, rotated left
			// by 1; word 16 uses words 13, 8, 2 and 0.
			if (i >= 16)
				data[i] = IntBits.rotateLeft(data[i - 3] ^ data[i - 8] ^ data[i - 14] ^ data[i - 16], 1);
			int T;
			// While the shared flag is zero, each test breaks out after its own computation. So
			// rounds 0 to 19 use choose with K0, 20 to 39 parity with K1, 40 to 59 majority with
			// K2, and the rest finalParity with K3.
			round: {
				if (i < 20) {
					T = IntBits.rotateLeft(A, 5) + choose(B, C, D) + E + data[i] + K0;
					if (stopEarly == 0) break round;
				}
				if (i < 40) {
					T = IntBits.rotateLeft(A, 5) + parity(B, C, D) + E + data[i] + K1;
					if (stopEarly == 0) break round;
				}
				if (i < 60) {
					T = IntBits.rotateLeft(A, 5) + majority(B, C, D) + E + data[i] + K2;
					if (stopEarly != 0)
						T = IntBits.rotateLeft(A, 5) + finalParity(B, C, D) + E + data[i] + K3;
				} else {
					T = IntBits.rotateLeft(A, 5) + finalParity(B, C, D) + E + data[i] + K3;
				}
			}
			// Shifts the working values along: T becomes A, the old A becomes B, and the old B
			// becomes C after a left rotation by 30.
			E = D;
			D = C;
			C = IntBits.rotateLeft(B, 30);
			B = A;
			A = T;
			if (stopEarly != 0) break;
		}
		// int addition wraps modulo 2^32, which is the addition SHA-1 uses.
		stateA += A;
		stateB += B;
		stateC += C;
		stateD += D;
		stateE += E;
		if (AbstractEvent.breakRequested != 0) {
			stopEarly++;
			DigestEngine.stopEarly = stopEarly;
		}
	}

	/**
	 * @return int
	 */
	public int getStateA() {
		return stateA;
	}

	/**
	 * @return int
	 */
	public int getStateB() {
		return stateB;
	}

	/**
	 * @return int
	 */
	public int getStateC() {
		return stateC;
	}

	/**
	 * @return int
	 */
	public int getStateD() {
		return stateD;
	}

	/**
	 * @return int
	 */
	public int getStateE() {
		return stateE;
	}

	@Override
	public String toString() {
		return strings[3] + 
				stateA + 
				strings[2] + 
				stateB + 
				strings[0] + 
				stateC + 
				strings[4] + 
				stateD + 
				strings[1] + 
				stateE + 
				'}';
	}

	//
	// private members
	//

	private void initState() {
		stateA = H0;
		stateB = H1;
		stateC = H2;
		stateD = H3;
		stateE = H4;
	}

	private int choose(int B, int C, int D) {
		// Takes bits of C where B is 1 and bits of D where B is 0. With B=0b1100, C=0b1010 and
		// D=0b0110, C^D is 1100, masking with B leaves 1100, and XOR with D gives 0b1010.
		return ((C ^ D) & B) ^ D;
	}

	private int parity(int B, int C, int D) {
		return B ^ C ^ D;
	}

	private int majority(int B, int C, int D) {
		// Each result bit is 1 when at least two of the three input bits are 1.
		return (B & C) | (B & D) | (C & D);
	}

	private int finalParity(int B, int C, int D) {
		return B ^ C ^ D;
	}

	static { // init
		strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
	}
	private static char[] decodeChars(String a) {
		char[] a1 = a.toCharArray();
		if (a1.length < 2) a1[0] ^= 0x70;
		return a1;
	}
	private static String decodeString(char[] a) {
		char[] fs = a;
		for (int i = 0, _len = fs.length; i < _len; i++)
			fs[i] ^= decodeShifts(i);
		return new String(fs).intern();
	}
	/**
	 * Supplies the XOR value for each position, repeating every five characters.
	 */
	private static int decodeShifts(int i) {
		switch (i % 5) {
			case 0: return 0x61;
			case 1: return 0xf;
			case 2: return 0x6d;
			case 3: return 0x6e;
			default: return 0x70;
		}
	}
}
