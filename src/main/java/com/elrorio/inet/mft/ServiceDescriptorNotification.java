/*
 * Passes a ServiceDescriptor to a ServiceDescriptorNotificationHandler as a notification rather
 * than a demand. accept calls the handler with the request and context and then reports false, and
 * onNotHandled does nothing. The descriptor must be non-null and is fixed at construction.
 * toString prints a decoded prefix, the descriptor and a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorNotification implements Request<ServiceDescriptorNotificationHandler> {

    private final ServiceDescriptor descriptor;

    public ServiceDescriptorNotification(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Returns false where the sibling requests return true, so a handler call here is not reported
     * back as acceptance.
     */
    public boolean accept(ServiceDescriptorNotificationHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return false;
    }

    /**
     * Empty, so a notification that no handler receives raises no exception.
     */
    public void onNotHandled() throws RequestException {}

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String toString() {
        return prefix + descriptor + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 99;
                case 1 -> 73;
                case 2 -> 44;
                case 3 -> 114;
                default -> 15;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 15;
        }
        return cs;
    }

    /**
     * Decoded once at class load so toString reuses it.
     */
    private static final String prefix = decode(prepare(""));
}
