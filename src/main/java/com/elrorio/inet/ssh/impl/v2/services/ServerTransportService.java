/*
 * Runs the server side of the SSH transport layer. A protocol-version request starts it. If the
 * peer speaks version 2 or the compatible 1.99, it sets up the message channel, binds assemblers
 * and handlers, announces itself with a HandlerEvent and begins key exchange. During key exchange,
 * computeAlgorithms matches the local and peer KEXINIT lists and stores each chosen name as a
 * connection attribute. The create methods later read those attributes to build a cipher, MAC and
 * compressor for each direction. A service request is granted once per connection from a
 * name-to-service table, and the chosen service is then bound to the connection.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceAcceptAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractTransportService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reacts to two inputs: the version request that opens a session, and the client's service request
 * once the transport is running.
 */
public class ServerTransportService extends AbstractTransportService implements StartProtocolVersionRequest.Handler,
                                                                                SshMsgServiceRequest.Handler {

    /**
     * Service request and accept assemblers, bound next to the inherited ASSEMBLERS so these two
     * message types can be parsed.
     */
    protected static final SshMsgAssembler[] ADDITIONAL_ASSEMBLERS = {
            new SshMsgServiceRequestAssembler(),
            new SshMsgServiceAcceptAssembler()
    };

    /**
     * Attribute key set once a service has been accepted; while it is present, any further service
     * request ends the connection.
     */
    protected static final String SERVICE_STARTED_KEY = decodeString(toXorChars(""));

    /**
     * Keys for the negotiated-algorithm attributes and texts for disconnects. The create methods
     * read the same indexes that computeAlgorithms writes: 9 and 0 for encryption, 11 and 1 for
     * MAC, 5 and 10 for compression. The two sets must stay in step.
     */
    private static final String[] decodedStrings = {
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars("")), // 2
            decodeString(toXorChars("")), // 3
            decodeString(toXorChars("")), // 4
            decodeString(toXorChars("")), // 5
            decodeString(toXorChars("")), // 6
            decodeString(toXorChars("")), // 7
            decodeString(toXorChars("")), // 8
            decodeString(toXorChars("")), // 9
            decodeString(toXorChars("")), // 10
            decodeString(toXorChars("")), // 11
            decodeString(toXorChars("")), // 12
            decodeString(toXorChars("")), // 13
            decodeString(toXorChars("")) // 14
    };

    /**
     * Keys are the service names a client asks for in its service request; values are the services
     * bound to the session.
     */
    private final Map servicesByName;

    public ServerTransportService(Class[] messageHandlers) {
        super(messageHandlers);

        servicesByName = new HashMap();
    }

    /**
     * Null names or services fail the assertions; a repeated name replaces the earlier service.
     */
    public void bindService(String serviceName, Bindable bindable) {
        Assert.notNull(serviceName);
        Assert.notNull(bindable);

        servicesByName.put(serviceName, bindable);
    }

    public void unbindService(String serviceName) {
        servicesByName.remove(serviceName);
    }

    /**
     * Returns null for a name that is not registered.
     */
    public Bindable getService(String serviceName) {
        return (Bindable) servicesByName.get(serviceName);
    }

    /**
     * Returns a fresh array of the registered names in unspecified HashMap order; an empty table
     * gives a zero-length array.
     */
    public String[] getServices() {
        Collection collection = servicesByName.keySet();
        return (String[]) collection
                .toArray(new String[collection.size()]);
    }

    public void handle(StartProtocolVersionRequest source) {
        ConnectionContext session = source.getSession();
        // An unsupported version returns at once, leaving the request unhandled and nothing bound
        // to the session.
        if (!supports(session)) {
            return;
        }

        // Channel, assemblers and handlers are set up before startKeyExchange, so the client's
        // KEXINIT and later messages can be parsed and routed once the exchange is under way.
        initMessageChannel(session);
        bindMessageAssemblers(session);
        bindSessionEvents(session);

        // Raised with this service and the session before key exchange begins.
        new HandlerEvent(this, session).raise();

        startKeyExchange(session);

        source.setHandled();
    }

    public void handle(SshMsgServiceRequest source) {
        ConnectionContext session = source.getNetContext();
        // A request after a service has started, or while the attribute at index 14 is set,
        // disconnects with code 2 with the description at index 12.
        if (session.getAttribute(SERVICE_STARTED_KEY) != null
                || session.getAttribute(decodedStrings[14]) != null) {
            // a service request is not accepted in this session state
            disconnect(session, 2, decodedStrings[12]);

            source.setHandled();

            return;
        }

        // Matched exactly against the names given to bindService.
        Bindable service = (Bindable) servicesByName
                                        .get(source
                                                .getServiceNameString());
        if (service != null) {
            // The accept is sent before the service is bound, and the started flag is set only
            // after both steps; an unknown name disconnects with code 7 and leaves the flag unset.
            new SshMsgServiceAccept(session,
                                    source.getServiceNameString()).send();

            service.bind(session);

            session.setAttribute(SERVICE_STARTED_KEY, Boolean.TRUE);
        } else {
            disconnect(session, 7, decodedStrings[13]);
        }

        source.setHandled();
    }

    /**
     * Accepts major version 2 and the compatibility version 1.99: "2.0" and "1.99" pass, "1.5"
     * fails, and a HandleException while reading the remote version also counts as unsupported.
     */
    protected boolean supports(ConnectionContext session) {
        try {
            ProtocolVersion remoteVersion = SessionOptions
                                                    .getRemoteVersion(session);

            return (2 == remoteVersion.getMajor() || ((1 == remoteVersion
                    .getMajor()) && (99 == remoteVersion.getMinor())));
        } catch (HandleException ex) {
            return false;
        }
    }

    /**
     * The inherited ASSEMBLERS are bound first, then the two service assemblers.
     */
    protected void bindMessageAssemblers(ConnectionContext session) {
        bindMessageAssemblers(session, ASSEMBLERS);
        bindMessageAssemblers(session, ADDITIONAL_ASSEMBLERS);
    }

    /**
     * Keeps every inherited binding and adds the service request handler.
     */
    @Override
    protected void bindSessionEvents(ConnectionContext netContext) {
        super.bindSessionEvents(netContext);

        netContext.bind(SshMsgServiceRequest.class, this);
    }

    /**
     * Fills ten attributes, one per negotiated category. For each, the local list is passed first
     * and the peer's second to findCommonAlgorithm. The eight algorithm categories pass true and
     * the two language categories pass false. This must run before any create method, since they
     * only read what it stores.
     */
    @Override
    protected void computeAlgorithms(ConnectionContext netContext) {
        // Both KEXINIT messages must already be stored as attributes: the peer's under index 7 and
        // the local one under index 3.
        SshMsgKexinit peerKexinit = (SshMsgKexinit) netContext
                                                            .getAttribute(decodedStrings[7]);

        SshMsgKexinit localKexinit = (SshMsgKexinit) netContext
                                                              .getAttribute(decodedStrings[3]);

        netContext.setAttribute(
                decodedStrings[6],
                findCommonAlgorithm(localKexinit
                                            .getKexAlgorithmsList(), peerKexinit
                                            .getKexAlgorithmsList(), true));

        netContext
                .setAttribute(
                        decodedStrings[8],
                        findCommonAlgorithm(
                                localKexinit
                                        .getServerHostKeyAlgorithmsList(),
                                peerKexinit
                                        .getServerHostKeyAlgorithmsList(),
                                true));

        // The client-to-server choices (encryption at 9, MAC at 11, compression at 5) feed the
        // incoming side on this server; the matching server-to-client choices feed the outgoing
        // side.
        netContext
                .setAttribute(
                        decodedStrings[9],
                        findCommonAlgorithm(
                                localKexinit
                                        .getClientServerEncryptionAlgorithmsList(),
                                peerKexinit
                                        .getClientServerEncryptionAlgorithmsList(),
                                true));

        netContext
                .setAttribute(
                        decodedStrings[0],
                        findCommonAlgorithm(
                                localKexinit
                                        .getServerClientEncryptionAlgorithmsList(),
                                peerKexinit
                                        .getServerClientEncryptionAlgorithmsList(),
                                true));

        netContext
                .setAttribute(
                        decodedStrings[11],
                        findCommonAlgorithm(
                                localKexinit
                                        .getClientServerMacAlgorithmsList(),
                                peerKexinit
                                        .getClientServerMacAlgorithmsList(),
                                true));

        netContext
                .setAttribute(
                        decodedStrings[1],
                        findCommonAlgorithm(
                                localKexinit
                                        .getServerClientMacAlgorithmsList(),
                                peerKexinit
                                        .getServerClientMacAlgorithmsList(),
                                true));

        netContext
                .setAttribute(
                        decodedStrings[5],
                        findCommonAlgorithm(
                                localKexinit
                                        .getClientServerCompressionAlgorithmsList(),
                                peerKexinit
                                        .getClientServerCompressionAlgorithmsList(),
                                true));

        netContext
                .setAttribute(
                        decodedStrings[10],
                        findCommonAlgorithm(
                                localKexinit
                                        .getServerClientCompressionAlgorithmsList(),
                                peerKexinit
                                        .getServerClientCompressionAlgorithmsList(),
                                true));

        // Language choices are stored like the others but are not read by any create method here.
        netContext.setAttribute(decodedStrings[4], findCommonAlgorithm(
                localKexinit.getClientServerLanguagesList(), peerKexinit
                        .getClientServerLanguagesList(), false));

        netContext.setAttribute(decodedStrings[2], findCommonAlgorithm(
                localKexinit.getServerClientLanguagesList(), peerKexinit
                        .getServerClientLanguagesList(), false));
    }

    /**
     * On the server, incoming data travels client to server, so it derives the key with letter C
     * and the IV with letter A, following the SSH key-derivation labels; the IV length equals the
     * cipher's block length.
     */
    @Override
    protected Cipher createIncomingCipher(ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[9]);

        CipherFactory cipherFactory = (CipherFactory) ciphers.get(algorithm);

        return cipherFactory.createDecipher(
                createKey(netContext, cipherFactory.getKeyLength(), 'C'),
                createKey(netContext, cipherFactory.getBlockLength(), 'A'));
    }

    /**
     * Outgoing data travels server to client, so it derives the key with letter D and the IV with
     * letter B, using the name stored under index 0.
     */
    @Override
    protected Cipher createOutgoingCipher(ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[0]);

        CipherFactory cipherFactory = (CipherFactory) ciphers.get(algorithm);

        return cipherFactory.createEncipher(
                createKey(netContext, cipherFactory.getKeyLength(), 'D'),
                createKey(netContext, cipherFactory.getBlockLength(), 'B'));
    }

    /**
     * Client-to-server integrity key, letter E, with its length taken from the MAC factory of the
     * algorithm stored under index 11.
     */
    @Override
    protected Mac createIncomingMac(ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[11]);

        MacFactory macFactory = (MacFactory) macs.get(algorithm);

        return macFactory.create(createKey(netContext, macFactory
                .getKeyLength(), 'E'));
    }

    /**
     * Server-to-client integrity key, letter F, with its length taken from the MAC factory of the
     * algorithm stored under index 1.
     */
    @Override
    protected Mac createOutgoingMac(ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[1]);

        MacFactory macFactory = (MacFactory) macs.get(algorithm);

        return macFactory.create(createKey(netContext, macFactory
                .getKeyLength(), 'F'));
    }

    /**
     * Decompressor for client-to-server data; unlike ciphers and MACs, no derived key is involved.
     */
    @Override
    protected Compression createIncomingCompression(
            ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[5]);

        CompressionFactory compressionFactory = (CompressionFactory) compressions
                                                                                  .get(algorithm);

        return compressionFactory.createDecompressor();
    }

    /**
     * Compressor for server-to-client data, built from the algorithm stored under index 10.
     */
    @Override
    protected Compression createOutgoingCompression(
            ConnectionContext netContext) {
        String algorithm = (String) netContext
                                               .getAttribute(decodedStrings[10]);

        CompressionFactory compressionFactory = (CompressionFactory) compressions
                                                                                  .get(algorithm);

        return compressionFactory.createCompressor();
    }

    /**
     * A one-character literal has its first char XORed here once, in addition to decodeString's
     * pass.
     */
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 78);
        }

        return arr;
    }

    /**
     * XORs each char with one of five keys picked by position modulo 5 and interns the result, so
     * equal keys share one String instance.
     */
    private static String decodeString(char[] arr) {
        for (int i = 0, c = arr.length; i < c; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 78;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }

        return new String(arr).intern();
    }
}
