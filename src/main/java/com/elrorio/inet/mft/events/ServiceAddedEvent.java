/*
 * Reports that a service was added to a named domain. The event carries the domain name and the
 * service descriptor, and both are checked for null. accept forwards the event and its context to
 * a Handler. toString builds text from two static labels, the domain name with a trailing quote,
 * and the descriptor, and ends with a closing brace.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServiceAddedEvent implements Event<ServiceAddedEvent.Handler> {
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    private final String domainName;
    private final ServiceDescriptor descriptor;

    /**
     * Both values are required, so getDomainName and getDescriptor never return null.
     */
    public ServiceAddedEvent(String domainName, ServiceDescriptor descriptor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        // Label 1 comes first, then the domain name and a literal quote, then label 0 and the
        // descriptor. The quote char is joined as a character, not a number, because the
        // expression to its left is already a String.
        return encodedStrings[1] + domainName + '\'' + encodedStrings[0] + descriptor + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 7 gives 7 % 5 = 2, which selects key 34. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(ServiceAddedEvent event, EventContext eventContext);
    }
}
