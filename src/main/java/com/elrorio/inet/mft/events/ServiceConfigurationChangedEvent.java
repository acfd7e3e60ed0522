/*
 * Reports that a service configuration changed in a named domain. The event carries the domain
 * name and the new Configuration, and both are required non-null. accept forwards the event and
 * its context to a Handler. toString prints the domain name followed by a quote, then the
 * configuration, between two static labels, and ends with a brace.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ServiceConfigurationChangedEvent implements Event<ServiceConfigurationChangedEvent.Handler> {
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    private final String domainName;
    private final Configuration configuration;

    /**
     * The domain name is checked before the configuration, so a call with both null fails on the
     * domain name.
     */
    public ServiceConfigurationChangedEvent(String domainName, Configuration configuration) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        // Label 1 leads, the domain name is followed by a literal quote char, and label 0
        // introduces the configuration. The char concatenates as text because the left side is
        // already a String.
        return encodedStrings[1] + domainName + '\'' + encodedStrings[0] + configuration + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 6 gives 6 % 5 = 1, which selects key 93. Interning lets equal results share one
     * instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(ServiceConfigurationChangedEvent event, EventContext eventContext);
    }
}
