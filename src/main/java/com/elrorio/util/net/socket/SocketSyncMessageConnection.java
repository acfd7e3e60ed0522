/*
 * Synchronous message connection over a SocketRawConnection that also exposes the underlying
 * socket, so the TLS protector can read it and swap in an SSLSocket through setSocket.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.SyncMessageConnectionImpl;

import java.io.IOException;
import java.net.Socket;

public class SocketSyncMessageConnection<M> extends SyncMessageConnectionImpl<M> implements SocketConnection {

    // constructor

    public SocketSyncMessageConnection(SocketRawConnection baseConnection, DataCodec<M> messageCodec) {
        super(baseConnection, messageCodec);
    }

    // accessors

    public Socket getSocket() {
        // The constructor accepts only a SocketRawConnection, which is what this cast relies on.
        return ((SocketConnection) base).getSocket();
    }

    public void setSocket(Socket socket) throws IOException {
        ((SocketConnection) base).setSocket(socket);
    }

}
