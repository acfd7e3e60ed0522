/*
 * A growable byte array whose logical content is buffer[0, index), with capacity possibly larger.
 * Every write path calls allocate before copying, and allocate replaces the array with one 1.5
 * times the required size, keeping the first index bytes. getBuffer hands out the live backing
 * array, and BufferInputStream and BufferOutputStream work on it directly, so any reallocation
 * replaces the array they see.
 */
package com.elrorio.util;

public class Buffer {

    private byte[] buffer;
    private int index;

    public Buffer(int size) {
        this.buffer = new byte[size];
        this.index = 0;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return index;
    }

    public int getCapacity() {
        return buffer.length;
    }

    /**
     * Grows capacity when needed, then moves the logical end; lengthening exposes whatever bytes
     * are already in the array. allocate(length - index) requests exactly length in total, giving
     * capacity length * 1.5.
     */
    public void setLength(int length) {
        if (buffer.length < length) {
            allocate(length - index);
        }
        index = length;
    }

    public int available() {
        return buffer.length - index;
    }

    /**
     * The strict > test means an exact fit still reallocates. Example with capacity 10, index 8
     * and allocate(4): available is 2, total is 12, so the new array has 18 slots and the 8
     * content bytes are copied.
     */
    public void allocate(int bytes) {
        // protect against doing unnecessary work.
        if (available() > bytes) {
            return;
        }

        int total = (buffer.length + (bytes - available()));
        byte[] bigBuffer = new byte[(int) (total * 1.5)];
        System.arraycopy(buffer, 0, bigBuffer, 0, index);
        buffer = bigBuffer;
    }

    public void append(byte b) {
        allocate(1);
        buffer[index] = b;
        index++;
    }

    public void append(byte[] buf, int off, int len) {
        allocate(len);
        System.arraycopy(buf, off, buffer, index, len);
        index += len;
    }

    public void append(byte[] buf) {
        append(buf, 0, buf.length);
    }

    /**
     * tooFar simplifies to length, so capacity is grown to hold the inserted bytes. The tail is
     * moved right first so that the second copy does not overwrite bytes that still need moving.
     */
    public void insert(int pos, byte[] buf, int off, int length) {
        int end = pos + length;
        int bytesToMove = (index - pos);

        int tooFar = pos + length + bytesToMove - index;
        allocate(tooFar);
        System.arraycopy(buffer, pos, buffer, end, bytesToMove);
        System.arraycopy(buf, off, buffer, pos, length);
    }

    public byte get(int pos) {
        return buffer[pos];
    }

    /**
     * A position at or beyond the length appends at the current end, not at pos.
     */
    public void set(byte b, int pos) {
        if (pos < index) {
            buffer[pos] = b;
        } else {
            append(b);
        }
    }

    /**
     * Overwrites from position and sets the length to position + len, which truncates any bytes
     * after that point. Example with index 10, position 8 and len 5: tooFar is 3, and the length
     * becomes 13.
     */
    public void set(byte[] buf, int off, int len, int position) {
        int tooFar = len - (index - position);
        if (tooFar > 0) {
            allocate(tooFar);
        }
        System.arraycopy(buf, off, buffer, position, len);
        index = position + len;
    }

    public boolean startsWith(byte[] bytes) {
        if (getLength() < bytes.length) {
            return false;
        }

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != get(i)) {
                return false;
            }
        }

        return true;
    }

    public boolean endsWith(byte[] bytes) {
        if (getLength() < bytes.length) {
            return false;
        }

        for (int i = 0, j = getLength() - bytes.length; i < bytes.length; i++, j++) {
            if (bytes[i] != get(j)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Both searches scan the whole backing array, including bytes past getLength().
     */
    public int indexOf(byte b) {
        for (int i = 0; i < buffer.length; i++) {
            if (b == buffer[i]) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(byte b) {
        int max = buffer.length - 1;
        for (int i = max; i >= 0; i--) {
            if (b == buffer[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Truncates the content at pos; bytes are not cleared.
     */
    public void delete(int pos) {
        index = pos;
    }

    /**
     * Removes [start, end) by shifting the tail left over it.
     */
    public void delete(int start, int end) {
        System.arraycopy(buffer, end, buffer, start, index - end);
        index -= (end - start);
    }

    public void reverse() {
        int max = index - 1;
        for (int i = 0, j = max; i < max; i++, --j) {
            byte temp = buffer[i];
            buffer[i] = buffer[j];
            buffer[j] = temp;
        }
    }

    public void reset() {
        this.index = 0;
    }

    public byte[] toByteArray(int off, int len) {
        byte[] data = new byte[len];
        System.arraycopy(buffer, off, data, 0, data.length);
        return data;
    }

    public byte[] toByteArray() {
        return toByteArray(0, index);
    }

    /**
     * Decoding from the raw array is delegated to StringTools.
     */
    public String toString(int off, int len, String charsetName) {
        return StringTools.decode(buffer, off, len, charsetName);
    }

    public String toString(int offset, String charsetName) {
        return toString(offset, getLength() - offset, charsetName);
    }

    public String toString(String charsetName) {
        return toString(0, getLength(), charsetName);
    }

}
