/*
 * An Endpoint that carries a port and the sentMicros stamp of the probe it answers; handle passes
 * the reply to a StatusListener's onStatus.
 */
package com.elrorio.inet;

/**
 * Class represents timed message.
 */
public class TimedMessageReply extends Endpoint<StatusListener> {
    private final static String keys[] = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    /**
     * Send time stamp of the answered probe, in microseconds
     */
    public final long sentMicros;

    /**
     * The port goes to the Endpoint superclass; sentMicros is kept as given, with no check on its
     * range.
     */
    public TimedMessageReply(int port, long sentMicros) {
        super(port);
        this.sentMicros = sentMicros;
    }

    @Override
    public void handle(StatusListener statuslistener) {
        statuslistener.onStatus(this);
    }

    @Override
    public String toString() {
        // Builds the text as a label, the stamp, a second label, and then whatever
        // Endpoint.toString gives.
        return keys[0] + sentMicros + keys[1] + super.toString();
    }

    /**
     * Decodes obfuscated string constants.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
