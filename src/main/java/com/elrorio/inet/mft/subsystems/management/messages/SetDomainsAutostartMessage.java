/*
 * Carries a domains autostart setting from a management connection to the Handler that applies it.
 * A caller builds it either with a non-null DomainsAutoStart or with the empty constructor
 * followed by setAutostart. accept passes itself and the connection to the handler's handle method
 * for this exact type. toString prints a prefix computed at class load, the setting and a closing
 * brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DomainsAutoStart;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDomainsAutostartMessage implements Message<SetDomainsAutostartMessage.Handler> {

    /**
     * Null from the no-argument constructor until setAutostart is called.
     */
    private DomainsAutoStart autostart;

    public SetDomainsAutostartMessage() {
    }

    public SetDomainsAutostartMessage(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    /**
     * Double dispatch keeps the choice of handler method tied to the message class rather than to
     * a cast at the call site.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDomainsAutostartMessage message, ManagementConnection connection);
    }

    public DomainsAutoStart getAutostart() {
        return autostart;
    }

    public void setAutostart(DomainsAutoStart autostart) {
        Assert.notNull(autostart);
        this.autostart = autostart;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX);
        // If the field is still null, append writes "null" rather than failing.
        sb.append(autostart);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Computed once during class initialization and then reused by every toString call.
     */
    private static final String TO_STRING_PREFIX = charsToString(stringToChars(""));

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // toCharArray copies the string, so the mutation below affects only this array.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key for each character comes from its index modulo 5; index 3 uses the case 3 key
        // and index 8 does too.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern gives equal strings a single shared instance.
        return new String(chars).intern();
    }
}
