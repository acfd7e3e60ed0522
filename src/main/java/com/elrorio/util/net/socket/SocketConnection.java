package com.elrorio.util.net.socket;

import com.elrorio.util.net.Connection;

import java.io.IOException;
import java.net.Socket;

/**
 * Connection over a socket, whose socket can be replaced (as when the connection is protected by TLS).
 */
public interface SocketConnection extends Connection {

    Socket getSocket();

    void setSocket(Socket socket) throws IOException;
}
