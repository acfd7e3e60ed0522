/*
 * Builds MaxConcurrentConnectionsService instances from management descriptors for a service
 * manager. supports accepts only descriptors whose runtime class is exactly
 * MaxConcurrentConnectionsServiceDescriptor, and serviceFor relies on that check when it casts the
 * descriptor and passes its value as the cap. getDefaultDescriptor returns null, so no default
 * descriptor is offered.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxConcurrentConnectionsServiceFactory extends AbstractDescriptorService {
    /**
     * Type name handed to the base constructor, computed once when the class loads.
     */
    private static final String typeName = decodeString(decodeChars(""));

    public MaxConcurrentConnectionsServiceFactory(String name, ServiceManager config) {
        super(typeName, name, config);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The comparison is on the exact class, so subclasses of the descriptor are not accepted.
        return MaxConcurrentConnectionsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxConcurrentConnectionsServiceDescriptor d = (MaxConcurrentConnectionsServiceDescriptor) descriptor;
        // The context argument is not passed on; the service is built from the descriptor's value
        // alone, and a negative value fails the service constructor's assertion.
        return new MaxConcurrentConnectionsService(d.getValue());
    }

    private static char[] decodeChars(String complexMessage) {
        char[] chars = complexMessage.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    /**
     * XORs each character with one of five values picked by index modulo 5, then interns the text.
     */
    private static String decodeString(char[] chars) {
        // deobfuscation
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x51;
                    break;
                case 1:
                    k = 0x37;
                    break;
                case 2:
                    k = 0x4e;
                    break;
                case 3:
                    k = 0x1d;
                    break;
                default:
                    k = 0x53;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
