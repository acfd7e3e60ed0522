/*
 * Carries a Set of Administrator objects to a handler over a ManagementConnection. The set comes
 * from the constructor or setAdministrators, and accept calls the Handler's handle with the
 * message and the connection. toString prints the set's own text after a static label built once
 * at class load, then a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Set;

public class SetAdministratorsMessage implements Message<SetAdministratorsMessage.Handler> {
    /**
     * The caller's set is kept as given, so later changes to it show in this message.
     */
    private Set<Administrator> administrators;
    private static final String label = applyMask(toMaskedChars(""));

    public SetAdministratorsMessage(Set<Administrator> administrators) {
        Assert.notNull(administrators);
        this.administrators = administrators;
    }

    /**
     * administrators stays null until setAdministrators runs.
     */
    public SetAdministratorsMessage() {
    }

    public Set<Administrator> getAdministrators() {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators) {
        Assert.notNull(administrators);
        this.administrators = administrators;
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return label + administrators + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetAdministratorsMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 4 gives the default 100, and index 5 wraps to 5 % 5 = 0 and key 104.
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 100;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 100 is applied here and 104 at index 0 in applyMask, a net 100 ^
        // 104 = 12.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 100);

        return chars;
    }
}
