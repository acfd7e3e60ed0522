/*
 * Handles service update requests whose descriptor is exactly an
 * AccountAuthenticationServiceDescriptor by building a throwaway AccountAuthenticationService,
 * starting it and making one authentication attempt with data from the request. Requests with
 * other descriptor types are declined so that other handlers may take them. The handler subscribes
 * to ServiceUpdateRequest in attach and unsubscribes in detach, so it only receives requests while
 * attached. Each test service is disposed before handle returns or throws.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.InvalidCredentialsRequestException;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.ServiceUpdateRequestHandler;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class AccountAuthenticationService2 extends AbstractDescriptorService implements ServiceUpdateRequestHandler {

    public static boolean initialized;

    /**
     * Computed once when the class loads and passed to the base constructor as the service name
     * for every instance.
     */
    private static final String serviceName = decodeString(decodeChars(""));

    public AccountAuthenticationService2(String instanceId, ServiceManager serviceManager) {
        super(serviceName, instanceId, serviceManager);
    }

    /**
     * If a {@link ServiceDescriptor} is differentiated by the call to {@link
     * #supports(ServiceDescriptor)}, then the {@link AccountAuthenticationService} is
     * instantiated with the given information and a test login attempt is performed. Otherwise,
     * the event is not handled, and an error is not propagated.
     */
    public boolean handle(ServiceUpdateRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }

        // Starts as null so the finally block can tell whether serviceFor produced a service to
        // dispose.
        AccountAuthenticationService service = null;
        try {
            // serviceFor ignores the descriptor here, so each request gets a fresh service that
            // shares no state with earlier requests.
            service = (AccountAuthenticationService) serviceFor(descriptor, new CommonEventContext(""));
            service.start(new CommonEventContext(""));
            // The Credentials are built from the request's host, username and remote path, with an
            // empty string as the fourth argument.
            service.authenticate(new Credentials(request.getHost(), request.getUsername(), request.getRemotePath(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            // Rejected credentials get their own request exception type so callers can tell them
            // apart from other failures; this catch must come before the general Exception catch
            // or it could never be reached.
            throw new InvalidCredentialsRequestException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            // Runs on success and on failure; service is still null only when serviceFor threw.
            if (service != null) {
                service.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // The classes are compared exactly, so a subclass of the descriptor is not accepted.
        return AccountAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) throws Exception {
        return new AccountAuthenticationService();
    }

    @Override
    protected void attach() {
        super.attach();
        // Subscribes only after the base class has attached, and detach undoes the two steps in
        // reverse order.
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
            // Input shorter than two characters has its first character XORed with a fixed value
            // before decodeString runs.
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            int key;
            // Picks one of five XOR keys by the character's position modulo 5, so the keys repeat
            // every five characters; the result is interned.
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (c ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
