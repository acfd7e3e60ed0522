/*
 * Renders the current directory listing for the web storage interface. The connection event binds
 * this handler to both ListMsg and RefreshMsg, storing each class under a key from messageKeys.
 * handle builds the list view, turns on exposure of deferred objects, renders it and marks the
 * message handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.vfs.ServerContext;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    private static final String[] messageKeys = {decodeKey(toXorChars("")),
            decodeKey(toXorChars(""))};

    public ListMessageHandler(ServerContext serverContext) {
        super(serverContext);
    }

    public void handle(HandlerEvent event) {
        ConnectionContext connection = event.getConnectionContext();
        connection.setAttribute(messageKeys[1], ListMsg.class);
        connection.bind(ListMsg.class, this);

        connection.setAttribute(messageKeys[0], RefreshMsg.class);
        connection.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg msg) {
        // The cast requires createListView to return an AbstractView, or a ClassCastException is
        // thrown before anything renders.
        AbstractView lv = (AbstractView) createListView(msg);
        lv.setExposeDeferObjects();
        lv.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    // obfuscating constants below

    private static char[] toXorChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] buf = chars;
        // The mask repeats every five chars. For example, position 1 uses 88.
        for (int i = 0, n = buf.length; i < n; i++) {
            buf[i] ^= (char) (i % 5 == 0
                    ? 121 : (i % 5 == 1
                    ? 88 : (i % 5 == 2
                    ? 94 : (i % 5 == 3
                    ? 1 : 96))));
        }
        return new String(buf).intern();
    }
}
