/*
 * Records, for a domain, that a web theme with the given name was removed. The theme name is
 * checked in the constructor and returned by getThemeName. accept double-dispatches to
 * Handler.handle with the context. toString places the quoted name between two fixed labels and
 * then appends the DomainEventBase text.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class WebThemeDeletedEvent extends DomainEventBase implements Event<WebThemeDeletedEvent.Handler> {

    private final String themeName;
    /**
     * The labels are built once when the class loads and are shared by all instances rather than
     * rebuilt for each toString call.
     */
    private static final String[] labels = new String[] {decode(toChars("")),decode(toChars(""))};

    public WebThemeDeletedEvent(String domainName, String themeName) {
        // The domain name goes to the base class first, because Java requires the super call
        // before the theme name can be checked or stored.
        super(domainName);
        Assert.notNull(themeName);
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public interface Handler extends Event.EventHandler {
        void handle(WebThemeDeletedEvent event, EventContext context);
    }

    public String toString() {
        // The labels are read in reverse order; for theme "corporate" the result is labels[1] +
        // "corporate'" + labels[0] + the base text.
        return labels[1] + themeName + '\'' +
               labels[0] + super.toString();
    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x68;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? 'h' : (i % 5 == 1) ? ',' : (i % 5 == 2) ? 'm' : (i % 5 == 3) ? '7' : 'h');
        }
        return new String(encoded).intern();
    }
}
