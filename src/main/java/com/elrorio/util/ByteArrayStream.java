/*
 * A synchronized FIFO byte queue. Writes go in at writePos, reads take from readPos, and
 * available() is the gap between them. When the free tail is too small, adjustSpace copies the
 * unread bytes to the front of a new array, doubling its size until they fit. Reads never block
 * and return -1 (EOF) when the queue is empty.
 */
package com.elrorio.util;

public class ByteArrayStream {

    private static final int EOF = -1;
    private static final int DEFAULT_LENGTH = 10;

    private byte[] buf;
    private int readPos;
    private int writePos;

    /**
     * The clone isolates the stream from later changes to the caller's array, and all of its bytes
     * are immediately readable.
     */
    public ByteArrayStream(byte[] initialBuf) {
        Assert.notNull(initialBuf);
        this.buf = initialBuf.clone();
        this.writePos = buf.length;
    }

    public ByteArrayStream(int bufSize) {
        buf = new byte[bufSize];
    }

    public ByteArrayStream() {
        this(DEFAULT_LENGTH);
    }

    public synchronized int available() {
        return writePos - readPos;
    }

    public synchronized void write(int b) {
        adjustSpace(1);
        buf[writePos++] = (byte) (b & 0xFF);
    }

    public synchronized void write(byte[] buf, int off, int len) {
        Assert.isValidArray(buf, off, len);
        adjustSpace(len);
        System.arraycopy(buf, off, this.buf, writePos, len);
        writePos += len;
    }

    public void write(byte[] buf) {
        write(buf, 0, buf.length);
    }

    public synchronized int read() {
        if (available() == 0) {
            return EOF;
        }

        return (buf[readPos++] & 0xFF);
    }

    public synchronized int read(byte[] buf, int off, int len) {
        Assert.isValidArray(buf, off, len);

        if (available() == 0) {
            return EOF;
        }

        // Returns at most the unread count, so a read can be shorter than len.
        int remainingLen = (available() > len) ? len : available();

        System.arraycopy(this.buf, readPos, buf, off, remainingLen);

        readPos += remainingLen;

        return remainingLen;
    }

    public int read(byte[] buf) {
        return read(buf, 0, buf.length);
    }

    /**
     * Example with length 10, readPos 6, writePos 10 and a 3-byte write: the free tail is 0, the
     * need is 4 + 3 = 7, and 10 already suffices, so a new 10-byte array holds the 4 unread bytes
     * at its front and writePos becomes 4. A zero-length buffer starts doubling from
     * DEFAULT_LENGTH so that the loop can progress.
     */
    private void adjustSpace(int space) {
        // is it worth adjusting the buffer ?
        if ((buf.length - writePos) >= space) {
            return;
        }

        // determine buffer length
        int needLength = available() + space;
        int increasedLength = (buf.length > 0) ? buf.length : DEFAULT_LENGTH;
        while (increasedLength < needLength) {
            increasedLength *= 2;
        }

        // create new buffer
        byte[] increasedBuf = new byte[increasedLength];

        // copy data over
        System.arraycopy(buf, readPos, increasedBuf, 0, available());
        int bytesInBuf = available();

        // update object references
        this.buf = increasedBuf;
        this.readPos = 0;
        this.writePos = bytesInBuf;
    }

}
