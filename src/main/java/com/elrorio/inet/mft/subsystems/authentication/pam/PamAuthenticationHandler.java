/*
 * Handles service update requests carrying exactly a PamAuthenticationServiceDescriptor. It builds
 * a throwaway PamAuthenticationService from the descriptor's account template and debug flag,
 * starts it, runs a single authentication built from the request, and disposes the service again.
 * While attached, it is registered on the shared context for ServiceUpdateRequest. Rejected
 * credentials raise InvalidCredentialsRequestException, and every other failure raises a plain
 * RequestException.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.InvalidCredentialsRequestException;
import com.elrorio.inet.mft.ServiceUpdateRequestHandler;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class PamAuthenticationHandler extends AbstractDescriptorService implements ServiceUpdateRequestHandler {

    /**
     * Built once when the class loads and used as the service name given to the superclass.
     */
    private static final String serviceName = decode(prepare(""));

    public PamAuthenticationHandler(String subsystemName, ServiceManager context) {
        super(serviceName, subsystemName, context);
    }

    /**
     * Descriptors of other types yield false with no side effects. A true result means the
     * temporary service started and accepted the credentials; requestContext is not read.
     */
    public boolean handle(ServiceUpdateRequest request, EventContext requestContext) throws Request.RequestException {
        final ServiceDescriptor descriptor = request.getDescriptor();

        if (!supports(descriptor)) {
            return false;
        }
        PamAuthenticationService service = null;
        try {
            // The cast holds because supports accepted only this exact descriptor class, and
            // serviceFor returns a PamAuthenticationService for it.
            service = (PamAuthenticationService) serviceFor(descriptor, new CommonEventContext(""));
            service.start(new CommonEventContext(""));
            service.authenticate(new Credentials(request.getHost(), request.getUsername(), request.getRemotePath(), ""));
        } catch (InvalidCredentialsException e) {
            throw new InvalidCredentialsRequestException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            // Disposal happens on success and failure alike, but only once serviceFor has returned
            // a service.
            if (service != null) {
                service.dispose();
            }
        }
        return true;
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Requires an exact class match: null descriptors are not allowed and subclasses are
        // rejected.
        return PamAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // No default descriptor is offered.
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        final PamAuthenticationServiceDescriptor pamDescriptor = (PamAuthenticationServiceDescriptor) descriptor;
        // The account template is passed as the service's domain, and the context argument goes
        // unused.
        return new PamAuthenticationService(pamDescriptor.getAccountTemplate(),
                pamDescriptor.isDebugEnabled());
    }

    @Override
    protected void attach() {
        super.attach();
        // Registered only after the superclass has attached; detach undoes both steps in reverse
        // order.
        context.attach(this, ServiceUpdateRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceUpdateRequest.class);
        super.detach();
    }

    // Restores the obfuscated string constants.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of this class's five keys, picked by index modulo 5, and the
     * string is then interned.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
