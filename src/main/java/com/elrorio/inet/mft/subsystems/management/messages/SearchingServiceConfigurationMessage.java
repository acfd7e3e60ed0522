/*
 * Carries a SearchingServiceConfiguration to a handler over a ManagementConnection. The
 * configuration comes from the constructor or setConfiguration, and accept calls the Handler's
 * handle with the message and the connection. toString appends the configuration's own text and a
 * closing brace to a static label built once at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

public class SearchingServiceConfigurationMessage implements Message<SearchingServiceConfigurationMessage.Handler> {
    /**
     * The configuration is kept by reference and this class does not copy it, so later changes by
     * the caller appear here.
     */
    private SearchingServiceConfiguration configuration;
    private static final String label = applyMask(toMaskedChars(""));

    public SearchingServiceConfigurationMessage(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * configuration is null until setConfiguration runs, and toString then prints null.
     */
    public SearchingServiceConfigurationMessage() {
    }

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

    @Override
    public String toString() {
        // String concatenation calls the configuration's toString, or writes null when the field
        // is unset.
        return label + configuration +
                '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SearchingServiceConfigurationMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 2 gives key 50, and index 12 gives 12 % 5 = 2 and 50 again.
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 89;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 89 is applied here and 78 at index 0 in applyMask, a net 89 ^ 78 =
        // 23.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 89);

        return chars;
    }
}
