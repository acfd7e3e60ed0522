/*
 * Opens a tunnel through a SOCKS 5 proxy in three exchanges over the socket from connectToProxy:
 * method selection, an optional user name and password login, then a CONNECT request by domain
 * name. Any IOException closes the socket before it is rethrown.
 */
package com.elrorio.inet.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * A SOCKS 5 proxy (RFC 1928) with optional user name and password authentication (RFC 1929).
 */
public class ProxySOCKS5 extends TunnelProxy {

    public ProxySOCKS5(String proxyHost, int proxyPort) {
        super(proxyHost, proxyPort);
    }

    public void connect(InetAddress local, String host, int port, long timeout) throws IOException {
        connectToProxy(local, timeout);
        try {
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The greeting is version 5, the number of methods, then the methods: 0 (none), plus 2
            // (user name and password) when a user is set.
            if (user != null) {
                out.write(new byte[]{5, 2, 0, 2});
            } else {
                out.write(new byte[]{5, 1, 0});
            }
            out.flush();
            if (in.readUnsignedByte() != 5) {
                throw new IOException("not a SOCKS 5 proxy");
            }
            // The proxy answers with its version and the chosen method; 0xFF, meaning none
            // acceptable, also ends in the exception below.
            int method = in.readUnsignedByte();
            if (method == 2) {
                // Sub-negotiation version 1, then the length-prefixed name and password. The
                // reply's version byte is skipped, and status 0 means success.
                byte[] name = user.getBytes("ISO-8859-1");
                byte[] pass = (password == null ? "" : password).getBytes("ISO-8859-1");
                out.write(1);
                out.write(name.length);
                out.write(name);
                out.write(pass.length);
                out.write(pass);
                out.flush();
                in.readUnsignedByte();
                if (in.readUnsignedByte() != 0) {
                    throw new IOException("SOCKS 5 authentication failed");
                }
            } else if (method != 0) {
                throw new IOException("SOCKS 5 proxy accepts no offered authentication method");
            }
            byte[] hostBytes = host.getBytes("ISO-8859-1");
            // Version 5, command 1 (CONNECT), reserved 0, address type 3 (domain name), then the
            // length-prefixed name and the port in big-endian order: 8080 gives 0x1F, 0x90.
            out.write(new byte[]{5, 1, 0, 3});
            out.write(hostBytes.length);
            out.write(hostBytes);
            out.write(port >> 8);
            out.write(port & 0xff);
            out.flush();
            in.readUnsignedByte();
            int reply = in.readUnsignedByte();
            in.readUnsignedByte();
            int addressType = in.readUnsignedByte();
            // The bound address and port are read before the reply code is checked. The address is
            // 4 bytes for type 1, 16 for type 4, and otherwise length-prefixed.
            int addressLength = addressType == 1 ? 4 : addressType == 4 ? 16 : in.readUnsignedByte();
            in.readFully(new byte[addressLength + 2]);
            if (reply != 0) {
                throw new IOException("SOCKS 5 proxy refused the connection, reply " + reply);
            }
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }
}
