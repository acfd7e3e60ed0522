package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class WebThemeUpdatedEvent extends DomainEventBase implements Event<WebThemeUpdatedEvent.Handler> {

    private final WebTheme theme;
    private static final String[] labels = new String[] {decode(toChars("")),decode(toChars(""))};

    public WebThemeUpdatedEvent(String domainName, WebTheme theme) {
        super(domainName);
        Assert.notNull(theme);
        this.theme = theme;
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public interface Handler extends Event.EventHandler {
        void handle(WebThemeUpdatedEvent event, EventContext context);
    }

    public String toString() {
        return labels[1] + theme +
               labels[0] + super.toString();
    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x69;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? 'A' : (i % 5 == 1) ? ' ' : (i % 5 == 2) ? '\u000F' : (i % 5 == 3) ? '*' : 'i');
        }
        return new String(encoded).intern();
    }
}
