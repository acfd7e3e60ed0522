/*
 * Runs both ends of one TCP connection in one test: the client in an executor thread, the server
 * on the test thread. Each wraps its plain SocketConnection in an SSLSocketConnection that uses
 * the same self-signed context. One message goes over TLS, then both sides close the TLS layer
 * with setShutdownSSL(false), and a second message goes over the still-open plain socket. The
 * order matters, because the plain bytes must be written only after the TLS layer is closed.
 * Finally a wrapper marked as owner shows that closing it closes the underlying socket as well.
 */
package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

/**
 * FTPS control connection: AUTH TLS layers TLS over the plain connection, CCC goes back to the plain one
 * (the TLS layer closes without closing the socket), QUIT closes the socket (the TLS layer owns it then).
 */
public class SSLSocketConnectionTest {

    @Test
    public void upgradeThenClearCommandChannelThenClose() throws Exception {
        // Both ends use one context, whose certificate is trusted by its own trust store, so the
        // handshake succeeds without any outside authority.
        SSLContext tls = selfSignedContext();
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<String> client = executor.submit(new Callable<String>() {
                public String call() throws Exception {
                    Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                    SSLSocketConnection secure = new SSLSocketConnection(new SocketConnection(plain), tls.getSocketFactory());
                    // The mode must be set before the first read, because an SSLSocket starts its
                    // handshake on first I/O.
                    secure.getSocket().setUseClientMode(true);
                    // readUTF reads a two-byte length and then modified UTF-8, so each side reads
                    // exactly the bytes of one writeUTF.
                    String greeting = new DataInputStream(secure.getInputStream()).readUTF();
                    secure.setShutdownSSL(false);
                    // The plain connection is taken out before the TLS layer closes, so it remains
                    // usable for the message written in the clear.
                    SocketConnection cleared = secure.toSocketConnection();
                    secure.close();
                    String after = new DataInputStream(cleared.getInputStream()).readUTF();
                    cleared.close();
                    return greeting + "/" + after;
                }
            });
            SocketConnection accepted = new SocketConnection(server.accept());
            SSLSocketConnection secure = new SSLSocketConnection(accepted, tls.getSocketFactory());
            // Server mode on this side pairs with client mode on the other. The first write here
            // starts the handshake.
            secure.getSocket().setUseClientMode(false);
            new DataOutputStream(secure.getOutputStream()).writeUTF("over tls");
            secure.setShutdownSSL(false);
            secure.close();
            assertTrue(secure.isClosed());
            // After closing the TLS layer without shutdown, the wrapper reports closed while the
            // socket it wraps stays open.
            assertFalse(accepted.isClosed());
            new DataOutputStream(accepted.getOutputStream()).writeUTF("in the clear");
            assertEquals("over tls/in the clear", client.get(10, TimeUnit.SECONDS));

            // A new wrapper is built only to be closed. With setOwner(true), closing it also
            // closes the accepted socket.
            SSLSocketConnection owner = new SSLSocketConnection(accepted, tls.getSocketFactory());
            owner.setOwner(true);
            owner.close();
            assertTrue(accepted.isClosed());
        } finally {
            // shutdownNow interrupts the client thread if it is still blocked, and closing the
            // server frees the port.
            executor.shutdownNow();
            server.close();
        }
    }

    /**
     * Builds a TLS context from a fresh 2048-bit RSA key and a self-signed X.509 certificate for
     * CN=localhost. The key store is used for both key managers and trust managers.
     */
    private static SSLContext selfSignedContext() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        certificates.setSerialNumber(BigInteger.ONE);
        certificates.setIssuerDN(name);
        certificates.setSubjectDN(name);
        // Valid from one minute ago (60000 ms) to one hour ahead (3600000 ms), so the certificate
        // is already valid when the handshake runs.
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        certificates.setPublicKey(pair.getPublic());
        certificates.setSignatureAlgorithm("SHA256withRSA");
        // Re-parses the generated certificate from its encoding into a standard Certificate for
        // the key store.
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(certificates.generate(pair.getPrivate()).getEncoded()));
        KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty PKCS12 store, which must happen before entries can
        // be set.
        store.load(null, null);
        store.setKeyEntry("key", pair.getPrivate(), "pw".toCharArray(), new Certificate[]{certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the context use its default source of randomness.
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
