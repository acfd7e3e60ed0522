package com.elrorio.inet.ftp;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The connections of the FTP client on loopback: to a server, and from a server in active mode.
 */
public class SocketConnectionTest {

    @Test
    public void deflatedDataOfAnActiveConnectionArrivesWhole() throws Exception {
        final SocketConnection data = new SocketConnection();
        data.setCompression(true);
        data.prepareIncoming(0, 0, 10000);
        final int port = data.getServerSocket().getLocalPort();
        Thread server = new Thread(() -> {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                OutputStream out = new java.util.zip.DeflaterOutputStream(socket.getOutputStream());
                out.write("line 1\nline 2\n".getBytes("UTF-8"));
                out.close();
            } catch (Exception ignored) {
            }
        });
        server.start();
        data.openIncoming(10000, -1);
        assertTrue(data.isOpen());
        InputStream in = data.getInputStream();
        byte[] buffer = new byte[64];
        int total = 0;
        int count;
        while ((count = in.read(buffer, total, buffer.length - total)) != -1) {
            total += count;
        }
        assertEquals("line 1\nline 2\n", new String(buffer, 0, total, "UTF-8"));
        data.close();
        assertFalse(data.isOpen());
        server.join(10000);
    }

    @Test(expected = FtpException.class)
    public void aRefusedConnectionIsAnFtpError() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        new SocketConnection().openOutgoing(InetAddress.getLoopbackAddress().getHostAddress(), port, 2000, -1, false);
    }
}
