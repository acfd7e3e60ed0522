/*
 * Builds an IPAuthorizationService for the service manager from an
 * IPAuthorizationServiceDescriptor, taking the attempt limit, timeout and restoring timeout
 * straight from the descriptor. supports accepts only descriptors whose class is exactly
 * IPAuthorizationServiceDescriptor, which is what lets serviceFor cast without checking. No
 * default descriptor is offered, so a service is only created when a descriptor is supplied.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class IPAuthorizationServiceFactory extends AbstractDescriptorService {

    /**
     * Passed to the superclass constructor ahead of the instance name; computed once when the
     * class loads.
     */
    private static final String decodedString =
            decodeString(decodeChars(""));

    public IPAuthorizationServiceFactory(String name, ServiceManager serviceManager) {
        super(decodedString, name, serviceManager);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares classes exactly rather than using instanceof, so subclasses of the descriptor
        // are not supported.
        return IPAuthorizationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // Null means this factory has no built-in configuration to fall back on.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        IPAuthorizationServiceDescriptor serviceDescriptor = (IPAuthorizationServiceDescriptor) descriptor;
        // The descriptor values go in unchanged, and the IPAuthorizationService constructor
        // rejects negative ones. The context argument is not used, and the service is returned
        // unstarted.
        return new IPAuthorizationService(serviceDescriptor.getMaxAttempts(), serviceDescriptor.getMaxTimeout(), serviceDescriptor.getRestoringTimeout());
    }

	private static char[] decodeChars(String strValue) {
        char[] chars = strValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 75);
        }
        return chars;
    }

    private static String decodeString(char[] xorChars) {
        char[] result = xorChars;
        for (int i = 0, len = result.length; i < len; ++i) {
            result[i] = (char) (result[i] ^ (char) (i % 5 == 0 ? 32 : i % 5 == 1 ? 21 : i % 5 == 2 ? 98 : i % 5 == 3 ? 39 : 75));
        }
        return new String(result).intern();
    }
}
