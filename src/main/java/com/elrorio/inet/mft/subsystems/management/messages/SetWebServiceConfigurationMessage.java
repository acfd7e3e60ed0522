/*
 * Holds a WebServiceDescriptor for a Handler reached through accept, which passes the message and
 * connection to Handler.handle. The three-argument constructor bundles a WebConfiguration,
 * security realms and key-store bytes into a new descriptor and delegates to the descriptor
 * constructor, so both paths store through the same Assert.notNull check. setDescriptor applies
 * the same check, and only the no-argument constructor leaves the field null. toString prints a
 * prefix computed at class initialization, the descriptor and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class SetWebServiceConfigurationMessage implements Message<SetWebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;
    private static final String TO_STRING_PREFIX = decode(unmask(""));

    public SetWebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] securityRealms, byte[] keyStore) {
        // The descriptor built here is a fresh object, so the null check in the delegated
        // constructor always passes on this path.
        this(new WebServiceDescriptor(configuration, securityRealms, keyStore));
    }

    public SetWebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public SetWebServiceConfigurationMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public WebServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(WebServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String toString() {
    	return TO_STRING_PREFIX + descriptor + '}';
    }

    // First step of restoring a masked string constant.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character input nets 0x70 (112) XOR 57, which is 73, once decode has run;
            // longer input is untouched here.
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example index 3 selects slot 3 and key 18.
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetWebServiceConfigurationMessage message, ManagementConnection connection);
    }
}
