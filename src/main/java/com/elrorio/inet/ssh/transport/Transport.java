/*
 * Runs the client side of an SSH-2 connection over one socket. connect writes the client's
 * identification line, reads the server's and runs the first key exchange through exchangeKeys,
 * which negotiates algorithms, lets a KeyExchange trade its messages through writeMessage and
 * readMessage, derives keys and swaps in new ciphers, MACs and compressions. Every message then
 * passes through encodePacket or decodePacket, which pad, MAC, encrypt and count sequence numbers
 * with the current state of their direction. Writers share writeLock and readers readLock, so one
 * thread can send while another reads; connect must run before any message is written or read.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgDebug;
import com.elrorio.inet.ssh.transport.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.transport.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.transport.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.TransportDispatchable;
import com.elrorio.inet.ssh.transport.messages.TransportMessageDispatcher;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.DataInputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The client side of an SSH (version 2) transport over a socket (RFC 4253): exchanges identification strings,
 * negotiates the algorithms, runs the key exchange and then carries the messages of the upper layers in encrypted,
 * authenticated and (optionally) compressed packets.
 */
public class Transport implements TransportMessageDispatcher {

    /**
     * Upper bound for a received packet_length; larger values are refused before a buffer of that
     * size is allocated.
     */
    public static final int MAX_PACKET_LENGTH = 256 * 1024 + 1024;

    /**
     * Packets fill whole blocks of the cipher's block length but never less than 8 bytes, which is
     * also the length used before any cipher is in place.
     */
    private static final int MIN_BLOCK_LENGTH = 8;
    private static final int MIN_PADDING_LENGTH = 4;
    /**
     * Caps the lines read while looking for the server's identification line.
     */
    private static final int MAX_VERSION_LINES = 1000;
    private static final String VERSION_PREFIX = "SSH-";
    private static final String CHARSET = "US-ASCII";

    private final Socket socket;
    private final TransportConfiguration configuration;
    /**
     * Message number to the class whose static readFrom rebuilds it; a concurrent map so
     * registrations can happen while another thread reads.
     */
    private final Map<Integer, Class> messageClasses = new ConcurrentHashMap<Integer, Class>();
    private final SecureRandom random = new SecureRandom();
    /**
     * readLock guards the incoming packet state and writeLock the outgoing one, so a packet's
     * encoding and its sequence number never interleave with another thread's.
     */
    private final Object readLock = new Object();
    private final Object writeLock = new Object();

    private InputStream input;
    private OutputStream output;
    private String clientVersion;
    private String serverVersion;
    private String banner = "";
    /**
     * The exchange hash of the first key exchange; kept for the whole connection and mixed into
     * every key derivation.
     */
    private byte[] sessionId;

    private Cipher incomingCipher;
    private Mac incomingMac;
    private Compression incomingCompression;
    private Cipher outgoingCipher;
    private Mac outgoingMac;
    private Compression outgoingCompression;
    /**
     * Stay at 8 until SSH_MSG_NEWKEYS switches in the negotiated cipher's block length.
     */
    private int incomingBlockLength = MIN_BLOCK_LENGTH;
    private int outgoingBlockLength = MIN_BLOCK_LENGTH;
    /**
     * Count packets per direction from zero, including those sent before encryption starts, and
     * wrap at 2^32.
     */
    private long incomingSequenceNumber;
    private long outgoingSequenceNumber;

    /**
     * Volatile so that a close on one thread stops writes on another.
     */
    private volatile boolean closed;

    public Transport(Socket socket, TransportConfiguration configuration) {
        Assert.notNull(socket);
        this.socket = socket;
        Assert.notNull(configuration);
        this.configuration = configuration;
        // Registers the messages the transport and its key exchange read themselves; upper layers
        // add theirs through registerMessage.
        registerMessage(SshMsgDisconnect.TYPE, SshMsgDisconnect.class);
        registerMessage(SshMsgIgnore.TYPE, SshMsgIgnore.class);
        registerMessage(SshMsgDebug.TYPE, SshMsgDebug.class);
        registerMessage(SshMsgServiceAccept.TYPE, SshMsgServiceAccept.class);
        registerMessage(SshMsgKexInit.TYPE, SshMsgKexInit.class);
        registerMessage(SshMsgNewKeys.TYPE, SshMsgNewKeys.class);
        registerMessage(SshMsgKexDhInit.TYPE, SshMsgKexDhInit.class);
        registerMessage(SshMsgKexDhReply.TYPE, SshMsgKexDhReply.class);
    }

