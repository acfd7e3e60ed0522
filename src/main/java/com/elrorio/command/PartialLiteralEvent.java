/*
 * State-machine event carrying a piece of literal text, dispatched with its event source to a
 * SourceEventHandler. toString writes a label derived once at class load, then the text, a closing
 * quote and a brace.
 */
package com.elrorio.command;

import com.elrorio.util.Parameters;
import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class PartialLiteralEvent extends Event<SourceEventHandler> {
    public final String text;
    /**
     * Shared by every instance and assigned only by the static block.
     */
    private static final String label;

    public PartialLiteralEvent(final String text) {
        super();
        Parameters.assertNotNull(text);
        this.text = text;
    }

    @Override
    public void accept(final SourceEventHandler handler, final EventSource source) throws FSMException {
        handler.handle(this, source);
    }

    @Override
    public String toString() {
        return PartialLiteralEvent.label + this.text + '\'' + '}';
    }

    static {
        // Runs once when the class loads: unmaskChars adjusts the array, then unmask XORs every
        // character.
        label = unmask(unmaskChars(""));
    }

    private static char[] unmaskChars(final String s) {
        final char[] chars = s.toCharArray();
        // Arrays of two or more characters are returned as they are; a shorter one has its first
        // character XORed with '_', the key unmask uses at index 4.
        if (chars.length < 2) {
            chars[0] ^= '_';
        }
        return chars;
    }

    // Reverses the XOR masking of the label characters.
    private static String unmask(final char[] chars) {
        // The key cycles every five characters by index modulo 5, from ',' at index 0 to '_' at
        // index 4. The decoded string is interned.
        for (int length = chars.length, i = 0; i < length; ++i) {
            char c;
            switch (i % 5) {
                case 0:
                    c = ',';
                    break;
                case 1:
                    c = 'z';
                    break;
                case 2:
                    c = '(';
                    break;
                case 3:
                    c = '\u0012';
                    break;
                default:
                    c = '_';
                    break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
