/*
 * Feeds the parameter text to the FSM one character at a time. Each call to nextExternalEvent
 * returns a CharEvent for the next character and advances charIndex. Once all characters are
 * consumed, every further call returns a new EofEvent. toString describes the source with the
 * data, the current index and the base description.
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.fsm.AbstractEventSource;
import com.elrorio.util.fsm.Event;

public class ParameterEventSource extends AbstractEventSource {
    
    private final String data;
    /**
     * Index of the next character to hand out. It starts at 0 and stops at data.length().
     */
    private int charIndex;

    public ParameterEventSource(String data) {
        super();
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
    	boolean flipped = EofEvent.flipped;
        StringBuilder strb = new StringBuilder();
        strb.append(labels[1]);
        strb.append(data);
        strb.append('\'');
        strb.append(labels[2]);
        strb.append(charIndex);
        strb.append(labels[0]);
        strb.append(super.toString());
        String res = strb.toString();
        if(AbstractEvent.breakRequested != 0)
        EofEvent.flipped = !flipped;
        return res;
    }

    protected Event nextExternalEvent() throws Exception {
        // For "ab", calls return 'a', then 'b', then EofEvent on every later call, and the index
        // stays at 2.
        if (charIndex >= data.length()) {
            return new EofEvent();
        }
        else {
            return new CharEvent(data.charAt(charIndex++));
        }
    }

    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 83;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, then the interned
     * string is returned.
     */
    private static String decode(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = 26;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 83;
            }
            data[i] ^= key;
        }
        return (new String(data)).intern();
    }

    private final static String[] labels = new String[] { decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")) };
}
