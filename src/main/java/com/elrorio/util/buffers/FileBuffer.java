/*
 * Implements Buffer on a RandomAccessFile opened over a temporary file, keeping separate read and
 * write offsets. Each read and write seeks to its own offset before touching the file, so
 * interleaved reads and writes don't disturb each other through the file's single pointer. close
 * releases the file handle and deletes the temporary file, and finalize calls close as a fallback.
 */
package com.elrorio.util.buffers;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileBuffer implements Buffer {

    private final File file;
    private final RandomAccessFile data;
    /**
     * Next file offset to read; it advances only by the bytes actually returned.
     */
    private long readIndex;
    /**
     * Logical end of content; available() is writeIndex minus readIndex.
     */
    private long writeIndex;

    private static final String[] labels;

    public FileBuffer()
        throws IOException {

        // Creates a fresh temporary file each time; deleteOnExit covers the case where close is
        // never reached.
        file = File.createTempFile(labels[1], labels[2]);
        file.deleteOnExit();

        // Opens the file with the mode string held in labels[0].
        data = new RandomAccessFile(file, labels[0]);
    }

    @Override
    public int read()
        throws IOException {

        // The seek is needed because writes move the same file pointer.
        data.seek(readIndex);
        int result = data.read();

        // A result of -1 means end of file, so the index only advances on a real byte.
        if (result != -1) {
            ++readIndex;
        }

        return result;
    }

    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read(byte[] data, int offset, int length)
        throws IOException {

        this.data.seek(readIndex);
        // The read may return fewer than length bytes, and readIndex advances by the count
        // actually read.
        int result = this.data.read(data, offset, length);

        if (result != -1) {
            readIndex += result;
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
        // Passes 0 and writeIndex - 1 as the bounds, so with nothing written the upper bound is
        // -1.
        Assert.inRangeInclusive(index, 0L, writeIndex - 1L, labels[3]);
        readIndex = index;
    }

    @Override
    public void write(int data)
        throws IOException {
        
        this.data.seek(writeIndex);
        this.data.write(data);

        ++writeIndex;
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int length)
        throws IOException {

        this.data.seek(writeIndex);
        this.data.write(data, offset, length);

        writeIndex += length;
    }

    @Override
    public long getWriteIndex() {
        return writeIndex;
    }

    @Override
    public void resetWrite() {
        // Only moves the logical end back to 0. Old file bytes stay until later writes overwrite
        // them, and readIndex is unchanged, so available() can be negative until enough is
        // rewritten.
        writeIndex = 0;
    }

    @Override
    public void close() {
        IOTools.close(data);
        // Deletes the temporary file after its handle has been closed.
        file.delete();
    }

    @Override
    protected void finalize()
        throws Throwable {

        close();
        super.finalize();
    }

    static {
        labels = new String[] {decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars(""))};
    }
    private static char[] toXorChars(String input) {char[] ret = input.toCharArray();int count = ret.length;if (count < 2){ret[0] ^= 0x44;}return ret;}private static String decodeXor(char[] chars) {int count = chars.length;for (int i = 0; i < count; i++) {int key;switch (i % 5) {case 0: key = 0x16; break;case 1: key = 0x35; break;case 2: key = 0x39; break;case 3: key = 0x3d; break;default: key = 0x44; break;}chars[i] ^= key;}return new String(chars).intern();}
}
