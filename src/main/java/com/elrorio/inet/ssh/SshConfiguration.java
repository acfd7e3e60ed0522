/*
 * Holds a client's transport settings and logging choices, and turns them into an authenticated
 * connection client. createConnectionClient opens a socket from the connection parameters and runs
 * the transport handshake over it. It then hands the transport and the user to ConnectionClient,
 * which authenticates. The private-key formats from createKeyFormats are passed only when the user
 * has a private key. The logger fields can be changed at any time and are read when createLogger
 * is called.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportConfiguration;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Logger;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

/**
 * The settings of an SSH client: its transport settings and its logging; creates authenticated connections.
 */
public class SshConfiguration {

    private final TransportConfiguration transportConfiguration;
    /**
     * Logging starts off and goes to standard output; a Logger made by createLogger keeps the
     * values it was created with, even if these fields change later.
     */
    private Logger.Level loggerLevel = Logger.Level.OFF;
    private PrintStream loggerStream = System.out;

    public SshConfiguration() {
        this(new TransportConfiguration());
    }

    public SshConfiguration(TransportConfiguration transportConfiguration) {
        Assert.notNull(transportConfiguration);
        this.transportConfiguration = transportConfiguration;
    }

    public TransportConfiguration getTransportConfiguration() {
        return transportConfiguration;
    }

    public Logger.Level getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(Logger.Level loggerLevel) {
        Assert.notNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        Assert.notNull(loggerStream);
        this.loggerStream = loggerStream;
    }

    public Logger createLogger() {
        return new Logger(loggerLevel, loggerStream);
    }

    /**
     * Connects to the server, runs the key exchange and authenticates the user.
     */
    public ConnectionClient createConnectionClient(ConnectionParameters connectionParameters, User user)
            throws IOException, ConnectionException {
        Assert.notNull(connectionParameters);
        Assert.notNull(user);
        // The socket is created before the try block, so if creating it fails there is nothing to
        // close.
        Socket socket = connectionParameters.createSocket();
        try {
            Transport transport = new Transport(socket, transportConfiguration);
            transport.connect();
            // A user without a private key gets an empty format array, so no key readers are built
            // for a password-only login.
            return new ConnectionClient(transport, user, user.hasPrivateKey() ? createKeyFormats() : new KeyPairFormat[0]);
        } catch (IOException e) {
            // An IOException from the handshake or from authentication closes the socket before it
            // is rethrown, because no transport or client is returned to own it; a
            // ConnectionException is not caught here.
            IOTools.close(socket);
            throw e;
        }
    }

    /**
     * The formats a user's private key file may be in.
     */
    protected KeyPairFormat[] createKeyFormats() {
        return new KeyPairFormat[] {
                new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat(),
                new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat(),
                new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat(),
                new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat()
        };
    }
}
