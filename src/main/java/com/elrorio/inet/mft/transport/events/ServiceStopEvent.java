/*
 * Announces that a service stopped, with the server IP and port it was bound to. As a final
 * AbstractDomainEvent, it passes only the context upward and holds the service name, IP and port
 * itself. The TransportAddress constructor takes host and port from the address and delegates to
 * the main constructor, which checks the service name with Assert.notNull. accept casts the
 * handler to the nested Handler, and the help text is decoded once at class load.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class ServiceStopEvent extends AbstractDomainEvent {

    /**
     * Non-null is checked in the main constructor; the IP and port are stored unchecked.
     */
    private final String service;
    private final String serverIP;
    private final int serverPort;
    private static final String helpText = decode(prepare(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public ServiceStopEvent(EventContext source, String service, String serverIP, int serverPort) {
        super(source);
        // Both constructors pass through this check before any field is set, since the address
        // form delegates here.
        Assert.notNull(service);
        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }

    public ServiceStopEvent(EventContext source, String service, TransportAddress localAddress) {
        // localAddress must be non-null because its host and port are read directly. For example,
        // an address on port 990 yields serverPort 990.
        this(source, service, localAddress.getHost(), localAddress.getPort());
    }

    public String getService() {
        return service;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Requires ServiceStopEvent.Handler; other handlers fail the cast with ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings get an extra mask on their first character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position modulo five picks the key: index 1 uses 113, and index 9 takes the default
            // 56.
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning keeps one shared instance for equal decoded texts.
        return new String(chars).intern();
    }

    /**
     * Listeners for service stops implement this; accept casts to it.
     */
    public interface Handler extends EventHandler {
        void handle(ServiceStopEvent event);
    }

}
