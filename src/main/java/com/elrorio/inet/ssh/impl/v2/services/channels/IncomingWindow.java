package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

/**
 * Class <code>IncomingWindow</code> represents incoming window
 * for given remote channel.
 */
public class IncomingWindow {

    /**
     * Value (in bytes) used as a threshold when incoming window is increased.
     * Whenever amount of buffered data and current size of incoming window
     * are both less than or equal to this threshold, a window adjust message
     * is sent to a remote peer.
     */
    public static final int MIN_WINDOW_SIZE = 323680;

    /**
     * Maximum value of incoming window size.
     */
    public static final int MAX_WINDOW_SIZE = 3236800;

    /** Session to which this window belongs to. */
    private final ConnectionContext session;

    /** Remote channel number. */
    private final long remoteNo;

    /** Incoming window size. */
    private int size;
private static final String[] strings = {xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))};

    /**
     * Creates an instance of IncomingWindow with given session, remote channel
     * number and window size.
     *
     * @param session  Session to which this window belongs to.
     * @param remoteNo Remote channel number.
     * @param size     Window size.
     */
    public IncomingWindow(ConnectionContext session, long remoteNo, long size) {
        Assert.notNull(session);
        this.session = session;
        this.remoteNo = remoteNo;
        Assert.greaterOrEqual(size, 0, strings[0]);
        this.size = (int) size;
    }

    /**
     * Returns incoming window size.
     *
     * @return Incoming window size.
     */
    public int getSize() {
        return size;
    }

    /**
     * Decreases incoming window size by <code>count</code> bytes.
     *
     * @param count Count of bytes by which window should be decreased.
     */
    public void decrease(int count) {
        size -= count;
    }

    /**
     * Increases incoming window size if corresponding conditions are met:
     *     -    {@code size} should be less than or equal to {@code MIN_WINDOW_SIZE};
     *     -    {@code buffered} should be less than or equal to {@code MIN_WINDOW_SIZE}.
     *
     * If all conditions are met, window size will be increased by {@code MAX_WINDOW_SIZE}
     * minus the greater of {@code size} and {@code buffered}.
     *
     * @param buffered Number of buffered bytes.
     */
    public void adjust(int buffered) {
        if (size > MIN_WINDOW_SIZE || buffered > MIN_WINDOW_SIZE) {return;}
        int bytes = MAX_WINDOW_SIZE-Math.max(size, buffered);
        new SshMsgChannelWindowAdjust(session, remoteNo, bytes).send();
        size += bytes;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    public String toString() {
        return strings[2]+remoteNo+strings[1]+size+'}';
    }
private static char[] toXorChars(String v) {char[] chars = v.toCharArray();if ( chars.length<2 ) {chars[0] ^= 0x2D;}return chars;}private static String xorDecode(char[] chars) {for (int i=0, length=chars.length; i<length; i++) {chars[i] ^= (i % 5 == 0) ? 0x44 : (i % 5 == 1) ? 0x7B : (i % 5 == 2) ? 0x2A : (i % 5 == 3) ? 0x19 : 0x2D;}return (new String(chars)).intern();}
}
