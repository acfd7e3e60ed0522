/*
 * Fixed packet overhead sizes and the payload space left after them.
 */
package com.elrorio.inet;

/**
 * Header sizes of packet
 */
public class HeaderSizes {

    public static final int HEADER_LENGTH = 20;
    public static final int FOOTER_LENGTH = 8;
    public static final int TRAILER_LENGTH = 19;

    /**
     * Example: 100 gives 100 - 20 - 8 - 19 = 53; any value below 47 gives a negative result.
     */
    public static int remainingAfterHeaders(int value) {
        return value - HEADER_LENGTH - FOOTER_LENGTH - TRAILER_LENGTH;
    }

    private HeaderSizes() {
    }

}
