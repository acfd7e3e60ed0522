/*
 * Pairs a domain name with a Configuration so a Handler can act on both, and accept passes the
 * message and connection straight to Handler.handle. The two-argument constructor and both setters
 * check their value with Assert.notNull before assigning, while the no-argument constructor leaves
 * both fields null. toString is assembled from two decoded parts built once when the class
 * initializes, with the domain name followed by a single quote, then the configuration and a
 * closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetServiceConfigurationMessage implements Message<SetServiceConfigurationMessage.Handler> {

    private String domainName;
    private Configuration configuration;
    /**
     * toString reads index 1 before index 0, so the order in this array is the reverse of the
     * order in the output.
     */
    private static final String[] TO_STRING_PARTS = {decode(unmask("")),
            decode(unmask(""))};

    public SetServiceConfigurationMessage(String domainName, Configuration configuration) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SetServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String toString() {
    	return TO_STRING_PARTS[1] + domainName + '\'' +
                TO_STRING_PARTS[0] + configuration +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // For a one-character input the net change after decode is 0x75 XOR 120, which is 13;
            // any longer input is left as is here.
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so both array entries hold canonical strings.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetServiceConfigurationMessage message, ManagementConnection connection);
    }
}
