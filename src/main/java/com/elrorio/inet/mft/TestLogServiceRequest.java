/*
 * Request that hands the ServiceDescriptor of a log service to a TestLogServiceRequestHandler, and
 * lets the handler's boolean result decide whether it was taken. toString prints a label, the
 * descriptor and a closing brace. The label is computed once at class load by toXorChars followed
 * by decodeString, which takes its per-position keys from keyAt.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TestLogServiceRequest implements Request<TestLogServiceRequestHandler> {

    /**
     * Checked non-null by the constructor, though not final.
     */
    private ServiceDescriptor serviceDescriptor;

    public TestLogServiceRequest(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    public boolean accept(TestLogServiceRequestHandler handler, EventContext context) throws RequestException {
        // Passes on the handler's answer, so a false result leaves the request unclaimed.
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public String toString() {
        return label + serviceDescriptor + '}';
    }

    /**
     * Computed when the class initialises, so every toString call shares one interned string.
     */
    private static final String label = decodeString(toXorChars(""));

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        // Only an input shorter than two characters gets its first element XORed with 0x45 before
        // the keyed pass.
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        for (int i = 0; length > i; i++) {
            // Each character is replaced in place by its XOR with keyAt for its position.
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    /**
     * Cases 0 to 3 return 119, 24, 35 and 70. Remainder 4 reaches the default, breaks out of the
     * switch and returns 69. For example, position 8 gives 8 % 5 = 3 and so 70.
     */
    private static int keyAt(int from) {
        switch (from % 5) {
        default:
            break;

        case 0:
            return 119;

        case 1:
            return 24;

        case 2:
            return 35;

        case 3:
            return 70;
        }
        return 69;
    }
}
