package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

/**
 * Provides an empty container ready to accept configuration requests.
 */
public class ConfigurationListRequest implements Request<ConfigurationListRequestHandler> {    
    /**
         * Holds a collection of configurations.
         */
    private final List<Configuration> configurations;

    /**
         * Creates a new empty request.
         */
    public ConfigurationListRequest() {
        configurations = CollectionTools.newLinkedList();
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         */
    public boolean accept(ConfigurationListRequestHandler handler, EventContext context) {
        handler.handle(this, context);
        return false;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if any issue occurs while handling this request
         */
    public void onNotHandled() throws Request.RequestException {
        // unhandled requests are ignored
    }

    /**
         * Gets the current list of configurations.
         * @return an array of {@code Configuration}s
         */
    public Configuration[] getConfigurations() {
        return configurations.toArray(new Configuration[configurations.size()]);
    }

    /**
         * Adds the specified configuration to the list of configurations.
         * @param configuration the configuration to add
         */
    public void addConfiguration(Configuration configuration) {
        Assert.notNull(configuration);
        configurations.add(configuration);
    }

    public String toString() {
        return prefix + configurations + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '5';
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
                i2 = 44;
                break;
            case 1:
                i2 = 8;
                break;
            case 2:
                i2 = 67;
                break;
            case 3:
                i2 = 39;
                break;
            default:
                i2 = 53;
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String prefix = decode(prepare(""));
}
