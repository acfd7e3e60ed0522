package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

/**
 * Class <code>OutgoingWindow</code> represents outgoing window
 * for given remote channel.
 */
public class OutgoingWindow {

    /** Outgoing window size. */
    private int size;
private static final String strings = xorDecode(toXorChars(""));

    /**
     * Creates an instance of OutgoingWindow with given initial
     * window size.
     *
     * @param size Initial window size.
     */
    public OutgoingWindow(long size) {
        Assert.greaterOrEqual(size, 0, strings);
        this.size = (int) size;
    }

    /**
     * Returns outgoing window size.
     *
     * @return Outgoing window size.
     */
    public synchronized int getSize() {
        return size;
    }

    /**
     * Increases outgoing window size by <code>count</code> bytes.
     *
     * @param count Count of bytes by which window size should be increased.
     */
    public synchronized void increase(int count) {
        size += count;
        notifyAll();
    }

    /**
     * Decreases outgoing window size by <code>count</code> bytes.
     *
     * @param count Count of bytes by which window size should be decreased.
     */
    public synchronized void decrease(int count) {
        size -= count;
    }
private static char[] toXorChars(String v) {char[] chars = v.toCharArray();if ( chars.length<2 ) {chars[0] ^= 0x61;}return chars;}private static String xorDecode(char[] chars) {for (int i=0, length=chars.length; i<length; i++) {chars[i] ^= (i % 5 == 0) ? 0x11 : (i % 5 == 1) ? 0x41 : (i % 5 == 2) ? 0x6D : (i % 5 == 3) ? 0x32 : 0x61;}return (new String(chars)).intern();}
}
