/*
 * Plays the proxy server by hand on a loopback ServerSocket in a single background thread while
 * the proxy classes connect to it. The thread records what the client sent and hands it back
 * through a Future, and the test compares that with the expected bytes after the client finishes.
 * Each fake server waits for the client to close before closing its own end, so the client reads
 * the whole reply first.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** mail and file transfer clients reach their servers through these proxies */
public class ProxyTest {

    /**
     * Port 0 and loopback give each test a free local port; the backlog of 1 suffices because
     * connections arrive one after another.
     */
    private ServerSocket proxy;
    /**
     * A single thread runs the fake proxy so its accepts happen in the order the test expects.
     */
    private ExecutorService executor;

    @Before
    public void setUp() throws IOException {
        proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        executor = Executors.newSingleThreadExecutor();
    }

    @After
    public void tearDown() throws IOException {
        proxy.close();
        // shutdownNow interrupts a fake proxy still waiting, for example after a failed assertion.
        executor.shutdownNow();
    }

    @Test
    public void socks5WithPasswordReachesTheTarget() throws Exception {
        Future<String> seen = executor.submit(new Callable<String>() {
            public String call() throws Exception {
                Socket s = proxy.accept();
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                // The SOCKS5 greeting holds the version, the number of methods and the methods.
                // Four bytes means the client offers exactly two methods, and greeting[1] records
                // that count.
                byte[] greeting = new byte[4];
                in.readFully(greeting);
                // The reply selects method 2, username/password, which makes the client send the
                // separate login sub-negotiation.
                out.write(new byte[]{5, 2});
                // Skips the version byte of the username/password sub-negotiation.
                in.readUnsignedByte();
                byte[] user = new byte[in.readUnsignedByte()];
                in.readFully(user);
                byte[] pass = new byte[in.readUnsignedByte()];
                in.readFully(pass);
                // Version 1, status 0 reports the login as accepted.
                out.write(new byte[]{1, 0});
                // The request head holds version, command, reserved byte and address type. head[1]
                // is the command, 1 for CONNECT.
                byte[] head = new byte[4];
                in.readFully(head);
                // This read assumes the address type is a domain name prefixed by its length,
                // which the expected host string confirms.
                byte[] host = new byte[in.readUnsignedByte()];
                in.readFully(host);
                int port = in.readUnsignedShort();
                out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 21});
                // The target's greeting follows the SOCKS reply directly, so the client must stop
                // reading the reply at its exact end and leave this line in the stream.
                out.write("220 ready\r\n".getBytes());
                out.flush();
                // Blocks until the client closes, so the socket is not closed while data is still
                // unread.
                s.getInputStream().read();
                s.close();
                return greeting[1] + "/" + new String(user) + ":" + new String(pass) + "/" + head[1] + "/" + new String(host) + ":" + port;
            }
        });
        ProxySOCKS5 socks = new ProxySOCKS5("127.0.0.1", proxy.getLocalPort());
        socks.setUserPasswd("joe", "secret");
        socks.connect(null, "files.example.com", 2121, 5000);
        assertEquals("220 ready", readLine(socks.getSocket().getInputStream()));
        socks.getSocket().close();
        // The expected string reads as: two methods offered, the login, CONNECT, and the target
        // host and port sent by name.
        assertEquals("2/joe:secret/1/files.example.com:2121", seen.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void httpConnectTunnelAndRefusal() throws Exception {
        Future<String> seen = executor.submit(new Callable<String>() {
            public String call() throws Exception {
                StringBuilder requests = new StringBuilder();
                // The first connection is answered with 200 and the second with 407, matching the
                // two connect calls below in that order.
                for (String status : new String[]{"200 Connection established", "407 Proxy Authentication Required"}) {
                    Socket s = proxy.accept();
                    InputStream in = s.getInputStream();
                    // Reads request header lines up to the blank line that ends them, joining them
                    // with '|'.
                    for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                        requests.append(line).append('|');
                    }
                    // The extra header "X: y" makes the client read past further lines until the
                    // blank line before the tunnel is usable.
                    s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nX: y\r\n\r\n").getBytes());
                    s.getOutputStream().flush();
                    in.read();
                    s.close();
                }
                return requests.toString();
            }
        });
        ProxyHTTP http = new ProxyHTTP("127.0.0.1", proxy.getLocalPort());
        http.setUserPasswd("joe", "pw");
        http.connect(null, "mail.example.com", 465, 5000);
        assertTrue(http.getSocket().isConnected());
        http.getSocket().close();
        try {
            // The second proxy has no credentials and gets 407, and the error message has to carry
            // that status code.
            new ProxyHTTP("127.0.0.1", proxy.getLocalPort()).connect(null, "mail.example.com", 465, 5000);
            fail("refused tunnel must fail");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("407"));
        }
        String requests = seen.get(5, TimeUnit.SECONDS);
        // The first request has exactly three lines, with the Basic credentials built from
        // setUserPasswd. The next CONNECT follows at once, so the unauthenticated request carries
        // no Proxy-Authorization header.
        assertTrue(requests, requests.startsWith("CONNECT mail.example.com:465 HTTP/1.1|Host: mail.example.com:465|"
                + "Proxy-Authorization: Basic am9lOnB3|CONNECT mail.example.com:465 HTTP/1.1|"));
    }

    @Test
    public void httpConnectClosesTheSocketWhenTheProxyResets() throws Exception {
        executor.submit(new Callable<Void>() {
            public Void call() throws Exception {
                Socket s = proxy.accept();
                InputStream in = s.getInputStream();
                while (readLine(in).length() > 0) {
                }
                // SO_LINGER with a timeout of 0 makes close send a TCP reset instead of a normal
                // close. The client then fails while reading the response.
                s.setSoLinger(true, 0);
                s.close();
                return null;
            }
        });
        ProxyHTTP http = new ProxyHTTP("127.0.0.1", proxy.getLocalPort());
        try {
            http.connect(null, "mail.example.com", 465, 5000);
            fail("a reset tunnel must fail");
        } catch (IOException e) {
            // Even after the reset failure the client must have closed its socket rather than
            // leave it open.
            assertTrue(http.getSocket().isClosed());
        }
    }

    /**
     * Reads up to a line feed, drops carriage returns and returns an empty string at end of
     * stream. That is why the header loops also end if the peer disconnects.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString();
    }
}
