/*
 * Wraps a SearchingServiceConfiguration for delivery to a Handler over a management connection,
 * with accept passing the message and connection into Handler.handle. Both the constructor and
 * setConfiguration run Assert.notNull before storing, so only the no-argument constructor leaves
 * the field null until a setter call. toString concatenates a prefix fixed at class
 * initialization, the configuration and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

public class SetSearchingServiceConfigurationMessage implements Message<SetSearchingServiceConfigurationMessage.Handler> {

    private SearchingServiceConfiguration configuration;
    private static final String TO_STRING_PREFIX = decode(unmask(""));

    public SetSearchingServiceConfigurationMessage(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetSearchingServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
        return TO_STRING_PREFIX + configuration +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only a one-character input is altered: it is XORed with 0x50 (80) here and then with
            // 90 by decode, a net XOR of 10.
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The slot is i % 5, so index 7 uses slot 2 and key 73, and indices 4, 9 and so on
            // reach the default key 80, the same value unmask uses.
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetSearchingServiceConfigurationMessage message, ManagementConnection connection);
    }
}
