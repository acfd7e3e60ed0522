/*
 * Carries registration data and a target URI to a SelfRegistrationRequestHandler3. Both values are
 * checked and fixed at construction and exposed as public final fields, so no setters exist.
 * toString interleaves them with two labels built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class SelfRegistrationRequest3 implements Request<SelfRegistrationRequestHandler3> {

    public final SelfRegistrationData registrationData;
    public final URI uri;

    /**
     * Each argument is guarded by Assert.notNull just before it is assigned, registration data
     * first and then the URI.
     */
    public SelfRegistrationRequest3(SelfRegistrationData registrationData, URI uri) {
        Assert.notNull(registrationData);

        this.registrationData = registrationData;
        Assert.notNull(uri);

        this.uri = uri;
    }

    /**
     * Returns true once the handler returns; the request itself keeps no result from the handler.
     */
    public boolean accept(SelfRegistrationRequestHandler3 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // The labels are used out of array order: labels[1] comes before the registration data and
        // labels[0] before the URI, followed by a closing brace.
        return labels[1] +
                registrationData +
                labels[0] +
                uri +
                '}';
    }

    /**
     * Holds two labels, and both go through decodeChars and then decodeString when the class is
     * initialised.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
    }


    /**
     * XORs each char in place with a constant picked by index mod 5, so index 0 uses 0x21, index 6
     * uses 0x3C and index 9 uses 0x64. The text is then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x21
                    : i % 5 == 1
                    ? 0x3C
                    : i % 5 == 2
                    ? 0x32
                    : i % 5 == 3
                    ? 0x4B
                    : 0x64));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char array is XORed with 0x64 here and then with 0x21 at index 0 in decodeString.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x64);
        }
        return chars;
    }
}
