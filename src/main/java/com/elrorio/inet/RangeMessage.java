/*
 * Endpoint message that describes a range with a start, an end and a length, on top of the port
 * that Endpoint holds. handle passes the message to a BlockListener. rangeStart and rangeLength
 * are final, but rangeEnd can be changed after construction, so a listener or any other holder of
 * the message can move the end. The constructor does not check how the three values relate to each
 * other.
 */
package com.elrorio.inet;

public class RangeMessage extends Endpoint<BlockListener> {
    public final int rangeStart;
    /**
     * This field is not final, so a change made by any holder of this message is seen by every
     * later reader, including toString.
     */
    public int rangeEnd;
    public final int rangeLength;

    public RangeMessage(int port, int rangeStart, int rangeEnd, int rangeLength) {
        super(port);
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.rangeLength = rangeLength;
    }

    @Override
    public void handle(BlockListener listener) {
        // The listener receives this same instance, so any change it makes to rangeEnd persists on
        // the message.
        listener.onBlock(this);
    }

    @Override
    public String toString() {
        // Prints start, end and length in that order, each after its label from the strings table,
        // followed by Endpoint's own text.
        return strings[3] + rangeStart + strings[2] + rangeEnd + strings[0] + rangeLength + strings[1] + super.toString();
    }

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys, cycling by index mod 5, then interns the result. It
     * runs once for each of the four labels when the class loads.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 19;
                    break;
                case 1:
                    chars[i] ^= 118;
                    break;
                case 2:
                    chars[i] ^= 94;
                    break;
                case 3:
                    chars[i] ^= 4;
                    break;
                default:
                    chars[i] ^= 65;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
