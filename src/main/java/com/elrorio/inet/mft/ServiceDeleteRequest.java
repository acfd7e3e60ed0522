package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container for a name and a service descriptor.
 *
 */
public class ServiceDeleteRequest implements Request<ServiceDescriptorRequestHandler> {
    /**
         * Holds the name.
         */
    private final String name;

    /**
         * Holds the service descriptor.
         */
    private final ServiceDescriptor descriptor;

    /**
         * Creates a new request for the specified name and service descriptor.
         * @param name the name
         * @param descriptor the service descriptor
         */
    public ServiceDeleteRequest(String name, ServiceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled
         */
    public boolean accept(ServiceDescriptorRequestHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if this request was not handled
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the name.
         * @return a {@code String}
         */
    public String getName() {
        return name;
    }

    /**
         * Gets the service descriptor.
         * @return a {@code ServiceDescriptor}
         */
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String toString() {
        return strings[1] + name + '\'' + strings[0] + descriptor + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ',';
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
                i2 = 42;
                break;
            case 1:
                i2 = 83;
                break;
            case 2:
                i2 = 100;
                break;
            case 3:
                i2 = 55;
                break;
            default:
                i2 = 44;
                break;
            }
            chars2[m2] = (char) (c ^ i2);
        }
        return new String(((char[]) chars)).intern();
    }

    // string deobfuscation strings
    private static final String[] strings = new String[] {
        decode(prepare(""))
        , decode(prepare(""))
    };
}
