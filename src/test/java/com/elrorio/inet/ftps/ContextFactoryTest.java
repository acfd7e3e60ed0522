package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The TLS context of the FTPS client: a handshake with a server whose key is made here.
 */
public class ContextFactoryTest {

    private static KeyStore serverKeys;
    private static X509Certificate serverCertificate;

    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A self-signed certificate of a key pair. */
    private static X509Certificate certificate(KeyPair pair) throws Exception {
        X509V3CertificateGenerator certificates = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        certificates.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        certificates.setIssuerDN(name);
        certificates.setSubjectDN(name);
        certificates.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
        certificates.setNotAfter(new Date(System.currentTimeMillis() + 3600000L));
        certificates.setPublicKey(pair.getPublic());
        certificates.setSignatureAlgorithm("SHA256WithRSAEncryption");
        return certificates.generate(pair.getPrivate(), "BC");
    }

    @BeforeClass
    public static void makeServerKey() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyPair pair = keyPair();
        serverCertificate = certificate(pair);
        serverKeys = KeyStore.getInstance("PKCS12");
        serverKeys.load(null, null);
        serverKeys.setKeyEntry("server", pair.getPrivate(), "secret".toCharArray(), new Certificate[]{serverCertificate});
    }

    /** Starts a TLS server on a free loopback port that writes one byte to its client. */
    private static SSLServerSocket server() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKeys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (SSLSocket socket = (SSLSocket) server.accept()) {
                socket.getOutputStream().write(42);
                socket.getOutputStream().flush();
            } catch (Exception ignored) {
                // the refused handshake of the second test ends here
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private static int exchange(ContextFactory factory) throws Exception {
        try (SSLServerSocket server = server();
             SSLSocket socket = (SSLSocket) factory.getContext().getSocketFactory()
                     .createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            socket.setSoTimeout(10000);
            socket.startHandshake();
            return socket.getInputStream().read();
        }
    }

    @Test
    public void theClientTrustsAServerWhoseCertificateItWasGiven() throws Exception {
        File store = File.createTempFile("trusted", ".p12");
        store.deleteOnExit();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", serverCertificate);
        try (FileOutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "changeit".toCharArray());
        }
        ContextFactory factory = new ContextFactory();
        factory.setStoreType("PKCS12");
        factory.setCertificates(store.getPath(), "changeit");
        assertEquals(42, exchange(factory));
    }

    @Test(expected = SSLHandshakeException.class)
    public void theClientRefusesAServerItDoesNotTrust() throws Exception {
        KeyStore other = KeyStore.getInstance("PKCS12");
        other.load(null, null);
        other.setCertificateEntry("other", certificate(keyPair()));
        ContextFactory factory = new ContextFactory();
        factory.setCertificates(other);
        exchange(factory);
    }

    @Test(expected = FtpException.class)
    public void aMissingKeyStoreIsAnFtpError() throws Exception {
        new ContextFactory().setKeys(new File("no-such-store.p12").getPath(), "x");
    }
}
