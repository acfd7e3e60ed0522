/*
 * Describes a manager disconnection with the same two non-null transport addresses as the
 * connection event, one for the server and one for the client. The getters read the host and port
 * from those addresses on every call. accept hands the event and its context to a Handler.
 * toString prints both addresses between labels taken from a static table.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class ManagerDisconnectedEvent implements Event<ManagerDisconnectedEvent.Handler> {
    /**
     * Two labels. toString uses them in reverse array order, so entry 1 precedes the server
     * address.
     */
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;

    public ManagerDisconnectedEvent(TransportAddress serverAddress, TransportAddress clientAddress) {
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;
        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;
    }

    /**
     * Reads from the final serverAddress, so the host and port getters stay consistent with each
     * other.
     */
    public String getServerHost() {
        return serverAddress.getHost();
    }

    public int getServerPort() {
        return serverAddress.getPort();
    }

    public String getClientHost() {
        return clientAddress.getHost();
    }

    public int getClientPort() {
        return clientAddress.getPort();
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // Entry 1 labels the server address and entry 0 labels the client address. Swapping the
        // array entries would swap the printed labels.
        return encodedStrings[1] + serverAddress + encodedStrings[0] + clientAddress + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 5 gives 5 % 5 = 0, which selects key 29. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(ManagerDisconnectedEvent event, EventContext context);
    }
}
