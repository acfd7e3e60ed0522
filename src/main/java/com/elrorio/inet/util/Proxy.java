package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A proxy through which a socket to a target host is opened.
 */
public interface Proxy {

    /**
     * Opens a socket to the proxy and has it connect to the target.
     *
     * @param local   local address to bind, or null
     * @param host    target host
     * @param port    target port
     * @param timeout connect timeout in milliseconds (0: none)
     */
    void connect(InetAddress local, String host, int port, long timeout) throws IOException;

    /**
     * @return the socket that leads to the target once connected
     */
    Socket getSocket();
}
