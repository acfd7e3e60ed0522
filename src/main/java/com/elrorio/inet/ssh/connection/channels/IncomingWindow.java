package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.util.Assert;

/**
 * The window of a client channel's incoming data: how much the server may still send. Once the window falls to
 * the minimum size it is opened up to the maximum size again.
 */
public class IncomingWindow {

    /** Default size at or below which the window is adjusted. */
    public static final long MIN_WINDOW_SIZE = 323680;

    /** Default size the window is adjusted to. */
    public static final long MAX_WINDOW_SIZE = 3236800;

    private long size;
    private long minWindowSize = MIN_WINDOW_SIZE;
    private long maxWindowSize = MAX_WINDOW_SIZE;

    public IncomingWindow(long size) {
        Assert.greaterOrEqual(size, 0L, "size");
        this.size = size;
    }

    public synchronized long getSize() {
        return size;
    }

    public synchronized long getMinWindowSize() {
        return minWindowSize;
    }

    public synchronized void setMinWindowSize(long minWindowSize) {
        Assert.greaterOrEqual(minWindowSize, 0L, "minWindowSize");
        this.minWindowSize = minWindowSize;
    }

    public synchronized long getMaxWindowSize() {
        return maxWindowSize;
    }

    public synchronized void setMaxWindowSize(long maxWindowSize) {
        Assert.greater(maxWindowSize, 0L, "maxWindowSize");
        this.maxWindowSize = maxWindowSize;
    }

    /**
     * Takes received data off the window.
     *
     * @return {@code false} if the server sent more than the window allowed
     */
    public synchronized boolean consume(long count) {
        size -= count;
        return size >= 0;
    }

    /**
     * Opens the window if it fell to the minimum size.
     *
     * @param buffered bytes received but not yet read by the application
     * @return the bytes added to the window (to announce in SSH_MSG_CHANNEL_WINDOW_ADJUST), or 0
     */
    public synchronized long adjust(long buffered) {
        if (size > minWindowSize || buffered > minWindowSize) {
            return 0;
        }
        long bytes = maxWindowSize - Math.max(size, buffered);
        if (bytes <= 0) {
            return 0;
        }
        size += bytes;
        return bytes;
    }
}
