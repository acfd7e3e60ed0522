/*
 * Message that carries two ints and an int array on top of the port that Endpoint holds. handle
 * passes the message to the visitor's visit method, so the visitor's overload for this type runs.
 * toString places fixed label strings, built once when the class loads, between first, second, the
 * array length and the array contents, then appends Endpoint's own text.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class IntArrayMessage extends Endpoint<IntArrayVisitor> {
    public final int first;
    public final int second;
    public final int[] values;

    /**
     * The port goes to the Endpoint constructor. The array reference is stored as given, so later
     * changes the caller makes to it are visible through values.
     */
    public IntArrayMessage(int port, int first, int second, int[] values) {
        super(port);
        this.first = first;
        this.second = second;
        this.values = values;
    }

    @Override
    public void handle(IntArrayVisitor visitor) {
        // Uses double dispatch: passing this with its static type IntArrayMessage makes the
        // compiler pick the visitor overload for this class.
        visitor.visit(this);
    }

    @Override
    public String toString() {
        boolean verbose = Endpoint.verbose;
        // Lists both values.length and the full contents through Arrays.toString. The text from
        // super.toString() always comes last.
        String votes = strings[2] + first + strings[4] + second + strings[1] + values.length + strings[3] + Arrays.toString(values) + strings[0] + super.toString();
        if (verbose) {
            AbstractEvent.breakRequested++;
        }
        return votes;
    }

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys, cycling by index mod 5, and then interns the result.
     * Because the strings table is static, this work runs once per class load.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 25;
                    break;
                case 1:
                    chars[i] ^= 47;
                    break;
                case 2:
                    chars[i] ^= 109;
                    break;
                case 3:
                    chars[i] ^= 73;
                    break;
                default:
                    chars[i] ^= 55;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
