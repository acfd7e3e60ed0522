/*
 * Opens blocking TCP connections. openConnection connects a new Socket to the descriptor's remote
 * address within the descriptor's timeout, applies socket options in configureSocket, and wraps
 * the socket in a SocketRawConnection. The buffer sizes given at construction are applied only
 * when non-null; otherwise the socket's default sizes stay in place.
 */
package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.socket.SocketRawConnection;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnectionFactory implements TriggerRegistryListener {

    /**
     * Null leaves the socket's default receive buffer size unchanged.
     */
    private final Integer receiveBufferSize;
    private final Integer sendBufferSize;

    private static final String[] strings = new String[]{xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

    public SocketConnectionFactory(Integer receiveBufferSize, Integer sendBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize = sendBufferSize;
    }

    public SyncRawConnection openConnection(ConnectionDescriptor connectionDescriptor) throws IOException {
        Socket socket = new Socket();
        // The long timeout is cast to int. In java.net.Socket a value of 0 means connect waits
        // without limit, and the same value later sets the read timeout.
        socket.connect(connectionDescriptor.getRemoteAddress().asSocketAddress(), (int) connectionDescriptor.getTimeout());
        // Options are applied only after the connection is established. If connect throws, this
        // method exits before configuring or wrapping the socket.
        configureSocket(socket, connectionDescriptor);
        return new SocketRawConnection(socket);
    }

    @Override
    public String toString() {
        // Labels decoded at class load surround the two buffer sizes; a null size prints as null.
        return strings[1] + receiveBufferSize + strings[0] + sendBufferSize + '}';
    }

    private void configureSocket(Socket socket, ConnectionDescriptor connectionDescriptor) throws SocketException {
        // The descriptor's timeout also becomes the read timeout, so a blocking read with no data
        // for that long throws SocketTimeoutException, and 0 waits indefinitely.
        socket.setReuseAddress(true);
        socket.setSoTimeout((int) connectionDescriptor.getTimeout());
        if (receiveBufferSize != null)
            socket.setReceiveBufferSize(receiveBufferSize);
        if (sendBufferSize != null)
            socket.setSendBufferSize(sendBufferSize);
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        // An array shorter than two characters has its first character XORed with 115, the key the
        // decoder uses at index 4.
        if (keyChars.length < 2) {
            keyChars[0] ^= 115;
        }

        return keyChars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, cycling 105, 118, 41,
     * 110, 115. Index 4 and index 9 both use 115.
     */
    private static String xorDecode(char[] keyChars) {
        char[] chars = keyChars;
        int len = keyChars.length;

        for (int rot = 0; rot < len; ++rot) {
            char[] buf = chars;
            int idx = rot;
            char ch = chars[rot];
            int key;
            switch (rot % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 115;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }

}
