/*
 * Passes writes through to a base stream while counting the bytes, and on close pads with zero
 * bytes past the last block boundary. The count kept by both write methods drives writeRest. Close
 * pads first and closes the base only when this stream owns it.
 */
package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends java.io.OutputStream {

    private final OutputStream base;
    private final boolean owner;
    private final int blockSize;
    /**
     * Total bytes handed to base by the write methods; padding is not added to it.
     */
    private long writtenBytes;

    private static final String[] strings = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

    public BlockOutputStream(OutputStream base, boolean owner, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = owner;
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    public void write(int b) throws IOException {
        base.write(b);
        ++writtenBytes;
    }

    /**
     * Counts length once base.write returns; if base throws, the count is not changed.
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        base.write(buffer, offset, length);
        writtenBytes += length;
    }

    public void close() throws IOException {
        writeRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return strings[4] + base + strings[2] + owner + strings[1] + blockSize + strings[5] + writtenBytes + strings[3] + super.toString();
    }

    private void writeRest() throws IOException {
        // Nothing written means no padding is emitted.
        if (writtenBytes == 0) {
            return;
        }
        // Example: 1000 bytes with block size 512 gives (1+1)*512-1000 = 24 zero bytes. Exactly
        // 1024 bytes gives 3*512-1024 = 512, a whole extra block.
        long writeRest = (writtenBytes / blockSize + 1) * blockSize - writtenBytes;
        int i = 0;
        // Writes one zero byte per pass until writeRest bytes are out; the loop also ends after a
        // pass once FileEntry.breakFlag is nonzero.
        do {
            if (i >= writeRest) {
                return;
            }
            // Padding goes straight to base, so toString after close still shows the unpadded
            // count.
            base.write(0);
            ++i;
        } while (FileEntry.breakFlag == 0);
    }

    private static char[] prepareChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }

        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions and returns the
     * interned string.
     */
    private static String decodeString(char[] in) {
        for (int i = 0, n = in.length; i < n; ++i) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 0x0016;
                    break;
                case 1:
                    num = 0x0067;
                    break;
                case 2:
                    num = 0x001e;
                    break;
                case 3:
                    num = 0x0028;
                    break;
                default:
                    num = 0x0017;
                    break;
            }

            in[i] ^= num;
        }

        return new String(in).intern();
    }
}
