/*
 * Carries a WebServiceDescriptor as a management message and sends it to its handler by double
 * dispatch through accept. The descriptor can be supplied directly or built from a
 * WebConfiguration, an array of TaggedProperties and a byte array. Both routes end in the
 * single-argument constructor, which asserts the descriptor is non-null. The no-argument
 * constructor leaves the descriptor null until setDescriptor is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

public class WebServiceConfigurationMessage implements Message<WebServiceConfigurationMessage.Handler> {

    private WebServiceDescriptor descriptor;

    public WebServiceConfigurationMessage(WebConfiguration configuration, TaggedProperties[] definitions, byte[] keyStorage) {
        // Delegates to the descriptor constructor. Its assertion sees the newly created
        // descriptor, so here it checks that object, not the three arguments.
        this(new WebServiceDescriptor(configuration, definitions, keyStorage));
    }
    
    public WebServiceConfigurationMessage(WebServiceDescriptor descriptor) {
        // Shared with setDescriptor: a null descriptor is rejected in both places.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public WebServiceConfigurationMessage() {
        super();
    }

    /**
     * The Handler type parameter picks the handle overload, so the receiver gets this message and
     * the caller's connection.
     */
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
        // Prints the prefix, the descriptor's own toString and a closing brace.
        return toStringPrefix + descriptor + '}';
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    // Decodes an obfuscated string literal (second step).
    private static String decodeString(char[] chars) {
        // Rewrites each character in place with a key chosen by its index modulo 5, then returns
        // the interned string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(WebServiceConfigurationMessage message, ManagementConnection connection);
    }

    private static final String toStringPrefix = decodeString(decodeToChars(""));
}
