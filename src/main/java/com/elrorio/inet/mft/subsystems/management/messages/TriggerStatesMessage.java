/*
 * Carries an array of TriggerState values as a management message and sends it to its handler by
 * double dispatch through accept. The array reference is stored and returned as is, with no copy.
 * A caller that changes the array after building the message therefore changes the message's
 * contents. Null is rejected by the constructor and the setter, but the no-argument constructor
 * leaves the field null.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class TriggerStatesMessage implements Message<TriggerStatesMessage.Handler> {

    /**
     * Shared with the caller: the constructor, the setter and the getter all hand over the same
     * array object.
     */
    private TriggerState[] states;

	public TriggerStatesMessage(TriggerState[] states) {
		Assert.notNull(states);

        this.states = states;
    }

    public TriggerStatesMessage() {
        super();
    }

    /**
     * Passes this message and the caller's connection straight to the typed handle overload.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TriggerState[] getStates() {
        return states;
    }

    public void setStates(TriggerState[] states) {
    	Assert.notNull(states);
    	
        this.states = states;
    }

    public String toString() {
        // Formats the array with ArrayTools.toString between the fixed prefix and a closing brace.
        return toStringPrefix + ArrayTools.toString(states) + '}';
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // Decodes an obfuscated string literal (second step).
    private static String decodeString(char[] chars) {
        // Cycles through five XOR keys by index modulo 5, rewrites the array in place and interns
        // the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The receiving side implements this to act on the trigger states for a given connection.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(TriggerStatesMessage message, ManagementConnection connection);
    }

    private static final String toStringPrefix = decodeString(decodeToChars(""));
}
