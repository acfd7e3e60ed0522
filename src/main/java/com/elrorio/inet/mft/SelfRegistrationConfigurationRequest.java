/*
 * Carries a name, which must pass Assert.isValidString, to a
 * SelfRegistrationConfigurationRequestHandler and holds the configuration set on it. accept
 * returns the handler's boolean, and onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SelfRegistrationConfigurationRequest implements Request<SelfRegistrationConfigurationRequestHandler> {

    private final String name;
    /**
     * Not final: it is null until setConfiguration, which rejects null, so once set it can be
     * replaced but never cleared.
     */
    private SelfRegistrationConfiguration configuration;

    public SelfRegistrationConfigurationRequest(final String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SelfRegistrationConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SelfRegistrationConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public boolean accept(SelfRegistrationConfigurationRequestHandler handler, EventContext ctx) throws RequestException {
        // Passes on the handler's own result rather than a fixed true.
        return handler.handle(this, ctx);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // Before a configuration is set, null is printed in its place.
        return strings[1] + name +
                strings[0] + configuration +
                '}';
    }

    /**
     * Built by the static initializer; toString uses entry 1, then entry 0.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x25;
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles by position modulo 5, then interns the
     * resulting string.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x1C; break;
                case 1:  k = 0x33; break;
                case 2:  k = 0x79; break;
                case 3:  k = 0x5C; break;
                default: k = 0x25;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
