/*
 * Rejects every WebDAV PROPPATCH with 501 Not Implemented. handle(HandlerEvent) stores the message
 * class under a connection attribute and binds this instance as the ProppatchMsg handler. Each
 * message is then answered with the error and marked handled, and no property is ever changed.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;
import com.elrorio.inet.vfs.ServerContext;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    /**
     * Decoded once at class load through this class's own toXorChars and decodeXor.
     */
    private static final String attributeKey = decodeXor(toXorChars(""));

    public ProppatchMsgHandler(ServerContext context) {
        super(context);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getConnectionContext();
        connection.setAttribute(attributeKey, ProppatchMsg.class);
        connection.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg msg) {
        // No request body is read; the error goes out before the message is marked handled.
        sendError(msg.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        msg.setHandled();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) result[0] ^= 'E';
        return result;
    }

    /**
     * XORs each char in place with one of five key chars picked by index modulo 5, then interns
     * the result.
     */
    private static String decodeXor(char[] xorInput) {
        for (int i = 0, len = xorInput.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    xorInput[i] ^= '%';
                    break;
                case 1:
                    xorInput[i] ^= 'H';
                    break;
                case 2:
                    xorInput[i] ^= 'q';
                    break;
                case 3:
                    xorInput[i] ^= 'h';
                    break;
                default:
                    xorInput[i] ^= 'E';
                    break;
            }
        }
        return new String(xorInput).intern();
    }
}
