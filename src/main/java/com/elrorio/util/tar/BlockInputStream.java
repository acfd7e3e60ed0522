/*
 * Limits reading from a base stream and, on close, skips the base past the padding that rounds the
 * data up to a whole block. The block size is checked to be positive at construction. Close skips
 * first, then closes the base only when this stream owns it.
 */
package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends LimitedInputStream {

    private final int blockSize;

    /**
     * Message texts for toString and for the block size check, built once when the class loads.
     */
    private static final String[] strings = {decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public BlockInputStream(InputStream base, long limit, boolean owner, int blockSize) {
        super(base, limit, owner);
        Assert.greater(blockSize, 0L, strings[2]);
        this.blockSize = blockSize;
    }

    @Override
    public void close() throws IOException {
        // Skipping comes before closing so that, when the base is not owned, it is left at the
        // next block boundary.
        readRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return strings[0] + blockSize + strings[1] + super.toString();
    }

    private void readRest() throws IOException {
        // A zero limit means no data, so there is no padding to skip.
        if (limit.getValue() == 0) {
            return;
        }
        // Example: limit 1000, block size 512 and 1000 bytes read gives (1000/512+1)*512-1000 =
        // 1024-1000 = 24 bytes skipped. A limit of exactly 1024 gives 3*512-1024 = 512.
        long readRest = (limit.getValue() / blockSize + 1) * blockSize - limit.getCounter();
        base.skip(readRest);
    }

    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();

        if (xorChars.length < 2) {
            xorChars[0] ^= 0x27;
        }

        return xorChars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decrypt(char[] xorChars) {
        char[] result = xorChars;

        for (int i = 0, n = result.length; i < n; ++i) {
            int xorNumber;
            switch (i % 5) {
                case 0:
                    xorNumber = 0x001e;
                    break;
                case 1:
                    xorNumber = 0x0033;
                    break;
                case 2:
                    xorNumber = 0x0026;
                    break;
                case 3:
                    xorNumber = 0x0036;
                    break;
                default:
                    xorNumber = 0x0027;
                    break;
            }

            result[i] ^= xorNumber;
        }

        return new String(result).intern();
    }
}
