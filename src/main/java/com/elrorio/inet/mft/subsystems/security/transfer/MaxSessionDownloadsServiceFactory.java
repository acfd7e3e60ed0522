/*
 * Creates a MaxSessionDownloadsService from each MaxSessionDownloadsServiceDescriptor that
 * AbstractDescriptorService passes to it. It accepts only descriptors of exactly that class and
 * supplies no default descriptor, so a service exists only for configured entries. It holds no
 * state of its own beyond the inherited service name.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxSessionDownloadsServiceFactory extends AbstractDescriptorService {

    private static final String serviceName = decodeString(decodeChars(""));

    public MaxSessionDownloadsServiceFactory(String name, ServiceManager serviceConfig) {
        super(serviceName, name, serviceConfig);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The classes are compared with ==, so a subclass of the descriptor is not accepted.
        return MaxSessionDownloadsServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxSessionDownloadsServiceDescriptor maxSessionDownloadsDescriptor = (MaxSessionDownloadsServiceDescriptor) descriptor;
        // Only the count is carried over. A negative value fails the service constructor's check,
        // and that failure leaves serviceFor through its throws Exception clause.
        return new MaxSessionDownloadsService(maxSessionDownloadsDescriptor.getValue());
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = len); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 107 : i % 5 == 1 ? 9 : i % 5 == 2 ? 91 : i % 5 == 3 ? 54 : 26));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1A;
        }
        return chars;
    }
}
