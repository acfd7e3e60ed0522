/*
 * Builds MaxIPConnectionsService instances from management descriptors for a service manager.
 * supports accepts a descriptor only when its runtime class equals
 * MaxIPConnectionsServiceDescriptor, which makes the cast in serviceFor hold. The descriptor's
 * value becomes the per-IP cap. No default descriptor is offered, since getDefaultDescriptor
 * returns null.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxIPConnectionsServiceFactory extends AbstractDescriptorService {
    /**
     * Type name passed to the base constructor, computed once when the class loads.
     */
    private static final String typeName = decodeString(decodeChars(""));

    public MaxIPConnectionsServiceFactory(String name, ServiceManager config) {
        super(typeName, name, config);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Class equality rather than instanceof, so subclasses of the descriptor are refused.
        return MaxIPConnectionsServiceDescriptor.class.equals(descriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxIPConnectionsServiceDescriptor d = (MaxIPConnectionsServiceDescriptor) descriptor;
        // The context argument is unused here; a negative value fails the service constructor's
        // assertion.
        return new MaxIPConnectionsService(d.getValue());
    }

    private static char[] decodeChars(String complexMessage) {
        char[] chars = complexMessage.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * XORs each character with one of five values chosen by index modulo 5, then interns the text.
     */
    private static String decodeString(char[] chars) {
        // deobfuscation
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x77;
                    break;
                case 1:
                    k = 0x1b;
                    break;
                case 2:
                    k = 0x5c;
                    break;
                case 3:
                    k = 0x2a;
                    break;
                default:
                    k = 0x3c;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
