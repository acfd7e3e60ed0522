/*
 * Reports that a reverse proxy was deleted, carrying its descriptor together with a host and port.
 * The descriptor must be non-null, while host and port are stored as given. Handlers receive the
 * event through accept, which casts the EventHandler to this class's Handler and calls its handle.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class ReverseProxyDeletedEvent extends AbstractDomainEvent {

    private final ResourceDescriptor descriptor;
    private final String host;
    private final int port;

    /**
     * Computed once at class load; getHelp wraps this same text in a new Resources on each call.
     */
    private static final String helpText = decrypt(toXorChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public ReverseProxyDeletedEvent(EventContext eventContext, ResourceDescriptor descriptor, String host, int port) {
        super(eventContext);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.host = host;
        this.port = port;
    }

    public ResourceDescriptor getReverseProxy() {
        return descriptor;
    }

    /**
     * Asks the descriptor each time, so it returns the descriptor's current name rather than one
     * captured at construction.
     */
    public String getReverseProxyName() {
        return descriptor.getName();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Throws ClassCastException if the handler does not implement Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ReverseProxyDeletedEvent event);

    }

    private static char[] toXorChars(String encryptedText) {
        char[] encryptedChars = encryptedText.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] = (char)(encryptedChars[0] ^ 102);
        }
        return encryptedChars;
    }

    /**
     * Rewrites the given array in place, XORing each char with one of five values chosen by its
     * index modulo 5, then interns the resulting String.
     */
    private static String decrypt(char[] encryptedChars) {
        char[] decryptedChars = encryptedChars;
        for (int i = 0, n = decryptedChars.length; i < n; i++) {
            decryptedChars[i] = (char)(encryptedChars[i] ^ switch (i % 5) {
                case 0 -> 22;
                case 1 -> 18;
                case 2 -> 51;
                case 3 -> 50;
                default -> 102;
            });
        }
        return new String(decryptedChars).intern();
    }

}
