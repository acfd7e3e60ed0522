/*
 * Creates an UploadLimitService from an UploadLimitServiceDescriptor inside the
 * AbstractDescriptorService framework. supports admits only descriptors whose runtime class is
 * exactly UploadLimitServiceDescriptor, so subclasses are rejected. serviceFor relies on that when
 * it casts, then hands the descriptor's rule set and enabled flag straight to the service
 * constructor. No default descriptor is offered.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class UploadLimitServiceFactory extends AbstractDescriptorService {

    private static final String serviceName = decodeString(decodeChars(""));

    public UploadLimitServiceFactory(String domainName, ServiceManager config) {
        super(serviceName, domainName, config);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // An exact class comparison, not instanceof, so a subclass of the descriptor is not
        // accepted.
        return UploadLimitServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // The cast depends on supports() having accepted only this exact class.
        UploadLimitServiceDescriptor descr = (UploadLimitServiceDescriptor) descriptor;
        // The service keeps the descriptor's rule set itself, so later changes to that set are
        // seen by the service.
        return new UploadLimitService(descr.getRules(), descr.isEnabled());
    }

    private static char[] decodeChars(String str) {
        char[] cryptChars = str.toCharArray();
        if (cryptChars.length < 2) cryptChars[0] ^= 0x18;
        return cryptChars;
    }

    /**
     * Rebuilds the name by XOR-ing each character with a key chosen by its position modulo 5, then
     * interns it.
     */
    private static String decodeString(char[] cryptChars) {
        for (int i = 0, len = cryptChars.length; i < len; i++) {
            cryptChars[i] ^= switch (i % 5) {
                case 0 -> 0x45;
                case 1 -> 0x5b;
                case 2 -> 0x2f;
                case 3 -> 0x74;
                default -> 0x18;
            };
        }
        return new String(cryptChars).intern();
    }

}
