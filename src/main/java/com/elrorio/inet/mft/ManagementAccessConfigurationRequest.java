/*
 * Hands a fixed ManagementAccessServiceConfiguration to a
 * ManagementAccessConfigurationRequestHandler. The configuration is set once in the constructor
 * and only read after that. toString prefixes it with a label that the static initializer builds
 * once, by running a char array through decodeChars and then decodeString.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessConfigurationRequest implements Request<ManagementAccessConfigurationRequestHandler> {

    private final ManagementAccessServiceConfiguration configuration;

    /**
     * Guarded by Assert.notNull; the final field means every handler sees the same configuration.
     */
    public ManagementAccessConfigurationRequest(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);

        this.configuration = configuration;
    }

    /**
     * Returns true once the handler returns; the handler only reads the configuration, since there
     * is no setter.
     */
    public boolean accept(ManagementAccessConfigurationRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        // The text is the label, then the configuration's own toString, then a closing brace.
        return label + configuration + '}';
    }

    private static final String label;

    static {
        label = decodeString(decodeChars(""));
    }


    /**
     * Works in place on the given array: each char is XORed with one of five constants picked by
     * its index mod 5, so index 7 uses 0x58 and index 10 uses 0x3A. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x3A
                    : i % 5 == 1
                    ? 0x27
                    : i % 5 == 2
                    ? 0x58
                    : i % 5 == 3
                    ? 0x3B
                    : 0x74));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char array is XORed twice: first with 0x74 here, then with 0x3A at index 0 in
        // decodeString.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x74);
        }
        return chars;
    }
}
