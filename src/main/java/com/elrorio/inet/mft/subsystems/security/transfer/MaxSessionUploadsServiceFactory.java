/*
 * Tells the AbstractDescriptorService base how to turn configuration descriptors into
 * MaxSessionUploadsService instances. The base uses supports to filter descriptors, serviceFor to
 * build a service for an accepted one and getDefaultDescriptor as a fallback. This factory
 * supplies those three answers plus its fixed type name.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionUploadsServiceFactory
    extends AbstractDescriptorService {

    /**
     * The type name passed to the base constructor, computed once at class load by the two helpers
     * below.
     */
    private static final String encodedName = decodeString(decodeChars(""));

    public MaxSessionUploadsServiceFactory(String name, ServiceManager config) {
        super(encodedName, name, config);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The check compares classes exactly, so a subclass of the descriptor is not accepted.
        return MaxSessionUploadsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // No default descriptor is offered, so services come only from configured descriptors.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // The cast relies on supports having admitted only this exact class. A negative getValue
        // will fail the new service's constructor assertion.
        MaxSessionUploadsServiceDescriptor d = (MaxSessionUploadsServiceDescriptor)descriptor;
        return new MaxSessionUploadsService(d.getValue());
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\r';
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // The characters are rewritten in place in the caller's array.
        char[] buffer = chars;

        for (int i = 0; i < length; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '!';
                    break;
                case 1:
                    key = 'M';
                    break;
                case 2:
                    key = 'O';
                    break;
                case 3:
                    key = '%';
                    break;
                default:
                    key = '\r';
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes repeated results share one pooled String.
        return (new String(buffer)).intern();
    }
}
