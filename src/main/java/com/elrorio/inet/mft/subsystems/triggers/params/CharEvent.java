/*
 * Wraps one input character as an FSM event so each parser state can receive it through its own
 * typed handle overload. toString renders the character between a fixed prefix string and a
 * closing brace.
 */
package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.fsm.Event;
import com.elrorio.util.fsm.EventSource;
import com.elrorio.util.fsm.FSMException;

public class CharEvent extends Event<CharEvent.Handler> {

    private final static String prefix = decode(toKeyChars(""));

    /**
     * The character read from the parameter text. It is final, so a re-posted event carries the
     * same character.
     */
    public final char ch;

    public CharEvent(char ch) {
        this.ch = ch;

    }

    /**
     * Double dispatch: the current state, as a Handler, gets this event through its CharEvent
     * overload.
     */
    public void accept(Handler handler, EventSource source) throws FSMException {
        handler.handle(this, source);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(prefix);
        buf.append(ch);
        buf.append('}');
        return buf.toString();
    }

    private static char[] toKeyChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 106;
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
                key = 18;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 109;
                break;
            default:
                key = 106;
            }
            data[i] ^= key;
        }
        return (new String(data)).intern();
    }

    /**
     * Implemented by each state that must react to single input characters.
     */
    public interface Handler extends com.elrorio.util.fsm.Event.HandlerBase {

        void handle(CharEvent event, EventSource source) throws FSMException;
    }
}
