/*
 * Holds an immutable host string and port naming one end of a transport; the InetAddress and
 * InetSocketAddress constructors reduce their argument to that string form. An empty host stands
 * for the wildcard address: asInetAddress gives null and asSocketAddress a port-only address,
 * which the socket connector and acceptor use when binding. Equality and hashing compare the host
 * text as given, so a name and its literal address are different keys.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Address of a transport end point: a host (name or literal address) and a port.
 */
public class TransportAddress {
    public static boolean breakFlag;
    public static boolean flag;

    private final String host;
    private final int port;

    public TransportAddress(String host, int port) {
        Assert.notNull(host);
        Assert.isValidPort(port);
        this.host = host;
        this.port = port;
    }

    public TransportAddress(InetAddress address, int port) {
        this(address.getHostAddress(), port);
    }

    public TransportAddress(InetSocketAddress address) {
        // A resolved address gives its literal IP as the host text, while an unresolved one keeps
        // the name it was made with.
        this(address.getAddress() != null ? address.getAddress().getHostAddress() : address.getHostName(), address.getPort());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Resolves the host; an empty host stands for the wildcard (any local) address.
     */
    public InetAddress asInetAddress() throws UnknownHostException {
        return host.length() == 0 ? null : InetAddress.getByName(host);
    }

    public InetSocketAddress asSocketAddress() {
        return host.length() == 0 ? new InetSocketAddress(port) : new InetSocketAddress(host, port);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransportAddress)) return false;
        TransportAddress that = (TransportAddress) o;
        return port == that.port && host.equals(that.host);
    }

    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    public String toString() {
        return host + ':' + port;
    }
}
