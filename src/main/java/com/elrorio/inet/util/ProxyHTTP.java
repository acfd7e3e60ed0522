/*
 * Asks an HTTP proxy for a tunnel. Once connectToProxy has opened the socket, connect sends a
 * CONNECT request and reads the status line. It then skips the response headers up to the blank
 * line, leaving the socket at the first tunnelled byte when the status is 2xx.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * An HTTP proxy that opens a tunnel to the target with the CONNECT method (RFC 7231, 4.3.6).
 */
public class ProxyHTTP extends TunnelProxy {

    public ProxyHTTP(String proxyHost, int proxyPort) {
        super(proxyHost, proxyPort);
    }

    public void connect(InetAddress local, String host, int port, long timeout) throws IOException {
        connectToProxy(local, timeout);
        StringBuilder request = new StringBuilder();
        request.append("CONNECT ").append(host).append(':').append(port).append(" HTTP/1.1\r\n");
        request.append("Host: ").append(host).append(':').append(port).append("\r\n");
        // With a user set, the Basic credentials are Base64 of "user:password" in ISO-8859-1; a
        // missing password is sent as empty.
        if (user != null) {
            String credentials = user + ':' + (password == null ? "" : password);
            request.append("Proxy-Authorization: Basic ")
                    .append(java.util.Base64.getEncoder().encodeToString(credentials.getBytes("ISO-8859-1")))
                    .append("\r\n");
        }
        request.append("\r\n");
        String status;
        try {
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes("ISO-8859-1"));
            out.flush();

            InputStream in = socket.getInputStream();
            status = readLine(in);
            String line;
            // Headers are read and dropped until an empty line or the end of the stream.
            do {
                line = readLine(in);
            } while (line != null && line.length() > 0);
        } catch (IOException e) {
            // The socket is closed before rethrowing, and a failure to close is attached to the
            // original error as suppressed.
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        // The second space-separated field is the status code. "HTTP/1.1 200 Connection
        // established" passes, while "HTTP/1.1 407 Proxy Authentication Required" closes the
        // socket and becomes the exception message.
        String[] parts = status == null ? new String[0] : status.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("2")) {
            socket.close();
            throw new IOException(status == null ? "HTTP proxy closed the connection" : status);
        }
    }

    /**
     * Reads bytes up to LF, dropping CR and casting each byte to a char. Returns null only if the
     * stream ends before any byte.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
