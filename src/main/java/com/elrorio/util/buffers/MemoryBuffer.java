/*
 * Implements Buffer over a growable byte array, with reads and writes sharing the array through
 * separate int indexes. Writes grow the array when the data doesn't fit, and reads are limited to
 * the bytes between the read index and the write index. close drops the array, so later reads and
 * writes throw IOException through ensureOpen. The no-argument constructor starts with 1024 bytes,
 * and that is the constructor AdaptiveBuffer uses.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;

public class MemoryBuffer implements Buffer {

    /**
     * Backing store, set to null by close; that null is what ensureOpen checks.
     */
    private byte[] data;
    private int readIndex;
    private int writeIndex;
    public static boolean loopBreakEnabled;

    private static final String[] messages;

    public MemoryBuffer(int initialSize) {
        data = new byte[initialSize];
    }

    public MemoryBuffer() {
        this(1024);
    }

    @Override
    public int read()
        throws IOException {

        ensureOpen();
        // Masking with 0xff returns bytes as 0 to 255, which leaves -1 free to signal that no data
        // is left.
        return available() > 0 ? data[readIndex++] & 0xff : -1;
    }

    @Override
    public int read(byte[] data)
        throws IOException {

        return read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int offset, int length)
        throws IOException {

        boolean loopBreakEnabled = MemoryBuffer.loopBreakEnabled;
        ensureOpen();

        int available = (int) available();
        // Clamps the copy to what remains. For example, with 10 bytes available and length 32,
        // only 10 bytes are copied.
        int bytesToRead = length > available ? available : length;

        System.arraycopy(this.data, readIndex, data, offset, bytesToRead);

        readIndex += bytesToRead;
        // Returns -1 only when nothing was available before the call. A zero-length request made
        // while data is available returns 0.
        int result = available > 0 ? bytesToRead : -1;

        if (loopBreakEnabled) {
            AbstractEvent.breakRequested++;
        }

        return result;
    }

    @Override
    public long available() {
        return writeIndex - readIndex;
    }

    @Override
    public long getReadIndex() {
        return readIndex;
    }

    @Override
    public void setReadIndex(long index) {
        // The upper bound is writeIndex - 1, so on an empty buffer no index lies inside the range.
        Assert.inRangeInclusive(index, 0L, writeIndex - 1, messages[1]);
        readIndex = (int) index;
    }

    @Override
    public void write(int data)
        throws IOException {

        ensureOpen();

        // When the array is full it grows by its current length; for example, 1024 becomes 2048.
        if (free() == 0) {
            reallocate(this.data.length);
        }

        this.data[writeIndex++] = (byte) data;
    }

    @Override
    public void write(byte[] data)
        throws IOException {

        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length)
        throws IOException {

        boolean loopBreakEnabled = MemoryBuffer.loopBreakEnabled;

        ensureOpen();

        // Grows by exactly the shortfall. With capacity 1024, writeIndex 1000 and length 100, free
        // is 24, so 76 bytes are added and the capacity becomes 1100.
        if (free() < length) {
            reallocate(length - free());
        }

        System.arraycopy(data, offset, this.data, writeIndex, length);
        writeIndex += length;

        if (AbstractEvent.breakRequested != 0) {
            MemoryBuffer.loopBreakEnabled = !loopBreakEnabled;
        }
    }

    @Override
    public long getWriteIndex() {
        return writeIndex;
    }

    @Override
    public void resetWrite() {
        // readIndex is left as it is, so it can end up past writeIndex, which makes available()
        // negative.
        writeIndex = 0;
    }

    @Override
    public void close() {
        // After this, ensureOpen throws on reads and writes.
        data = null;
    }

    private int free() {
        return data.length - writeIndex;
    }

    /**
     * Copies the whole old array, including any bytes past writeIndex.
     */
    private void reallocate(int additionalSize) {
        byte[] tmp = new byte[data.length + additionalSize];

        System.arraycopy(data, 0, tmp, 0, data.length);
        data = tmp;
    }

    private void ensureOpen()
        throws IOException {

        if (data == null) {
            throw new IOException(messages[0]);
        }
    }

    static {
        messages = new String[] {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }
    private static char[] toXorChars(String input) {char[] ret = input.toCharArray();int count = ret.length;if (count < 2){ret[0] ^= 0x78;}return ret;}private static String decodeXor(char[] chars) {int count = chars.length;for (int i = 0; i < count; i++) {int key;switch (i % 5) {case 0: key = 0x75; break;case 1: key = 0x79; break;case 2: key = 0x19; break;case 3: key = 0x38; break;default: key = 0x78; break;}chars[i] ^= key;}return new String(chars).intern();}
}
