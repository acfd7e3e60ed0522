/*
 * Creates PasswordComplianceService instances from password service descriptors, passing every
 * descriptor setting straight into the service constructor. The factory registers under a name
 * computed when the class loads. It accepts only descriptors whose exact class is
 * PasswordServiceDescriptor, and it offers no default descriptor.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class PasswordComplianceServiceFactory extends AbstractDescriptorService {

    private static final String serviceName = decodeString(decodeChars(""));

    public PasswordComplianceServiceFactory(String context, ServiceManager config) {
        super(serviceName, context, config);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The class test is exact, so subclasses of PasswordServiceDescriptor are not accepted.
        return PasswordServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // Returns null, so this factory provides no built-in configuration of its own.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(
            ServiceDescriptor descriptor, EventContext context
    ) throws Exception {
        // The cast assumes the descriptor is a PasswordServiceDescriptor, the only class that
        // supports accepts.
        PasswordServiceDescriptor passwordDescriptor = (PasswordServiceDescriptor) descriptor;
        return new PasswordComplianceService(passwordDescriptor.getMinPasswordLength(),
                passwordDescriptor.getMaxPasswordAge(),
                passwordDescriptor.getPasswordExpirationNotificationDays(),
                passwordDescriptor.getEqualPasswordsHistoryLength(),
                passwordDescriptor.isUppercaseRequired(), passwordDescriptor.isLowercaseRequired(),
                passwordDescriptor.isNumericRequired(), passwordDescriptor.isNonAlphaNumericRequired(),
                passwordDescriptor.isNonCompliantPasswordLoginDenied(),
                passwordDescriptor.isFirstTimeLoginResetPasswordRequired()
        );
    }

    /**
     * Turns the string into a char array and XORs its first character with 6 when it is shorter
     * than two characters.
     */
    private static char[] decodeChars(String aString) {
        char[] chars = aString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key cycling by position modulo 5 through 31, 124, 92, 18
     * and 6, then interns the result.
     */
    private static String decodeString(char[] buf) {
        for (int i = 0, ii = buf.length; i < ii; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 6;
                    break;
                default:
                    break;
            }
            buf[i] ^= key;
        }
        return new String(buf).intern();
    }
}
