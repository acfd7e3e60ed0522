/*
 * Wraps a JmxServiceConfiguration for transport, and accept routes it to
 * JmxServiceConfigurationMessage.Handler with the connection. The constructor and the setter
 * refuse null, so only the no-argument constructor can leave the configuration unset, and
 * getConfiguration then returns null. toString relies on the configuration's own toString, placed
 * after a prefix built once at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class JmxServiceConfigurationMessage implements Message<JmxServiceConfigurationMessage.Handler> {

    private JmxServiceConfiguration configuration;

    public JmxServiceConfigurationMessage(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        // The reference is kept as given; later changes to that object show in this message.
        this.configuration = configuration;
    }

    public JmxServiceConfigurationMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        // Selects handle(JmxServiceConfigurationMessage, ...) through the static type of this.
        handler.handle(this, connection);
    }

    public JmxServiceConfiguration getConfiguration() {
        // Returns the same object the message holds, not a copy.
        return configuration;
    }

    public void setConfiguration(JmxServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // Concatenation calls configuration.toString(), or writes null when the field is unset, so
        // the output follows that class's format.
        return prefix + configuration + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x6a is 106, the same as the default key applied at positions 4, 9 and so on.
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 5 gives 5 % 5 = 0 and so key 57.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one instance.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(JmxServiceConfigurationMessage message, ManagementConnection connection);
    }

}
