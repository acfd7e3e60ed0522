package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Properties;

/**
 * Provides a container for {@code EmailServiceConfiguration}s.
 */
public class GetEmailConfigurationRequest implements Request<EmailServiceControl> {
    /**
         * Holds the email configuration.
         */
    private EmailServiceConfiguration emailConfiguration;

    /**
         * Holds the email configuration properties.
         */
    private Properties properties;

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         */
    public boolean accept(EmailServiceControl handler, EventContext context) {
        handler.handleGetConfiguration(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if any issue occurs while handling this request
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the email configuration.
         * @return a {@code EmailServiceConfiguration}
         */
    public EmailServiceConfiguration getEmailConfiguration() {
        return emailConfiguration;
    }

    /**
         * Gets the email configuration properties.
         * @return a {@code Properties}
         */
    public Properties getProperties() {
        return properties;
    }    
    /**
         * Updates the email configuration.
         * @param configuration the new email configuration
         * @param properties the new configuration properties
         */
    public void update(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.emailConfiguration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public String toString() {
        return strings[1] + emailConfiguration + strings[0] + properties + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 's';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = (chars = chars).length;
        for (int m = 0; (length = length) > m; m++) {
            char[] chars2 = (char[]) chars;
            int m2 = m;
            char c = chars2[m2];
            int i2;
            switch (m % 5) {
            case 0:
                i2 = 94;
                break;
            case 1:
                i2 = 6;
                break;
            case 2:
                i2 = 29;
                break;
            case 3:
                i2 = 72;
                break;
            default:
                i2 = 115;
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String[] strings = new String[] {
        decode(prepare("")),
        decode(prepare(""))
    };
}
