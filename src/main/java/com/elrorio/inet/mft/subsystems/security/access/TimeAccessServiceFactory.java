/*
 * Creates TimeAccessService instances for the service manager from TimeAccessServiceDescriptor
 * objects. The service type passed to the base constructor is decoded once at class load. The
 * service is built from the descriptor's rules and enabled flag, and no default descriptor is
 * offered.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class TimeAccessServiceFactory extends AbstractDescriptorService {

    private final static String serviceType =
        decodeString(decodeChars(""));

    public TimeAccessServiceFactory(String name, ServiceManager manager) {
        super(serviceType, name, manager);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares classes exactly, so a subclass of TimeAccessServiceDescriptor is not accepted.
        return TimeAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // This cast assumes that only descriptors accepted by supports are passed in.
        TimeAccessServiceDescriptor d = (TimeAccessServiceDescriptor) descriptor;
        // The rule list is passed by reference, so the service locks and reads the same list the
        // descriptor returns.
        return new TimeAccessService(d.getRules(), d.isEnabled());
    }

    /**
     * A single-char input is XORed with 15 here before decodeString applies its position key as
     * well.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 15;
        return chars;
    }

    /**
     * Rewrites the given array in place, XORing each char with one of five keys cycled by index
     * modulo 5; for example, index 5 reuses the index 0 key 'G'. The result is interned.
     */
    private static String decodeString(char[] chars) {
        char[] copy = chars;
        for (int i = 0, k = copy.length; i < k; i++) {
            int xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 'G';
                    break;
                case 1:
                    xorChar = 'E';
                    break;
                case 2:
                    xorChar = 19;
                    break;
                case 3:
                    xorChar = '-';
                    break;
                default:
                    xorChar = 15;
                    break;
            }
            copy[i] = (char) (copy[i] ^ xorChar);
        }
        return new String(copy).intern();
    }
}
