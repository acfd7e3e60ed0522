/*
 * Passes bytes from a writing thread to a reading thread: put queues a private copy of each
 * written block, and take hands out the head block piece by piece, waiting on the buffer's monitor
 * while the queue is empty. Every method synchronizes on the one BlockBuffer, and each change that
 * a waiting reader may care about calls notifyAll. The two nested streams only forward to it.
 * Closing the output ends reading once the queued data is used up; closing the input discards the
 * data and makes put fail.
 */
package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Pipe between two threads: one writes blocks of bytes through {@link BufferOutputStream}, the other reads
 * them through {@link BufferInputStream}. A reader waits for data; closing the output ends the input.
 * Closing the input makes further writes fail.
 */
public class BlockBuffer {

    /**
     * Queued blocks in write order; current is the block being read and position is the index of
     * its next unread byte.
     */
    private final LinkedList<byte[]> blocks = new LinkedList<byte[]>();
    private byte[] current;
    private int position;
    private boolean outputClosed;
    private boolean inputClosed;

    public synchronized void put(byte[] data, int offset, int length) throws IOException {
        if (outputClosed || inputClosed) {
            throw new IOException("buffer closed");
        }
        if (length == 0) {
            return;
        }
        // The copy lets the writer reuse its array at once; empty writes return early, so no
        // zero-length block is ever queued.
        byte[] block = new byte[length];
        System.arraycopy(data, offset, block, 0, length);
        blocks.addLast(block);
        notifyAll();
    }

    /**
     * Waits for data.
     * @return the number of bytes copied, or -1 when the output is closed and everything was read
     */
    public synchronized int take(byte[] data, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // One call returns bytes of one block only: with blocks of 3 and 5 bytes queued, take with
        // length 10 returns 3, then 5.
        while (current == null || position == current.length) {
            if (!blocks.isEmpty()) {
                current = blocks.removeFirst();
                position = 0;
            } else if (outputClosed || inputClosed) {
                return -1;
            } else {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller before reporting the interruption
                    // as an I/O error.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
            }
        }
        int count = Math.min(length, current.length - position);
        System.arraycopy(current, position, data, offset, count);
        position += count;
        return count;
    }

    public synchronized int available() {
        int count = current != null ? current.length - position : 0;
        for (byte[] block : blocks) {
            count += block.length;
        }
        return count;
    }

    public synchronized void closeOutput() {
        outputClosed = true;
        notifyAll();
    }

    public synchronized void closeInput() {
        inputClosed = true;
        blocks.clear();
        current = null;
        notifyAll();
    }

    public static class BufferOutputStream extends OutputStream {
        private final BlockBuffer buffer;

        public BufferOutputStream(BlockBuffer buffer) {
            this.buffer = buffer;
        }

        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public void write(byte[] data, int offset, int length) throws IOException {
            buffer.put(data, offset, length);
        }

        public void close() {
            buffer.closeOutput();
        }
    }

    public static class BufferInputStream extends InputStream {
        private final BlockBuffer buffer;

        public BufferInputStream(BlockBuffer buffer) {
            this.buffer = buffer;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            int count = read(one, 0, 1);
            // Masking keeps byte 0xFF as 255, so it can't be mistaken for the end value -1.
            return count < 0 ? -1 : one[0] & 0xFF;
        }

        public int read(byte[] data, int offset, int length) throws IOException {
            return buffer.take(data, offset, length);
        }

        public int available() {
            return buffer.available();
        }

        public void close() {
            buffer.closeInput();
        }
    }
}
