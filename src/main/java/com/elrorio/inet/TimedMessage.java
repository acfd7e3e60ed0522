/*
 * Endpoint message stamped with a send time in microseconds. handle passes it to
 * TimedMessageHandler.handleMessage, and toString joins sentMicros and the superclass text with
 * two labels decoded once at class load.
 */
package com.elrorio.inet;

public class TimedMessage extends Endpoint<TimedMessageHandler> {

    public final long sentMicros;

    private static final String[] strings = new String[]{xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

    /**
     * The int goes to the Endpoint constructor, and sentMicros is stored as given with no unit
     * conversion or check.
     */
    public TimedMessage(int port, long sentMicros) {
        super(port);
        this.sentMicros = sentMicros;
    }

    @Override
    public void handle(TimedMessageHandler handler) {
        handler.handleMessage(this);
    }

    @Override
    public String toString() {
        // Labels are used in reverse order: index 1 before sentMicros, then index 0 before the
        // superclass text.
        return strings[1] + sentMicros + strings[0] + super.toString();
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        if (keyChars.length < 2) {
            // An array shorter than two characters has its first character XORed with 28, the key
            // the decoder uses at index 4.
            keyChars[0] ^= 28;
        }

        return keyChars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, cycling 36, 14, 114,
     * 101, 28. For example, index 11 uses 14.
     */
    private static String xorDecode(char[] keyChars) {
        char[] chars = keyChars;
        int len = keyChars.length;

        for (int rot = 0; rot < len; ++rot) {
            char[] buf = chars;
            int idx = rot;
            char ch = chars[rot];
            int key;
            switch (rot % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 28;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }
}
