/*
 * Carries a required event context and service descriptor, plus a service slot that starts null
 * and is set through setService. accept passes the request to a ServiceLifecycleRequestHandler and
 * returns the handler's boolean result. The request keeps the context given at construction,
 * separate from the context passed to accept. toString prints all three fields between labels
 * decoded at class initialisation.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ServiceLifecycleRequest implements Request<ServiceLifecycleRequestHandler> {

    /**
     * Fixed at construction; accept forwards its own context argument, not this field.
     */
    private final EventContext context;
    private final ServiceDescriptor serviceDescriptor;
    private Service service;

    public ServiceLifecycleRequest(EventContext context, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    public boolean accept(ServiceLifecycleRequestHandler handler, EventContext context) throws RequestException {
        // The handler's boolean is returned unchanged, so the handler decides what accept reports.
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EventContext getContext() {
        return context;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        // Asserts non-null, so once a service is stored it cannot be cleared through this setter.
        Assert.notNull(service);
        this.service = service;
    }

    @Override
    public String toString() {
        // Order is label 2, context, label 1, descriptor, label 0, service and a brace; the
        // service prints as null until set.
        return strings[2] + context + strings[1] + serviceDescriptor + strings[0] + service + '}';
    }

    /**
     * Three labels decoded once at class initialisation and used in reverse index order by
     * toString.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // A single char is XORed with 0x19 (25) here, then with 111 at index 0.
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        for (int i = 0; length > i; i++) {
            // Example: index 8 gives 8 % 5 = 3, so that char is XORed with 126.
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        // Index 4 has no case and reaches the final return of 25.
        switch (from % 5) {
        default:
            break;

        case 0:
            return 111;

        case 1:
            return 82;

        case 2:
            return 105;

        case 3:
            return 126;
        }
        return 25;
    }
}
