/*
 * Bundles an email service descriptor with a target address and dispatches both to
 * handleSendTestEmail on an EmailServiceRequestHandler; accept returns true once the call returns.
 * Both fields are public and final and are checked in the constructor. toString joins them between
 * two labels decoded at class initialisation.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EmailServiceRequest implements Request<EmailServiceRequestHandler> {
    public final EmailServiceDescriptor descriptor;
    public final String address;

    public EmailServiceRequest(EmailServiceDescriptor descriptor, String address) {
        // The descriptor is checked through Parameters.assertNotNull and the address through
        // Assert.isValidString, each before its field is assigned.
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Assert.isValidString(address);
        this.address = address;
    }

    public boolean accept(EmailServiceRequestHandler handler, EventContext context) throws RequestException {
        handler.handleSendTestEmail(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // Builds label 1, the descriptor, label 0, the address, a quote and a closing brace, in
        // that order.
        return new StringBuilder().append(strings[1]).append(descriptor).append(strings[0]).append(address).append('\'').append('}').toString();
    }

    /**
     * Index 1 is used first and index 0 second in toString.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // For a single char the net effect is XOR with 1 here and then with 22 at index 0.
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        for (int i = 0; length > i; i++) {
            // Example: index 6 gives 6 % 5 = 1, so that char is XORed with 4.
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        // Indexes 0 to 3 map to 22, 4, 24 and 10; index 4 reaches the default branch and returns
        // 1.
        switch (from % 5) {
        default:
            break;

        case 0:
            return 22;

        case 1:
            return 4;

        case 2:
            return 24;

        case 3:
            return 10;
        }
        return 1;
    }
}
