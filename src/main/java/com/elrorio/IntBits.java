package com.elrorio;

/**
 * Bit operations on 32-bit numbers.
 */
public final class IntBits {

    private IntBits() {
    }

    /**
     * Rotates the bits to the left by the distance.
     */
    public static int rotateLeft(int value, int distance) {
        return Integer.rotateLeft(value, distance);
    }
}
