/*
 * Pairs a domain name with a ServiceDescriptor for a Handler reached through accept, which
 * forwards the message and connection to Handler.handle. The constructor and setDomainName run
 * Assert.notNull on the domain name, and setDescriptor runs it on the descriptor, while the
 * no-argument constructor leaves both fields null. toString emits part 0, the domain name and a
 * single quote, then part 1, the descriptor and a closing brace, with both parts decoded once at
 * class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StartServiceMessage implements Message<StartServiceMessage.Handler> {

    private String domainName;
    private ServiceDescriptor descriptor;
    private static final String[] TO_STRING_PARTS = {decode(unmask("")),
            decode(unmask(""))};

    public StartServiceMessage(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public StartServiceMessage() {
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

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String toString() {
        return TO_STRING_PARTS[0] + domainName + '\'' +
                TO_STRING_PARTS[1] + descriptor +
                '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input nets 0x12 (18) XOR 39, which is 53, after decode; longer input
            // is unchanged here.
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 11 maps to slot 1 and key 1, which flips only the lowest bit of that
            // character.
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(StartServiceMessage message, ManagementConnection connection);
    }
}
