/*
 * Shows the resources for one tag by forwarding to an internal resource path. handle binds this
 * handler to TagNameMsg on the connection. handleTagView quotes the requested tag with
 * QuotedTagFormatter and appends it to a fixed prefix. It passes that through String.format and
 * puts a second fixed prefix in front, then renders an InternalResourceView for the result.
 */
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.event.AbstractEvent;

public class TagViewHandler extends AbstractMessageHandler implements TagViewEventHandler {

    /**
     * Decoded once at class load: index 2 is the connection attribute key, and 0 and 1 are the two
     * path prefixes.
     */
    private static final String[] messages = {
            xorToString(xorChars("")),
            xorToString(
                    xorChars("")),
            xorToString(xorChars(""))

    };

    public TagViewHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getContext();
        // Records the message type on the connection first, then binds this instance as its
        // handler.
        connectionContext.setAttribute(messages[2], TagNameMsg.class);
        connectionContext.bind(TagNameMsg.class, this);
    }

    public void handleTagView(TagNameMsg msg) {
        boolean brek = TagCloud.tagCloudFlag;

        TagFormatter tagFormatter = new QuotedTagFormatter();
        // The single tag is joined as a one-element array, so only a tag with a space gets quotes:
        // "big data" becomes "big data" in quotes, while java stays java.
        String encTag = String.format(messages[1] + tagFormatter.join(msg.getPrimaryParam()));
        InternalResourceView view = new InternalResourceView(messages[0] + encTag);

        view.render(msg.getRequest(), msg.getResponse());
        // Marked handled only after rendering; an exception from render leaves the message
        // unhandled.
        msg.setHandled();
        if (brek) ++AbstractEvent.breakRequested;
    }

    private static char[] xorChars(String str) {
        char[] cryptChars = str.toCharArray();
        if (cryptChars.length < 2) cryptChars[0] ^= 0x5b;
        return cryptChars;
    }

    /**
     * Rebuilds each string by XOR-ing characters with a key chosen by position modulo 5, then
     * interns it.
     */
    private static String xorToString(char[] cryptChars) {
        for (int i = 0, len = cryptChars.length; i < len; i++) {
            cryptChars[i] ^= switch (i % 5) {
                case 0 -> 0x19;
                case 1 -> 0x5a;
                case 2 -> 0x72;
                case 3 -> 0xb;
                default -> 0x5b;
            };
        }
        return new String(cryptChars).intern();
    }

}
