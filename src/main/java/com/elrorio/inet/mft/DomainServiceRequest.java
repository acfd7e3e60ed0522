package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Provides a container for information about a domain
 * object and a service descriptor.
 */
public class DomainServiceRequest implements Request<DomainLifecycleListener> {
    /**
         * Holds the domain this request wraps.
         */
    private final Domain domain;

    /**
         * Holds the service descriptor this request wraps.
         */
    private final ServiceDescriptor descriptor;

    /**
         * Creates a new request wrapping the specified domain and service descriptor.
         * @param domain the domain to wrap
         * @param descriptor the service descriptor to wrap
         */
    public DomainServiceRequest(Domain domain, ServiceDescriptor descriptor) {
        Assert.notNull(domain);
        this.domain = domain;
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
    public boolean accept(DomainLifecycleListener handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    /**
         * Called if this request was not handled.
         * @exception Request.RequestException if this request was not handled
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the domain.
         * @return a {@code Domain}
         */
    public Domain getDomain() {
        return domain;
    }

    /**
         * Gets the service descriptor.
         * @return a {@code ServiceDescriptor}
         */
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String toString() {
        return strings[1] + domain + strings[0] + descriptor + '}';
    }

    // string deobfuscation code
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'S';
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
                i2 = 107;
                break;
            case 1:
                i2 = 1;
                break;
            case 2:
                i2 = 116;
                break;
            case 3:
                i2 = 73;
                break;
            default:
                i2 = 'S';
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
