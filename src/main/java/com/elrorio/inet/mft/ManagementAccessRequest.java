package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container ready to accept an {@code ManagementAccessServiceConfiguration}.
 */
public class ManagementAccessRequest implements Request<ManagementAccessRequestHandler> {
    /**
         * Holds the management access configuration.
         */
    private ManagementAccessServiceConfiguration managementAccessConfiguration;

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws RequestException if this request was not a success
         */
    public boolean accept(ManagementAccessRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if their are issues
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Return the management configuration.
         * @return a {@code ManagementAccessServiceConfiguration}
         */
    public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {
        return managementAccessConfiguration;
    }
    
    /**
         * Sets the management access configuration.
         * @param managementAccessConfiguration the new configuration
         */
    public void setManagementAccessConfiguration(ManagementAccessServiceConfiguration managementAccessConfiguration) {
        Assert.notNull(managementAccessConfiguration);
        this.managementAccessConfiguration = managementAccessConfiguration;
    }

    public String toString() {
        return prefix + managementAccessConfiguration + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\022';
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
                i2 = 72;
                break;
            case 1:
                i2 = 113;
                break;
            case 2:
                i2 = 69;
                break;
            case 3:
                i2 = 100;
                break;
            default:
                i2 = '\022';
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String prefix = decode(prepare(""));
}
