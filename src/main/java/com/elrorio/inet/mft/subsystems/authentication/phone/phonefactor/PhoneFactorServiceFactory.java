/*
 * Builds PhoneFactorService instances from PFServiceDescriptor configurations for the
 * descriptor-service framework. It accepts only descriptors of exactly that class, creates and
 * initializes a new PFAuth from the descriptor's directory, password and international flag, and
 * wraps it in a service. It supplies no default descriptor, so a service exists only when a
 * matching descriptor is provided.
 */
package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

import java.io.File;

import net.phonefactor.pfsdk.PFAuth;

public class PhoneFactorServiceFactory extends AbstractDescriptorService {

    private static final String NAME = decode(toChars(""));

    public PhoneFactorServiceFactory(String subsystem, ServiceManager config) {
        super(NAME, subsystem, config);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        // Compares classes exactly, so a subclass of PFServiceDescriptor is not supported.
        return PFServiceDescriptor.class == descriptor.getClass();
    }

    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        // The cast relies on the descriptor being a PFServiceDescriptor, which supports checks.
        PFServiceDescriptor pfDescriptor = (PFServiceDescriptor)descriptor;
        PFAuth pfAuth = new PFAuth();
        // Initializes with the directory normalized to end in a separator, together with the
        // descriptor's password.
        pfAuth.initialize(withTrailingSeparator(pfDescriptor.getLicenseDirectory()), pfDescriptor.getPassword());
        pfAuth.setAllowInternationalCalls(pfDescriptor.isInternationalCallsAllowed());
        // Each call builds a separate PFAuth, so services never share an SDK client.
        return new PhoneFactorService(pfAuth);
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        // Returns no default configuration, so nothing is created without an explicit descriptor.
        return null;
    }

    private String withTrailingSeparator(String directory) {
        // With '/' as the separator, "/opt/pf" becomes "/opt/pf/" and "/opt/pf/" is returned
        // unchanged; a null directory throws NullPointerException.
        return directory.endsWith(File.separatorChar + "") ? directory : directory + File.separatorChar;
    }

    // First step of decoding the masked string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
