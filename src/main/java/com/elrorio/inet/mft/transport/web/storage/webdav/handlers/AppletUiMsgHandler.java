/*
 * Handles applet UI messages: handle(HandlerEvent) records the AppletUiMsg type under two
 * connection attributes and binds this handler to it, and later handle(AppletUiMsg) renders the
 * view built by createAppletView. Its own decodeXor and toXorChars use different keys; the
 * superclass versions are private, so calls here bind to these.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.ServerContext;

/**
 * Handler of applet UI message.
 */
public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    /**
     * Index 0 is the view name rendered by handle(AppletUiMsg); indexes 1 and 2 are the connection
     * attribute keys.
     */
    private static final String[] handlerStrings = { decodeXor(toXorChars("")), decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) };

    public AppletUiMsgHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        context.setAttribute(handlerStrings[1], AppletUiMsg.class);
        context.setAttribute(handlerStrings[2], AppletUiMsg.class);
        // Binding makes this instance the receiver for AppletUiMsg on this connection.
        context.bind(AppletUiMsg.class, this);
    }

    /*
     * @see com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg.Handler#handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg)
     */
    public void handle(AppletUiMsg msg) {
        try {
            createAppletView(handlerStrings[0], msg).render(msg.getRequest(), msg.getResponse());
        } finally {
            // Marks the message handled even if building or rendering the view throws.
            msg.setHandled();
        }
    }

    /**
     * A one-char string has its first char XORed with this class's own value before decoding.
     */
    private static char[] toXorChars(String decryptedString) {
        char[] decryptedValueChars = decryptedString.toCharArray();
        if (decryptedValueChars.length < 2) {
            decryptedValueChars[0] = (char) (decryptedValueChars[0] ^ 0x23);
        }
        return decryptedValueChars;
    }

    /**
     * Same scheme as the superclass decoder with different keys per index mod 5; it changes the
     * array in place and interns the result.
     */
    private static String decodeXor(final char[] encryptedValueChars) {
        int key = 0;
        for (int i = 0; i < encryptedValueChars.length; i++) {
            switch (i % 5) {
            case 0:
                key = 99;
                break;
            case 1:
                key = 97;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 42;
                break;
            default:
                key = 35;
                break;
            }
            // unscramble the string
            encryptedValueChars[i] = (char) (encryptedValueChars[i] ^ key);
        }
        return new String(encryptedValueChars).intern();
    }
}
