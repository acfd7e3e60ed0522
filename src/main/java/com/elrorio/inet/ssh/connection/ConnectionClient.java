/*
 * Carries out user authentication on a transport whose key exchange has finished, then builds the
 * Connection that serves channels. The constructor asks for the userauth service, then tries the
 * private key if there is one and the password after that. Only on success does it create the
 * Connection, whose reader thread then takes over all reading; until that point this class reads
 * the transport itself and collects any banner text. A refusal disconnects the transport and an
 * I/O failure closes it.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.inet.ssh.transport.AlgorithmFactory;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;

/**
 * The client of an SSH server: authenticates a user over a connected transport (RFC 4252: public key and/or
 * password) and then opens channels through the connection protocol.
 */
public class ConnectionClient {

    /**
     * These message numbers are sent as raw messages, and the replies are matched by type number
     * on Transport.RawMessage.
     */
    private static final int SSH_MSG_SERVICE_REQUEST = 5;
    private static final int SSH_MSG_USERAUTH_REQUEST = 50;
    private static final int SSH_MSG_USERAUTH_FAILURE = 51;
    private static final int SSH_MSG_USERAUTH_SUCCESS = 52;
    private static final int SSH_MSG_USERAUTH_BANNER = 53;
    private static final String USERAUTH_SERVICE = "ssh-userauth";
    private static final String CONNECTION_SERVICE = "ssh-connection";
    private static final String PASSWORD_METHOD = "password";
    private static final String PUBLICKEY_METHOD = "publickey";

    /**
     * Thrown when the server accepted none of the user's credentials.
     */
    public static class AuthenticationFailedException extends ConnectionException {
        public AuthenticationFailedException(String message) {
            super(message);
        }
    }

    private final Transport transport;
    private final Connection connection;
    /**
     * Starts empty and adds each banner message in the order received, so several banners are
     * joined with no separator.
     */
    private String banner = "";

    /**
     * Authenticates the user over the connected transport and starts the connection protocol.
     *
     * @param keyFormats the formats the user's private key file may be in
     * @throws AuthenticationFailedException if the server refused the user
     */
    public ConnectionClient(Transport transport, User user, KeyPairFormat[] keyFormats)
            throws IOException, ConnectionException {
        Assert.notNull(transport);
        Assert.notNull(user);
        this.transport = transport;
        try {
            requestService();
            authenticate(user, keyFormats);
        } catch (ConnectionException e) {
            // This also catches AuthenticationFailedException; the server is given a disconnect
            // reason before the exception propagates.
            transport.disconnect("Authentication failed");
            throw e;
        } catch (IOException e) {
            transport.close();
            throw e;
        }
        // Created only after authentication, because its reader thread starts taking transport
        // messages at once, while the steps above read them directly.
        this.connection = new Connection(transport);
    }

    public Connection getConnection() {
        return connection;
    }

    public Transport getTransport() {
        return transport;
    }

    /** The banner the server showed while authenticating. */
    public String getBanner() {
        return banner;
    }

    public SessionClient openSession(long initialWindowSize, long maxPacketSize)
            throws IOException, ConnectionException {
        return SessionClient.create(initialWindowSize, maxPacketSize, connection);
    }

    public boolean isClosed() {
        return connection.isClosed();
    }

    public void close() {
        connection.close();
    }

