/*
 * Carries an email service configuration and its Properties, both required non-null, to an
 * EmailConfigRequestHandler through handleSetConfiguration. accept reports success whenever the
 * handler returns normally. onNotHandled throws RequestNotHandledException when no handler takes
 * the request. toString joins the two values with labels built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Properties;

public class EmailConfigRequest implements Request<EmailConfigRequestHandler> {

    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    public EmailConfigRequest(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;

        Assert.notNull(properties);
        // The Properties object is kept by reference, so later changes the caller makes to it show
        // through getProperties.
        this.properties = properties;
    }

    @Override
    public boolean accept(EmailConfigRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handleSetConfiguration(this, ctx);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // strings[1] leads the text and strings[0] sits between configuration and properties;
        // neither value is wrapped in quote characters.
        return strings[1] + configuration +
                strings[0] + properties +
                '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare(""))
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x34; break;
                case 1:  k = 0x38; break;
                case 2:  k = 0x2C; break;
                case 3:  k = 0x21; break;
                default: k = 0x2;
            }
            // Each character is XORed with one of five keys, chosen by its index modulo five. The
            // result is interned so that equal labels share one instance.
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
