/*
 * Message connection over a SocketRawConnection; its socket calls go to the base, cast to
 * SocketConnection.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncMessageConnectionImpl;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * Asynchronous message connection over a socket.
 */
public class SocketAsyncMessageConnection<M> extends AsyncMessageConnectionImpl<M> implements SocketConnection {

    public SocketAsyncMessageConnection(SocketRawConnection baseConnection, DataCodec<M> messageCodec, ExecutorService engine) {
        super(baseConnection, messageCodec, engine);
    }

    public Socket getSocket() {
        return ((SocketConnection) base).getSocket();
    }

    public void setSocket(Socket socket) throws IOException {
        ((SocketConnection) base).setSocket(socket);
        // Passes the same base back to setBase after its socket changes, so whatever the
        // superclass sets up for a base is done again for the new socket.
        setBase(base);
    }
}