    private void requestService() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The payload is only the service name as an SSH string; any reply other than the
        // service-accept message aborts.
        new SshWriter(data).writeString(USERAUTH_SERVICE);
        transport.writeMessage(new Transport.RawMessage(SSH_MSG_SERVICE_REQUEST, data.toByteArray()));
        Message reply = transport.readMessage();
        if (!(reply instanceof SshMsgServiceAccept)) {
            throw new TransportException("Service " + USERAUTH_SERVICE + " not accepted: " + reply);
        }
    }

    private void authenticate(User user, KeyPairFormat[] keyFormats) throws IOException, ConnectionException {
        if (user.hasPrivateKey()) {
            KeyPair keyPair = user.readKeyPair(keyFormats);
            if (authenticateWithKey(user.getName(), keyPair)) {
                return;
            }
        }
        // Each credential is tried at most once; if the key is refused, the password follows when
        // it is set, and with neither credential the user is refused without sending any request.
        if (user.getPassword() != null && authenticateWithPassword(user.getName(), user.getPassword())) {
            return;
        }
        throw new AuthenticationFailedException("Authentication of " + user.getName() + " failed");
    }

    private boolean authenticateWithPassword(String username, String password) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshWriter writer = new SshWriter(data);
        writer.writeString(username);
        writer.writeString(CONNECTION_SERVICE);
        writer.writeString(PASSWORD_METHOD);
        // false marks a plain password login rather than a password change.
        writer.writeBoolean(false);
        writer.writeString(password);
        transport.writeMessage(new Transport.RawMessage(SSH_MSG_USERAUTH_REQUEST, data.toByteArray()));
        return readAuthenticationResult();
    }

    private boolean authenticateWithKey(String username, KeyPair keyPair) throws IOException {
        KeyFormat keyFormat = findKeyFormat(keyPair);
        byte[] keyBlob = keyFormat.format(keyPair.getPublic());
        String algorithm = keyFormat.getAlgorithm();

        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        SshWriter signedWriter = new SshWriter(signed);
        // The signed data is not the sent message: it starts with the session id and the request
        // number, then repeats the request fields with the signature flag set to true.
        signedWriter.writeString(transport.getSessionId());
        signedWriter.writeByte(SSH_MSG_USERAUTH_REQUEST);
        signedWriter.writeString(username);
        signedWriter.writeString(CONNECTION_SERVICE);
        signedWriter.writeString(PUBLICKEY_METHOD);
        signedWriter.writeBoolean(true);
        signedWriter.writeString(algorithm);
        signedWriter.writeString(keyBlob);
        byte[] signature = keyFormat.sign(signed.toByteArray(), keyPair.getPrivate());

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        SshWriter writer = new SshWriter(data);
        writer.writeString(username);
        writer.writeString(CONNECTION_SERVICE);
        writer.writeString(PUBLICKEY_METHOD);
        writer.writeBoolean(true);
        writer.writeString(algorithm);
        writer.writeString(keyBlob);
        // The sent request has the same fields as the signed data, without the session id and
        // message number, and ends with the signature.
        writer.writeString(signature);
        transport.writeMessage(new Transport.RawMessage(SSH_MSG_USERAUTH_REQUEST, data.toByteArray()));
        return readAuthenticationResult();
    }

    private KeyFormat findKeyFormat(KeyPair keyPair) throws IOException {
        AlgorithmFactory factory = transport.getConfiguration().getAlgorithmFactory();
        // Each configured key format is tested by formatting the public key; the first that does
        // not throw is used, so the order of names decides between formats that accept the same
        // key.
        for (String name : factory.getAllKeyFormats().getNames()) {
            KeyFormat keyFormat = factory.getKeyFormat(name);
            try {
                keyFormat.format(keyPair.getPublic());
                return keyFormat;
            } catch (IllegalArgumentException e) {
                // a key of another algorithm
            } catch (TransportException e) {
                // a key of another algorithm
            }
        }
        throw new TransportException("No key format for " + keyPair.getPublic().getAlgorithm());
    }

    private boolean readAuthenticationResult() throws IOException {
        // Banners may arrive any number of times before the result, so reading goes on until
        // success or failure.
        while (true) {
            Message message = transport.readMessage();
            if (!(message instanceof Transport.RawMessage)) {
                throw new TransportException("Unexpected message during authentication: " + message);
            }
            Transport.RawMessage reply = (Transport.RawMessage) message;
            switch (reply.getType()) {
                case SSH_MSG_USERAUTH_SUCCESS:
                    return true;
                case SSH_MSG_USERAUTH_FAILURE:
                    // The list of methods that can continue is not read; a failure just moves on
                    // to the next credential or ends the attempt.
                    return false;
                case SSH_MSG_USERAUTH_BANNER:
                    banner += new SshReader(new ByteArrayInputStream(reply.getData())).readString();
                    break;
                default:
                    throw new TransportException("Unexpected message during authentication: " + message);
            }
        }
    }
}