    /**
     * Makes {@link #readMessage()} restore the messages of a number with the static {@code readFrom(InputStream)} of
     * the class; numbers without a class are read as {@link RawMessage}.
     */
    public void registerMessage(int type, Class messageClass) {
        // A later registration for the same number replaces the earlier class.
        messageClasses.put(Integer.valueOf(type), messageClass);
    }

    public Socket getSocket() {
        return socket;
    }

    public TransportConfiguration getConfiguration() {
        return configuration;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    /** The lines the server sent before its identification string. */
    public String getBanner() {
        return banner;
    }

    public byte[] getSessionId() {
        // Returns a copy so callers cannot change the value used in key derivation; null until the
        // first key exchange ends.
        return sessionId != null ? sessionId.clone() : null;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Exchanges the identification strings and runs the first key exchange.
     */
    public void connect() throws IOException {
        // Buffered streams gather each packet; writeMessage flushes after every packet.
        input = new BufferedInputStream(socket.getInputStream());
        output = new BufferedOutputStream(socket.getOutputStream());
        // With software version "Java" this gives "SSH-2.0-Java", which the key exchange later
        // hashes without its line ending.
        clientVersion = VERSION_PREFIX + "2.0-" + configuration.getSoftwareVersion();
        output.write((clientVersion + "\r\n").getBytes(CHARSET));
        output.flush();
        serverVersion = readServerVersion();
        // Accepts "SSH-2." and "SSH-1.99", the latter marking a server that speaks both versions
        // (RFC 4253, section 5.1); anything else ends the connection before any packet is sent.
        if (!serverVersion.startsWith(VERSION_PREFIX + "2.") && !serverVersion.startsWith(VERSION_PREFIX + "1.99")) {
            throw new TransportException("Unsupported protocol version: " + serverVersion);
        }
        // null makes the client wait for the server's SSH_MSG_KEXINIT after sending its own.
        exchangeKeys(null);
    }

    private String readServerVersion() throws IOException {
        StringBuilder lines = new StringBuilder();
        for (int count = 0; count < MAX_VERSION_LINES; count++) {
            byte[] line = IOTools.readSequence(input, new byte[] {'\n'}, true);
            String text = new String(line, CHARSET);
            // Cutting a trailing carriage return makes lines ending in CRLF and in LF give the
            // same text.
            if (text.endsWith("\r")) {
                text = text.substring(0, text.length() - 1);
            }
            // Lines before the identification line are kept as the banner, each followed by a
            // newline.
            if (text.startsWith(VERSION_PREFIX)) {
                banner = lines.toString();
                return text;
            }
            lines.append(text).append('\n');
        }
        throw new TransportException("No identification string");
    }

    /**
     * Runs a key exchange; {@code serverKexInit} is the server's SSH_MSG_KEXINIT when the server started it.
     */
    private void exchangeKeys(SshMsgKexInit serverKexInit) throws IOException {
        AlgorithmFactory factory = configuration.getAlgorithmFactory();
        SshMsgKexInit clientKexInit = factory.createInitMessage();
        // The payload is taken before sending because it enters the exchange hash.
        byte[] clientPayload = clientKexInit.toByteArray();
        writeMessage(clientKexInit);
        // When the server started the exchange its SSH_MSG_KEXINIT has already been read, so only
        // the client's is sent.
        if (serverKexInit == null) {
            Message message = readMessage();
            if (!(message instanceof SshMsgKexInit)) {
                throw new TransportException("Expected SSH_MSG_KEXINIT: " + message);
            }
            serverKexInit = (SshMsgKexInit) message;
        }
        byte[] serverPayload = serverKexInit.toByteArray();

        // Each of the eight choices is negotiated on its own, with the client's order deciding.
        String kex = negotiate(clientKexInit.getKexAlgorithms().getNames(), serverKexInit.getKexAlgorithms().getNames());
        String hostKeyAlgorithm = negotiate(clientKexInit.getServerHostKeyAlgorithms().getNames(),
                serverKexInit.getServerHostKeyAlgorithms().getNames());
        String csCipher = negotiate(clientKexInit.getClientServerEncryptionAlgorithms().getNames(),
                serverKexInit.getClientServerEncryptionAlgorithms().getNames());
        String scCipher = negotiate(clientKexInit.getServerClientEncryptionAlgorithms().getNames(),
                serverKexInit.getServerClientEncryptionAlgorithms().getNames());
        String csMac = negotiate(clientKexInit.getClientServerMacAlgorithms().getNames(),
                serverKexInit.getClientServerMacAlgorithms().getNames());
        String scMac = negotiate(clientKexInit.getServerClientMacAlgorithms().getNames(),
                serverKexInit.getServerClientMacAlgorithms().getNames());
        String csCompression = negotiate(clientKexInit.getClientServerCompressionAlgorithms().getNames(),
                serverKexInit.getClientServerCompressionAlgorithms().getNames());
        String scCompression = negotiate(clientKexInit.getServerClientCompressionAlgorithms().getNames(),
                serverKexInit.getServerClientCompressionAlgorithms().getNames());

        KeyExchange keyExchange = factory.getKeyExchange(kex, this);
        KeyFormat keyFormat = factory.getKeyFormat(hostKeyAlgorithm);
        // The exchange writes and reads through this transport while the old keys are still in
        // force.
        keyExchange.performExchange(clientPayload, serverPayload, keyFormat);
        // Only the first exchange sets the session id; later exchanges keep it, and deriveKey
        // needs it set before the keys below are derived.
        if (sessionId == null) {
            sessionId = keyExchange.getExchangeHash();
        }

        String hashAlgorithm = keyExchange.getHashAlgorithm();
        byte[] k = keyExchange.getSharedSecret();
        byte[] h = keyExchange.getExchangeHash();
        // Letters follow RFC 4253, section 7.2: A and B give the IVs, C and D the encryption keys,
        // E and F the integrity keys, client-to-server first; each IV is as long as its cipher's
        // block.
        Cipher newOutCipher = factory.getCipher(csCipher,
                deriveKey(hashAlgorithm, k, h, 'C', factory.getCipherKeyLength(csCipher)),
                deriveKey(hashAlgorithm, k, h, 'A', factory.getCipherBlockLength(csCipher)), Cipher.ENCRYPT_MODE);
        Cipher newInCipher = factory.getCipher(scCipher,
                deriveKey(hashAlgorithm, k, h, 'D', factory.getCipherKeyLength(scCipher)),
                deriveKey(hashAlgorithm, k, h, 'B', factory.getCipherBlockLength(scCipher)), Cipher.DECRYPT_MODE);
        Mac newOutMac = factory.getMac(csMac, deriveKey(hashAlgorithm, k, h, 'E', factory.getMacKeyLength(csMac)));
        Mac newInMac = factory.getMac(scMac, deriveKey(hashAlgorithm, k, h, 'F', factory.getMacKeyLength(scMac)));
        Compression newOutCompression = factory.getCompression(csCompression, Compression.COMPRESS_MODE);
        Compression newInCompression = factory.getCompression(scCompression, Compression.DECOMPRESS_MODE);

        // NEWKEYS still goes out under the old keys; holding writeLock across it and the switch
        // keeps another thread's packet from slipping in between, since every later packet must
        // use the new keys. writeMessage takes the same lock again, which Java allows.
        synchronized (writeLock) {
            writeMessage(new SshMsgNewKeys());
            outgoingCipher = newOutCipher;
            outgoingMac = newOutMac;
            outgoingCompression = newOutCompression;
            outgoingBlockLength = Math.max(MIN_BLOCK_LENGTH, factory.getCipherBlockLength(csCipher));
        }
        // Incoming keys change only after the server's SSH_MSG_NEWKEYS, which itself arrives under
        // the old keys.
        Message message = readMessage();
        if (!(message instanceof SshMsgNewKeys)) {
            throw new TransportException("Expected SSH_MSG_NEWKEYS: " + message);
        }
        synchronized (readLock) {
            incomingCipher = newInCipher;
            incomingMac = newInMac;
            incomingCompression = newInCompression;
            // A block length below 8 from the factory is raised to 8.
            incomingBlockLength = Math.max(MIN_BLOCK_LENGTH, factory.getCipherBlockLength(scCipher));
        }
    }

    /**
     * The first of the client's algorithms that the server supports.
     */
    protected String negotiate(String[] clientAlgorithms, String[] serverAlgorithms) throws TransportException {
        // E.g. client ["aes128-ctr", "3des-cbc"] against server ["3des-cbc", "aes128-ctr"] gives
        // "aes128-ctr", because the client's list is walked in order.
        List<String> server = Arrays.asList(serverAlgorithms);
        for (String algorithm : clientAlgorithms) {
            if (server.contains(algorithm)) {
                return algorithm;
            }
        }
        throw new TransportException("No common algorithm: " + Arrays.asList(clientAlgorithms) + " / " + server);
    }

    /**
     * Key derivation of RFC 4253, section 7.2: HASH(K || H || letter || session_id), extended with
     * HASH(K || H || key so far) until long enough.
     */
    protected byte[] deriveKey(String hashAlgorithm, byte[] k, byte[] h, char letter, int length) throws IOException {
        try {
            // E.g. SHA-1 and length 24: the first digest gives 20 bytes, the loop adds 20 more
            // hashed over K, H and those 20, and the 40 bytes are cut to 24; a length up to the
            // digest size needs only the first digest.
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            digest.update(k);
            digest.update(h);
            digest.update((byte) letter);
            digest.update(sessionId);
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            key.write(digest.digest());
            while (key.size() < length) {
                digest.reset();
                digest.update(k);
                digest.update(h);
                digest.update(key.toByteArray());
                key.write(digest.digest());
            }
            return Arrays.copyOf(key.toByteArray(), length);
        } catch (java.security.GeneralSecurityException e) {
            throw new TransportException(e);
        }
    }

    /**
     * Writes a message as one packet.
     */
    public void writeMessage(Message message) throws IOException {
        // Checked before encoding so a closed transport neither writes nor advances the sequence
        // number.
        if (closed) {
            throw new TransportException("Transport closed");
        }
        // The payload is built outside the lock; only encoding and sending are serialized, so
        // packets reach the socket in sequence-number order.
        byte[] payload = message.toByteArray();
        synchronized (writeLock) {
            output.write(encodePacket(payload));
            output.flush();
        }
    }

    /**
     * Reads the next message for the layers above: SSH_MSG_IGNORE, SSH_MSG_DEBUG and SSH_MSG_UNIMPLEMENTED are
     * passed over, a key exchange the server starts is run, and SSH_MSG_DISCONNECT closes the transport.
     *
     * @throws TransportException if the server disconnected or the packet is invalid
     */
    public Message readMessage() throws IOException {
        while (true) {
            Message message = readAnyMessage();
            // A dispatchable message whose handler returns true, as onSshMsgIgnore and
            // onSshMsgDebug do, is dropped and the next one read; onSshMsgDisconnect closes and
            // returns false, so such a message goes on to the throw below.
            if (message instanceof TransportDispatchable && ((TransportDispatchable) message).accept(this)) {
                continue;
            }
            if (message instanceof SshMsgDisconnect) {
                SshMsgDisconnect disconnect = (SshMsgDisconnect) message;
                throw new TransportException("Disconnected by server: " + disconnect.getReasonCode() + " "
                        + disconnect.getDescription());
            }
            // A later SSH_MSG_KEXINIT starts a rekeying, run inline before reading resumes; during
            // the first exchange sessionId is still null, so the message is returned to
            // exchangeKeys instead.
            if (message instanceof SshMsgKexInit && sessionId != null) {
                exchangeKeys((SshMsgKexInit) message);
                continue;
            }
            // Number 3 is SSH_MSG_UNIMPLEMENTED in RFC 4253; with no class registered it arrives
            // as a RawMessage and is skipped.
            if (message instanceof RawMessage && message.getType() == 3) {
                continue;
            }
            return message;
        }
    }

    public boolean onSshMsgDisconnect(SshMsgDisconnect message) {
        close();
        return false;
    }

    public boolean onSshMsgIgnore(SshMsgIgnore message) {
        return true;
    }

    public boolean onSshMsgDebug(SshMsgDebug message) {
        return true;
    }

    public boolean onSshMsgKexInit(SshMsgKexInit message) {
        return false;
    }

    private Message readAnyMessage() throws IOException {
        byte[] payload;
        synchronized (readLock) {
            // Only decodePacket holds readLock; parsing the payload happens outside it.
            payload = decodePacket();
        }
        if (payload.length == 0) {
            throw new TransportException("Empty payload");
        }
        // Masking reads the message number as 0 to 255.
        int type = payload[0] & 0xff;
        Class messageClass = messageClasses.get(Integer.valueOf(type));
        if (messageClass == null) {
            return new RawMessage(type, Arrays.copyOfRange(payload, 1, payload.length));
        }
        try {
            Method readFrom = messageClass.getMethod("readFrom", InputStream.class);
            // readFrom gets the payload after the number byte; its own IOExceptions reach the
            // caller as they are, other failures, including a missing readFrom, are wrapped in
            // TransportException.
            return (Message) readFrom.invoke(null, new ByteArrayInputStream(payload, 1, payload.length - 1));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            throw cause instanceof IOException ? (IOException) cause : new TransportException((Exception) cause);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private byte[] encodePacket(byte[] payload) throws IOException {
        byte[] compressed = outgoingCompression != null ? outgoingCompression.update(payload, 0, payload.length)
                : payload;
        // Padding makes the 4-byte length, the padding-length byte, the payload and the padding
        // fill whole blocks. E.g. block 8 and 10 payload bytes: (5 + 10) % 8 = 7 leaves 1, under
        // the minimum of 4, so 9 is used; packet_length is 1 + 10 + 9 = 20 and the 24 bytes make
        // three blocks.
        int paddingLength = outgoingBlockLength - (5 + compressed.length) % outgoingBlockLength;
        if (paddingLength < MIN_PADDING_LENGTH) {
            paddingLength += outgoingBlockLength;
        }
        int packetLength = 1 + compressed.length + paddingLength;
        byte[] packet = new byte[4 + packetLength];
        // packet_length is written big-endian.
        packet[0] = (byte) (packetLength >>> 24);
        packet[1] = (byte) (packetLength >>> 16);
        packet[2] = (byte) (packetLength >>> 8);
        packet[3] = (byte) packetLength;
        packet[4] = (byte) paddingLength;
        System.arraycopy(compressed, 0, packet, 5, compressed.length);
        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);
        System.arraycopy(padding, 0, packet, 5 + compressed.length, paddingLength);

        byte[] mac = new byte[0];
        // The MAC covers the sequence number and the packet before encryption and is appended
        // unencrypted (RFC 4253, section 6.4).
        if (outgoingMac != null) {
            outgoingMac.update(sequenceBytes(outgoingSequenceNumber));
            outgoingMac.update(packet);
            mac = outgoingMac.doFinal();
        }
        if (outgoingCipher != null) {
            try {
                // update rather than doFinal keeps the cipher's state running from one packet into
                // the next; encryption is done in place.
                outgoingCipher.update(packet, 0, packet.length, packet, 0);
            } catch (java.security.GeneralSecurityException e) {
                throw new TransportException(e);
            }
        }
        // Advances even before encryption starts; the mask wraps 4294967295 to 0.
        outgoingSequenceNumber = (outgoingSequenceNumber + 1) & 0xffffffffL;
        byte[] result = Arrays.copyOf(packet, packet.length + mac.length);
        System.arraycopy(mac, 0, result, packet.length, mac.length);
        return result;
    }

    private byte[] decodePacket() throws IOException {
        // Only the first block is read and decrypted, which is enough to learn packet_length
        // before the rest is read.
        byte[] first = readFully(new byte[incomingBlockLength], input);
        decrypt(first, 0, first.length);
        int packetLength = ((first[0] & 0xff) << 24) | ((first[1] & 0xff) << 16) | ((first[2] & 0xff) << 8)
                | (first[3] & 0xff);
        // The length must cover at least the rest of the first block, stay within
        // MAX_PACKET_LENGTH and, with its own 4 bytes, fill whole blocks; e.g. block 16 allows 12,
        // 28 or 44 but not 20.
        if (packetLength < incomingBlockLength - 4 || packetLength > MAX_PACKET_LENGTH
                || (4 + packetLength) % incomingBlockLength != 0) {
            throw new TransportException("Invalid packet length: " + packetLength);
        }
        // The copy keeps the decrypted first block; the rest is read into the same array behind it
        // and decrypted in place.
        byte[] packet = Arrays.copyOf(first, 4 + packetLength);
        readFully(packet, first.length, packet.length - first.length, input);
        decrypt(packet, first.length, packet.length - first.length);
        // The MAC follows the packet in clear and is checked over the sequence number and the
        // decrypted packet with a constant-time comparison.
        if (incomingMac != null && incomingMac.getMacLength() > 0) {
            byte[] received = readFully(new byte[incomingMac.getMacLength()], input);
            incomingMac.update(sequenceBytes(incomingSequenceNumber));
            incomingMac.update(packet);
            if (!MessageDigest.isEqual(received, incomingMac.doFinal())) {
                throw new TransportException("Invalid MAC");
            }
        }
        // Counted even without a MAC so the count matches the sender's.
        incomingSequenceNumber = (incomingSequenceNumber + 1) & 0xffffffffL;
        int paddingLength = packet[4] & 0xff;
        int payloadLength = packetLength - 1 - paddingLength;
        // A negative payload length means the padding-length byte claims more bytes than the
        // packet holds.
        if (paddingLength < MIN_PADDING_LENGTH || payloadLength < 0) {
            throw new TransportException("Invalid padding length: " + paddingLength);
        }
        // The payload lies between the 5 header bytes and the padding.
        return incomingCompression != null ? incomingCompression.update(packet, 5, payloadLength)
                : Arrays.copyOfRange(packet, 5, 5 + payloadLength);
    }

    private void decrypt(byte[] data, int offset, int length) throws TransportException {
        // Before the first key exchange no cipher is set and data passes unchanged; zero-length
        // ranges are skipped.
        if (incomingCipher != null && length > 0) {
            try {
                incomingCipher.update(data, offset, length, data, offset);
            } catch (java.security.GeneralSecurityException e) {
                throw new TransportException(e);
            }
        }
    }

    private static byte[] sequenceBytes(long sequenceNumber) {
        // The sequence number goes into the MAC as a big-endian uint32.
        return new byte[] {(byte) (sequenceNumber >>> 24), (byte) (sequenceNumber >>> 16),
                (byte) (sequenceNumber >>> 8), (byte) sequenceNumber};
    }

    /**
     * Sends SSH_MSG_DISCONNECT (by application) and closes the socket.
     */
    public void disconnect(String description) {
        // A second call does nothing.
        if (closed) {
            return;
        }
        try {
            // Reason code 11 is sent; a failed send still lets the socket close below.
            writeMessage(new SshMsgDisconnect(11, description, ""));
        } catch (IOException e) {
            // closing anyway
        }
        close();
    }

    public void close() {
        // Set before the socket closes so writers stop at their check.
        closed = true;
        IOTools.close(socket);
    }

    /**
     * A message of a number that no class is registered for: the number and the data after it.
     */
    public static class RawMessage extends Message {

        /**
         * The payload after the message number byte.
         */
        private final byte[] data;

        public RawMessage(int type, byte[] data) {
            super(type);
            Assert.notNull(data);
            this.data = data;
        }

        public byte[] getData() {
            return data.clone();
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            super.writeTo(out);
            // Writes the number and then the data, so toByteArray gives back the received payload.
            out.write(data);
        }

        @Override
        public String toString() {
            return "message " + getType() + " (" + data.length + " bytes)";
        }
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        // Blocks until every byte arrives; an end of stream in mid-packet throws EOFException, and
        // DataInputStream keeps no buffer of its own, so no bytes are held back from the next
        // read.
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}
