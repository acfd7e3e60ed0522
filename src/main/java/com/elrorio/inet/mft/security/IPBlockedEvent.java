/*
 * Reports the textual IP address that was blocked to handlers that implement the nested Handler
 * interface. The address must not be null, and it is kept exactly as given. The event sends itself
 * to a handler by casting it inside accept.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class IPBlockedEvent extends AbstractDomainEvent {

    private final String ip;

    private static final String helpKey = decrypt(toKeyChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public IPBlockedEvent(EventContext context, String ip) {
        super(context);
        // A null address is rejected at construction, so getIP never returns null.
        Assert.notNull(ip);
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(IPBlockedEvent event);
    }

    private static final char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)'z';
        }
        return chars;
    }

    private static String decrypt(char[] k) {
        for (int i = 0, l = k.length; i < l; i++) {
            // Each char is XORed with one of five key chars chosen by its position modulo 5.
            k[i] ^= (char)((i % 5 == 0) ? '9' :
                           (i % 5 == 1) ? '!' :
                           (i % 5 == 2) ? 'K' :
                           (i % 5 == 3) ? ')'
                                        : 'z');
        }
        return new String(k).intern();
    }

}
