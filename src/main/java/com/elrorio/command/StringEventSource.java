/*
 * Feeds a string to the state machine one character at a time. Each call to nextExternalEvent
 * returns a CharEvent for the next character, and once the end is reached it returns
 * ConnectionEvent. position is the only mutable state, and it only moves forward.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.fsm.AbstractEventSource;
import com.elrorio.util.fsm.Event;

public class StringEventSource extends AbstractEventSource {

    private final String source;
    /**
     * Index of the next character to return, starting at 0. It stops growing once it equals
     * source.length().
     */
    private int position;
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };


    public StringEventSource(String source) {
        // Passed to Parameters.assertNotNull before being stored; the string is kept as given.
        Parameters.assertNotNull(source);
        this.source = source;
    }

    @Override
    public String toString() {
        boolean lastDebug = Expression.debugFlag;
        // Shows the source text, the current position and the superclass string between fixed
        // labels.
        String buffer = strings[0] + source + '\'' + strings[1] + position + strings[2] + super.toString();
        if (AbstractEvent.breakRequested != 0) {
            Expression.debugFlag = !lastDebug;
        }
        return buffer;
    }

    @Override
    protected Event nextExternalEvent() throws Exception {
        // For "ab", the calls return CharEvent('a') and set position to 1, then CharEvent('b') and
        // set it to 2. After that, this call and every later one return ConnectionEvent, because
        // that branch does not advance position. An empty string returns ConnectionEvent on the
        // first call.
        return position >= source.length() ?
                new ConnectionEvent() : new CharEvent(source.charAt(position++));
    }

    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with one of five fixed keys, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 0x1a;
                    break;
                case 1:
                    xor = 0x4c;
                    break;
                case 2:
                    xor = 0x3a;
                    break;
                case 3:
                    xor = 0x56;
                    break;
                default:
                    xor = 0x43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }
}
