/*
 * Connects AccountAuthorizationService to the descriptor-driven service framework. It accepts only
 * descriptors whose exact class is AccountAuthorizationServiceDescriptor. For such a descriptor,
 * it builds a new service from the descriptor's maximum attempts, maximum timeout and restoring
 * timeout. It offers no default descriptor.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class AccountAuthorizationServiceFactory extends AbstractDescriptorService {

    /**
     * Service name handed to the base class at construction.
     */
    private static final String serviceName = decodeString(decodeChars(""));

    public AccountAuthorizationServiceFactory(String subsystemName, ServiceManager serviceManager) {
        super(serviceName, subsystemName, serviceManager);
    }

	@Override
	protected boolean supports(ServiceDescriptor descriptor) {
		// Compares exact classes, so a subclass of the descriptor is not supported.
		return AccountAuthorizationServiceDescriptor.class == descriptor.getClass();
	}

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
		return null;
	}

	@Override
	protected Service<EventContext> serviceFor(ServiceDescriptor serviceDescriptor, EventContext context) throws Exception {
		AccountAuthorizationServiceDescriptor descriptor = (AccountAuthorizationServiceDescriptor) serviceDescriptor;
        // The context argument is not passed on; the descriptor's values are read once, when the
        // service is constructed.
        return new AccountAuthorizationService(descriptor.getMaxAttempts(), descriptor.getMaxTimeout(), descriptor.getRestoringTimeout());
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(char[] key) {
        for (int i = 0, count = key.length; i < count; i++) {
            key[i] = (char) (key[i] ^ ((i % 5 == 0) ? 0x06 : (i % 5 == 1) ? 0x30 : (i % 5 == 2) ? 0x69 : (i % 5 == 3) ? 0x50 : 0x0A));
        }
        return new String(key).intern();
    }

}
