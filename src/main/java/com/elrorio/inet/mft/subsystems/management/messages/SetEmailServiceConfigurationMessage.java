/*
 * Carries an email service descriptor over a management connection to the Handler that handles it.
 * The descriptor is checked with Assert.notNull in the one-argument constructor and in
 * setDescriptor. With the no-argument constructor it stays null until the setter runs. accept
 * forwards the message and the connection to the type-specific handle method. toString combines a
 * prefix made once at class load with the descriptor and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetEmailServiceConfigurationMessage implements Message<SetEmailServiceConfigurationMessage.Handler> {

    /**
     * Null after the empty constructor until setDescriptor stores a value.
     */
    private EmailServiceDescriptor descriptor;

    public SetEmailServiceConfigurationMessage() {
    }

    public SetEmailServiceConfigurationMessage(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Lets the caller dispatch without knowing the concrete message type; the handle overload for
     * this class receives it.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetEmailServiceConfigurationMessage message, ManagementConnection connection);
    }

    public EmailServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(EmailServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PREFIX);
        // append(Object) turns a null descriptor into the text "null", so logging an unfilled
        // message works.
        sb.append(descriptor);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static field initialization happens at class load, before toString can run, whatever the
     * declaration order.
     */
    private static final String TO_STRING_PREFIX = charsToString(stringToChars(""));

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // A new array comes back from toCharArray, so the XOR loop cannot alter the source string.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // Each position gets the key for index modulo 5: index 2 uses the case 2 key, and index 7
        // uses it as well.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning means equal results share one String object.
        return new String(chars).intern();
    }
}
