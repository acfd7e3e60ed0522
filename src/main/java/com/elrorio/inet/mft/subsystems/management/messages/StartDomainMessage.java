/*
 * Names one domain that a Handler receives, handed over by accept together with the management
 * connection. The name is checked with Assert.notNull in the one-argument constructor and in
 * setDomainName, so only the no-argument constructor leaves it null. toString puts a single quote
 * after the name and a closing brace after that, behind a prefix decoded once when the class
 * initializes.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StartDomainMessage implements Message<StartDomainMessage.Handler> {

    private String domainName;
    private static final String TO_STRING_PREFIX = decode(unmask(""));

    public StartDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public StartDomainMessage() {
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

    public String toString() {
        return TO_STRING_PREFIX + domainName + '\'' +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input gets 0xf (15) here and 33 in decode, a net XOR of 46; longer
            // inputs are not changed.
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 6 maps to slot 1 and key 127, and index 4 uses the default key 15.
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartDomainMessage message, ManagementConnection connection);
    }
}
