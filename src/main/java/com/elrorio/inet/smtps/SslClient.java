/*
 * Runs an SMTP session over TLS in one of two ways, chosen by connectionType before connect. With
 * STARTTLS, the parent connects in the clear and STARTTLS is sent. The existing socket is then
 * wrapped in a TLS socket, the reader and writer are taken anew after the handshake, and EHLO is
 * sent again. With implicit TLS, the TLS socket is connected, handshaken and its streams taken
 * before the server's greeting is read. Both paths check the server certificate against the host
 * name.
 */
package com.elrorio.inet.smtps;

import com.elrorio.inet.smtp.SmtpClient;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.IOTools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SMTP client over TLS: either the whole session (implicit TLS, type 0) or from the STARTTLS command on
 * (type 1).
 */
public class SslClient extends SmtpClient {

    /**
     * These are the values for setConnectionType. Connect tests only for STARTTLS, so any other
     * value takes the implicit path.
     */
    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;

    private int connectionType = IMPLICIT_SSL;
    private SSLContext sslContext;

    public SslClient(String host) {
        super(host);
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    private SSLSocketFactory socketFactory() {
        // Uses the context given to setSslContext, or the JVM's default factory when none was set.
        return sslContext != null ? sslContext.getSocketFactory() : (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    @Override
    public void connect() throws SmtpException {
        if (connectionType == STARTTLS) {
            super.connect();
            synchronized (this) {
                sendCommand("STARTTLS");
                try {
                    // With autoClose true, closing the TLS socket also closes the plain socket
                    // beneath it. The host and port given here become the peer name that the host
                    // check uses.
                    socket = verifyingHost((SSLSocket) socketFactory().createSocket(socket, host, port, true));
                    ((SSLSocket) socket).startHandshake();
                    // The previous reader and writer belong to the plain socket, so they are
                    // replaced to make later commands go through TLS.
                    takeStreams();
                } catch (IOException ex) {
                    throw new SmtpException(ex.getMessage(), ex);
                }
                // EHLO is repeated once the TLS channel is up.
                sendCommand("EHLO " + clientName());
            }
            return;
        }
        synchronized (this) {
            SSLSocket sslSocket = null;
            try {
                sslSocket = verifyingHost((SSLSocket) socketFactory().createSocket());
                sslSocket.connect(new InetSocketAddress(host, port), connectTimeout);
                // socket is assigned before the handshake, so takeStreams, which reads socket,
                // gets the TLS socket's streams.
                socket = sslSocket;
                sslSocket.startHandshake();
                takeStreams();
                fireConnected(host);
                // The greeting is read only after the handshake, because with implicit TLS it
                // arrives inside the TLS channel.
                readResponse();
            } catch (IOException ex) {
                // On any I/O failure the socket created here is closed before the exception is
                // wrapped.
                IOTools.close(sslSocket);
                throw new SmtpException(ex.getMessage(), ex);
            }
            sendCommand("EHLO " + clientName());
        }
    }

    /**
     * Has the handshake check that the server's certificate names the host connected to.
     */
    private static SSLSocket verifyingHost(SSLSocket sslSocket) {
        SSLParameters sslParams = sslSocket.getSSLParameters();
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParams);
        return sslSocket;
    }

    private void takeStreams() throws IOException {
        // A read timeout of 0 or less leaves the socket's own setting untouched.
        if (readTimeout > 0) {
            socket.setSoTimeout(readTimeout);
        }
        // ISO-8859-1 maps every byte to one char, so decoding replies never fails, whatever bytes
        // arrive.
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        writer = new BufferedOutputStream(socket.getOutputStream());
    }

    private String clientName() {
        // A null or blank local name falls back to the local host name, and to "localhost" if that
        // lookup throws.
        if (localName != null && localName.trim().length() > 0) {
            return localName;
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }
}
