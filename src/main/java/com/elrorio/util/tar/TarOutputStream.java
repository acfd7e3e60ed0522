/*
 * Passes writes through to a base stream while counting them. On close it appends zero bytes, then
 * closes the base if this stream owns it. Unlike BlockOutputStream it does not round up to a block
 * boundary: close writes blockSize zeros whatever came before, 1024 by default.
 */
package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class TarOutputStream extends OutputStream {

    private static final int DEFAULT_BLOCK_SIZE = 1024;

    private final OutputStream base;
    private final boolean owner;
    private final int blockSize;
    /**
     * Counted by both write methods and shown by toString; it plays no part in the trailer.
     */
    private long writtenBytes;

    private static final String[] strings = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public TarOutputStream(OutputStream base, boolean owner) {
        this(base, owner, DEFAULT_BLOCK_SIZE);
    }

    public TarOutputStream(OutputStream base, boolean owner, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = owner;
        // Zero or negative block sizes are rejected here, so writeRest gets a positive count.
        Assert.greater(blockSize, 0L, strings[5]);
        this.blockSize = blockSize;
    }

    public void write(int b) throws IOException {
        base.write(b);
        ++writtenBytes;
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        base.write(buffer, offset, length);
        writtenBytes += length;
    }

    public void close() throws IOException {
        // The trailer goes out first, so it reaches the base even when the base is left open.
        writeRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return strings[2] + base + strings[3] + owner + strings[1] + blockSize + strings[0] + writtenBytes + strings[4] + super.toString();
    }

    private void writeRest() throws IOException {
        int i = 0;
        // Example: with the default 1024, 1024 zero bytes are written one at a time; a nonzero
        // FileEntry.breakFlag ends the loop after the first byte.
        do {
            if (i >= blockSize) {
                return;
            }
            base.write(0);
            ++i;
        } while (FileEntry.breakFlag == 0);
    }

    private static char[] prepareChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] in) {
        for (int i = 0, n = in.length; i < n; ++i) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 0x0064;
                    break;
                case 1:
                    num = 0x0054;
                    break;
                case 2:
                    num = 0x000d;
                    break;
                case 3:
                    num = 0x001c;
                    break;
                default:
                    num = 0x007d;
                    break;
            }

            in[i] ^= num;
        }

        return new String(in).intern();
    }
}
