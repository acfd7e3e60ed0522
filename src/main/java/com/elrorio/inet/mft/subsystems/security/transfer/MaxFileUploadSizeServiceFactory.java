/*
 * Creates a MaxFileUploadSizeService from each MaxFileUploadSizeServiceDescriptor that
 * AbstractDescriptorService passes to it. It accepts only descriptors of exactly that class and
 * supplies no default descriptor, so a service exists only for configured entries. It holds no
 * state of its own beyond the inherited service name.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class MaxFileUploadSizeServiceFactory extends AbstractDescriptorService {

    private static final String serviceName = decodeString(decodeChars(""));

    public MaxFileUploadSizeServiceFactory(String name, ServiceManager serviceConfig) {
        super(serviceName, name, serviceConfig);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The classes are compared with ==, so a subclass of the descriptor is not accepted.
        return MaxFileUploadSizeServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        MaxFileUploadSizeServiceDescriptor maxFileUploadSizeDescriptor = (MaxFileUploadSizeServiceDescriptor) descriptor;
        // Only the limit is carried over. A negative value fails the service constructor's check,
        // and that failure leaves serviceFor through its throws Exception clause.
        return new MaxFileUploadSizeService(maxFileUploadSizeDescriptor.getValue());
    }


    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = len); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 13 : i % 5 == 1 ? 71 : i % 5 == 2 ? 114 : i % 5 == 3 ? 76 : 86));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }
}
