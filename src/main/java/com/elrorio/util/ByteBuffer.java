/*
 * A growable byte array for assembling content from bytes, strings and chars, with search and
 * comparison helpers. Every append goes through append(byte[], int, int), which calls expand to
 * grow capacity to 1.1 times the needed size. Strings are encoded with the given charset, or the
 * platform default when it is null. The string-based startsWith, endsWith and equals decode the
 * whole content first; indexOf matches raw bytes.
 */
package com.elrorio.util;

import java.io.UnsupportedEncodingException;

public class ByteBuffer {

    private static final int DEFAULT_BUFFER_SIZE = 8096;

    private byte[] buffer;
    private int bytes;

    public ByteBuffer() {
        this(DEFAULT_BUFFER_SIZE);
    }

    public ByteBuffer(int initSize) {
        buffer = new byte[initSize];
        bytes = 0;
    }

    /**
     * Adopts the caller's array without copying and treats its full length as content.
     */
    public ByteBuffer(byte[] buffer) {
        this.buffer = buffer;
        bytes += this.buffer.length;
    }

    public void append(ByteBuffer buffer) {
        append(buffer.toByteArray());
    }

    /**
     * A null array is ignored; bytes are copied one by one after capacity is ensured.
     */
    public void append(byte[] buf, int off, int len) {
        if (buf != null) {
            expand(bytes + len);
            for (int i = 0; i < len; i++) {
                buffer[bytes++] = buf[off + i];
            }
        }
    }

    public void append(byte[] buf) {
        if (buf != null) {
            append(buf, 0, buf.length);
        }
    }

    public void append(byte b) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        append(bytes, 0, bytes.length);
    }

    /**
     * A null string is ignored, and a null encoding falls back to the platform default charset.
     */
    public void append(String s, String encoding)
            throws UnsupportedEncodingException {
        byte[] bytes = null;
        if (s != null) {
            if (encoding != null) {
                bytes = s.getBytes(encoding);
            } else {
                bytes = s.getBytes();
            }
            append(bytes);
        }
    }

    public void append(char[] c) {
        for (int i = 0; i < c.length; i++) {
            append(c[i]);
        }
    }

    /**
     * The cast keeps only the low 8 bits, so chars above 0xFF lose their high bits.
     */
    public void append(char c) {
        append((byte) c);
    }

    /**
     * Example: 8096 bytes in 8096 slots plus one more byte requests 8097, and the new capacity is
     * (int)(8097 * 1.1) = 8906.
     */
    private void expand(int size) {
        if (size > buffer.length) {
            byte[] newBuffer = new byte[(int) (size * 1.1)];
            System.arraycopy(buffer, 0, newBuffer, 0, bytes);
            buffer = newBuffer;
        }
    }

    public byte[] toByteArray() {
        byte[] content = new byte[bytes];
        System.arraycopy(buffer, 0, content, 0, bytes);
        return content;
    }

    /**
     * Decodes the content with the platform default charset.
     */
    public String toString() {
        return new String(buffer, 0, bytes);
    }

    public String toString(String encoding)
            throws UnsupportedEncodingException {
        return new String(buffer, 0, bytes, encoding);
    }

    public int length() {
        return bytes;
    }

    /**
     * Copies [fromIndex, toIndex) into a new buffer. Any failure, such as a negative length or an
     * out-of-range index, yields an empty buffer with the default capacity.
     */
    public ByteBuffer getBuffer(int fromIndex, int toIndex) {
        int len = toIndex - fromIndex;

        try {
            byte[] bytes = new byte[len];
            System.arraycopy(buffer, fromIndex, bytes, 0, bytes.length);
            return new ByteBuffer(bytes);
        } catch (Exception ex) {
            return new ByteBuffer();
        }

    }

    public ByteBuffer getBuffer(int fromIndex) {
        return getBuffer(fromIndex, bytes);
    }

    public int indexOf(byte b, int fromIdx) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        return indexOf(bytes, fromIdx);
    }

    public int indexOf(byte b) {
        return indexOf(b, 0);
    }

    /**
     * state counts how many leading bytes of search have matched so far. On a mismatch it resets
     * and retries the current byte against search[0]. Example: searching {1,2} in {1,1,2} gives
     * state 1, then a reset back to state 1, then state 2 at i = 2, so the result is 2 - 2 + 1 =
     * 1.
     */
    public synchronized int indexOf(byte[] search, int fromIdx) {
        int index = -1;
        int state = 0;
        for (int i = fromIdx; i < bytes; i++) {
            if (search[state] == buffer[i]) {
                state++;
            } else {
                if (state != 0) {
                    state = 0;
                }
                if (search[state] == buffer[i]) {
                    state++;
                }
            }
            if (state == search.length) {
                index = i - search.length + 1;
                break;
            }
        }
        return index;
    }

    public int indexOf(byte[] search) {
        return indexOf(search, 0);
    }

    public int indexOf(String search, String encoding, int fromIdx)
            throws UnsupportedEncodingException {
        return indexOf(search.getBytes(encoding), fromIdx);
    }

    /**
     * With wantOne false, any single byte of search occurring anywhere is enough; with true, the
     * whole sequence must occur.
     */
    public boolean contains(byte[] search, boolean wantOne) {
        boolean contains = false;
        if (!wantOne) {
            for (int i = 0; i < search.length; i++) {
                if (indexOf(search[i]) != -1) {
                    contains = true;
                    break;
                }
            }
        } else {
            contains = (indexOf(search) != -1);
        }
        return contains;
    }

    public boolean contains(byte[] search) {
        return contains(search, false);
    }

    public int indexOf(String search, String encoding)
            throws UnsupportedEncodingException {
        return indexOf(search, encoding, 0);
    }

    /**
     * Decoding the whole content makes these checks cost proportional to the buffer, and they
     * compare characters, not bytes.
     */
    public boolean startsWith(String s, String encoding)
            throws UnsupportedEncodingException {
        String asString = toString(encoding);
        return asString.startsWith(s);
    }

    public boolean endsWith(String s, String encoding)
            throws UnsupportedEncodingException {
        String asString = toString(encoding);
        return asString.endsWith(s);
    }

    public boolean equals(String s, String encoding)
            throws UnsupportedEncodingException {
        String asString = toString(encoding);
        return asString.equals(s);
    }

    /**
     * Compares only the content bytes up to each length, never the spare capacity.
     */
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof ByteBuffer) {
            ByteBuffer otherBuffer = (ByteBuffer) o;
            byte[] asBytes = otherBuffer.toByteArray();
            byte[] myBytes = toByteArray();
            if (asBytes.length != myBytes.length) {
                equals = false;
            } else {
                equals = true;
                for (int i = 0; i < asBytes.length; i++) {
                    if (asBytes[i] != myBytes[i]) {
                        equals = false;
                        break;
                    } // end-if
                } // end-for
            } // end-if
        } else {
            equals = false;
        }
        return equals;
    }

}
