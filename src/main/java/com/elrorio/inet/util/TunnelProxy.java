package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A proxy that the client reaches over one socket and asks for a tunnel to the target; the subclass speaks the
 * proxy's protocol over {@link #socket} once {@link #connectToProxy} has opened it.
 */
public abstract class TunnelProxy implements Proxy {

    private final String proxyHost;
    private final int proxyPort;
    protected String user;
    protected String password;
    protected Socket socket;

    protected TunnelProxy(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    public void setUserPasswd(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Opens {@link #socket} to the proxy, from the local address if one is given.
     */
    protected void connectToProxy(InetAddress local, long timeout) throws IOException {
        socket = new Socket();
        if (local != null) {
            socket.bind(new InetSocketAddress(local, 0));
        }
        socket.connect(new InetSocketAddress(proxyHost, proxyPort), (int) timeout);
    }

    public Socket getSocket() {
        return socket;
    }
}
