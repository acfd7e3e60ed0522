/*
 * Holds the four MD5 chaining words and mixes each 16-word block into them using the 64 steps of
 * the standard. DigestBuffer supplies the blocks, and the getters give the final words once every
 * block, padding included, has been processed.
 */
package com.elrorio;

/**
 * State of the MD5 algorithm (RFC 1321): the four chaining words and the compression of 16-word blocks.
 */
public class DigestState {

    private static final int[] SHIFTS = {
        7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
        5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
        4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
        6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
    };

    private static final int[] CONSTANTS = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Each constant is floor(|sin(i+1)| * 2^32); the cast through long keeps the low 32
            // bits, so values above 2^31 become negative ints with the same bits.
            CONSTANTS[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    public DigestState() {
        reset();
    }

    public void reset() {
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
    }

    /**
     * Compresses one block of 16 little endian words into the state.
     */
    public void processBlock(int[] words) {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            // Each group of 16 steps has its own mixing function and word order: (5i+1) mod 16
            // makes step 16 read word 1, (3i+5) mod 16 makes step 32 read word 5, and 7i mod 16
            // makes step 48 read word 0.
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int next = d;
            d = c;
            c = b;
            b = b + IntBits.rotateLeft(a + f + CONSTANTS[i] + words[g], SHIFTS[i]);
            a = next;
        }
        // Adding the block result to the previous words wraps modulo 2^32 through int overflow, as
        // MD5 requires.
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
    }

    public int getStateA() {
        return stateA;
    }

    public int getStateB() {
        return stateB;
    }

    public int getStateC() {
        return stateC;
    }

    public int getStateD() {
        return stateD;
    }

    @Override
    public String toString() {
        return String.format("DigestState{%08x %08x %08x %08x}", stateA, stateB, stateC, stateD);
    }
}
