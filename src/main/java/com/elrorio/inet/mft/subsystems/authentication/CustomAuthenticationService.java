/*
 * Handles service update requests whose descriptor is exactly a
 * CustomAuthenticationServiceDescriptor by building a temporary DelegatingAuthenticationService
 * from that descriptor, starting it and making one authentication attempt. Unlike the service it
 * creates, this handler keeps no state per request: each call builds its own service from the
 * descriptor's authentication and account template and disposes of it before returning or
 * throwing. Requests with any other descriptor type are declined. The handler receives
 * ServiceUpdateRequest events only between attach and detach.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.InvalidCredentialsRequestException;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.ServiceUpdateRequestHandler;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class CustomAuthenticationService extends AbstractDescriptorService implements ServiceUpdateRequestHandler {

    public static int instanceCount;

    /**
     * Computed once when the class loads and shared by all instances as the name passed to the
     * base constructor.
     */
    private static final String serviceName = decodeString(decodeChars(""));

    public CustomAuthenticationService(String name, ServiceManager manager) {
        super(serviceName, name, manager);
    }

    /**
     * If a {@link ServiceDescriptor} is differentiated by the call
     * to {@link #supports(ServiceDescriptor)}, then
     * the {@link DelegatingAuthenticationService} is instantiated with the given information and a
     * test login attempt is performed. Otherwise, the event is not handled, and an error is not
     * propagated.
     */
    public boolean handle(ServiceUpdateRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        // Declining here keeps serviceFor from being handed a descriptor it cannot cast.
        if (!supports(descriptor)) {
            return false;
        }

        DelegatingAuthenticationService service = null;
        try {
            // A new delegating service is built for each request from the descriptor's own
            // settings.
            service = (DelegatingAuthenticationService) serviceFor(descriptor, new CommonEventContext(""));
            service.start(new CommonEventContext(""));
            // The Credentials are built from the request's host, username and remote path, plus an
            // empty string as the fourth argument.
            service.authenticate(new Credentials(request.getHost(), request.getUsername(), request.getRemotePath(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            // Bad credentials become an InvalidCredentialsRequestException that keeps the request
            // and the cause. Every other failure, including one from serviceFor or start, is
            // wrapped in a plain RequestException.
            throw new InvalidCredentialsRequestException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            // Null only if serviceFor threw; otherwise the temporary service is disposed whether
            // authentication passed or not.
            if (service != null) {
                service.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class equality: subclasses of CustomAuthenticationServiceDescriptor are not
        // supported.
        return CustomAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor,
                                               EventContext context) throws Exception {
        // In handle, supports has already checked the exact class before this cast; any other
        // caller must make the same check or get a ClassCastException.
        CustomAuthenticationServiceDescriptor serviceDescriptor =
                (CustomAuthenticationServiceDescriptor) descriptor;
        return new DelegatingAuthenticationService(serviceDescriptor.getAuthentication(), serviceDescriptor.getAccountTemplate());
    }

    @Override
    protected void attach() {
        super.attach();
        // Subscribes after the base attach; detach unsubscribes first and then detaches the base,
        // in reverse order.
        context.attach(this, ServiceUpdateRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceUpdateRequest.class);
        super.detach();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Input shorter than two characters has its first character XORed with a fixed value.
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            int key;
            // XORs each character with one of five keys picked by its index modulo 5, then interns
            // the resulting string.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (c ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
