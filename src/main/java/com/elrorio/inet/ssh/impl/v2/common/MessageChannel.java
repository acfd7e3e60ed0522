/*
 * Moves messages between SshMsg objects and framed packets on a session's connection. writeMessage
 * finds the assembler registered for the message's class, builds the payload from the message
 * number and the stored fields, then encodePacket compresses, pads, MACs and encrypts it.
 * readMessage reads one packet through decodePacket, which decrypts, checks the MAC, removes the
 * padding and decompresses it. It then restores the message with the assembler registered for the
 * payload's first byte. The read and write sides keep separate state and locks, and the setters
 * swap in new algorithms between packets.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.NoneCipherFactory;
import com.elrorio.inet.ssh.impl.common.NoneCompressionFactory;
import com.elrorio.inet.ssh.impl.common.NoneMacFactory;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;

import java.io.DataInputStream;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The binary packet protocol of an SSH (version 2) session (RFC 4253, section 6): frames, pads, compresses,
 * encrypts and authenticates the messages of the session's connection.
 * <p>
 * A packet is {@code uint32 packet_length, byte padding_length, byte[] payload, byte[] padding, byte[] mac}; the
 * payload is the message number followed by the message data that the message's assembler stores.
 */
public class MessageChannel {

    /** The largest packet this side accepts (RFC 4253 requires at least 35000). */
    public static final int MAX_PACKET_LENGTH = 256 * 1024 + 1024;

    /**
     * The effective block length is the larger of this and the cipher's block length, so a cipher
     * with a smaller or zero block length still gets 8-byte framing.
     */
    private static final int MIN_BLOCK_LENGTH = 8;
    /**
     * encodePacket adds one more block when padding would fall below this, and decodePacket
     * rejects packets with less.
     */
    private static final int MIN_PADDING_LENGTH = 4;
    /**
     * Message numbers and class names share this prefix, as in prefix + "80" and prefix + a class
     * name. They cannot collide because Java class names never start with a digit.
     */
    private static final String ASSEMBLER_KEY = MessageChannel.class.getName() + ".assembler.";

    private final SecureRandom random = new SecureRandom();
    /**
     * The lock guards the incoming algorithms, the sequence number and the input stream. Because
     * it is separate from writeLock, a reader blocked on the network does not hold up sends.
     */
    private final Object readLock = new Object();
    private final Object writeLock = new Object();

    /**
     * Until the setters replace them, packets go unencrypted, without MAC and uncompressed.
     */
    private Cipher incomingCipher = new NoneCipherFactory().createDecipher(null, null);
    private Mac incomingMac = new NoneMacFactory().create(null);
    private Compression incomingCompression = new NoneCompressionFactory().createDecompressor();
    private Cipher outgoingCipher = new NoneCipherFactory().createEncipher(null, null);
    private Mac outgoingMac = new NoneMacFactory().create(null);
    private Compression outgoingCompression = new NoneCompressionFactory().createCompressor();

    /**
     * Both sequence numbers start at 0 and wrap modulo 2^32. They count packets, including packets
     * whose payload is unknown.
     */
    private long incomingSequenceNumber;
    private long outgoingSequenceNumber;
    /**
     * The BufferedInputStream is created once and reused. A new wrapper per packet would lose any
     * bytes the old one had already buffered from the next packet.
     */
    private InputStream input;

    /**
     * Registers an assembler with a session under its message number and under each class it stores.
     */
    public static void setAssembler(ConnectionContext context, SshMsgAssembler assembler) {
        // A later registration for the same number or class replaces the earlier one on this
        // session.
        context.setAttribute(ASSEMBLER_KEY + assembler.getMessageType(), assembler);
        for (Class messageClass : assembler.getMessageClasses()) {
            context.setAttribute(ASSEMBLER_KEY + messageClass.getName(), assembler);
        }
    }

    public static SshMsgAssembler getAssembler(ConnectionContext context, int messageType) {
        return (SshMsgAssembler) context.getAttribute(ASSEMBLER_KEY + messageType);
    }

    public static SshMsgAssembler getAssembler(ConnectionContext context, Class messageClass) {
        return (SshMsgAssembler) context.getAttribute(ASSEMBLER_KEY + messageClass.getName());
    }

    public void setIncomingCipher(Cipher cipher) {
        synchronized (readLock) {
            incomingCipher = cipher;
        }
    }

    public void setIncomingMac(Mac mac) {
        synchronized (readLock) {
            incomingMac = mac;
        }
    }

    public void setIncomingCompression(Compression compression) {
        synchronized (readLock) {
            incomingCompression = compression;
        }
    }

    public void setOutgoingCipher(Cipher cipher) {
        synchronized (writeLock) {
            outgoingCipher = cipher;
        }
    }

    public void setOutgoingMac(Mac mac) {
        synchronized (writeLock) {
            outgoingMac = mac;
        }
    }

    public void setOutgoingCompression(Compression compression) {
        synchronized (writeLock) {
            outgoingCompression = compression;
        }
    }

    /**
     * Writes a message as one packet to the connection of its session.
     *
     * @throws IOException if no assembler is registered for the message's class, or writing fails
     */
    public void writeMessage(SshMsg message) throws IOException {
        ConnectionContext context = message.getContext();
        // The lookup uses the exact runtime class, so each concrete message class needs its own
        // registration.
        SshMsgAssembler assembler = getAssembler(context, message.getClass());
        if (assembler == null) {
            throw new IOException("No assembler for " + message.getClass().getName());
        }
        // The payload is serialized outside the lock, so slow assemblers do not block other
        // writers.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(assembler.getMessageType());
        assembler.storeMessage(message, payload);
        OutputStream out = context.getConnection().getOutputStream();
        synchronized (writeLock) {
            // The id is taken under the lock, so ids follow the order of the packets on the wire.
            message.setId(outgoingSequenceNumber);
            byte[] packet = encodePacket(payload.toByteArray());
            out.write(packet);
            out.flush();
        }
    }

    /**
     * Reads the next packet of a session and restores its message; a message number without an assembler gives
     * {@link SshMsgUnknown}.
     *
     * @throws IOException if the packet is malformed, its MAC does not match (after raising
     *                     {@link InvalidMacEvent}) or the connection fails
     */
    public SshMsg readMessage(ConnectionContext context) throws IOException {
        byte[] payload;
        long sequenceNumber;
        synchronized (readLock) {
            if (input == null) {
                input = new BufferedInputStream(context.getConnection().getInputStream());
            }
            // decodePacket advances the sequence number, so the number for this packet is captured
            // first.
            sequenceNumber = incomingSequenceNumber;
            try {
                payload = decodePacket(input);
            } catch (InvalidMacException e) {
                // The MAC failure is signalled as an event, then rethrown so the caller still sees
                // the IOException.
                new InvalidMacEvent(context).fire();
                throw e;
            }
        }
        // A packet whose padding fills the whole packet body gives an empty payload, which has no
        // message number to dispatch on.
        if (payload.length == 0) {
            throw new IOException("Empty payload");
        }
        // The mask turns the signed byte into 0–255, so byte -128 gives message number 128.
        int messageType = payload[0] & 0xff;
        SshMsgAssembler assembler = getAssembler(context, messageType);
        // An assembler sees only the bytes after the message number. SshMsgUnknown keeps the whole
        // payload, including the number.
        SshMsg message = assembler != null ?
                assembler.restoreMessage(context, new ByteArrayInputStream(payload, 1, payload.length - 1)) :
                new SshMsgUnknown(context, payload);
        message.setId(sequenceNumber);
        return message;
    }

    /** Builds the packet of a payload and advances the outgoing sequence number (called under the write lock). */
    protected byte[] encodePacket(byte[] payload) throws IOException {
        // Padding is computed from the compressed length, because the compressed bytes are what
        // actually travel in the packet.
        byte[] compressed = outgoingCompression.transform(payload, 0, payload.length);
        int blockLength = Math.max(MIN_BLOCK_LENGTH, outgoingCipher.getBlockLength());
        // The padding makes the 4 length bytes, 1 padding-length byte, payload and padding a
        // multiple of the block. With a block of 8 and 10 payload bytes: 15 % 8 is 7, giving
        // padding 1, which is below 4 and becomes 9. The packet length is then 20, and 4 + 20 = 24
        // is a multiple of 8.
        int paddingLength = blockLength - (5 + compressed.length) % blockLength;
        if (paddingLength < MIN_PADDING_LENGTH) {
            paddingLength += blockLength;
        }
        int packetLength = 1 + compressed.length + paddingLength;
        byte[] padding = new byte[paddingLength];
        random.nextBytes(padding);

        int macLength = outgoingMac.getLength();
        byte[] packet = new byte[4 + packetLength + macLength];
        // The length goes out big-endian, with the most significant byte first.
        packet[0] = (byte) (packetLength >>> 24);
        packet[1] = (byte) (packetLength >>> 16);
        packet[2] = (byte) (packetLength >>> 8);
        packet[3] = (byte) packetLength;
        packet[4] = (byte) paddingLength;
        System.arraycopy(compressed, 0, packet, 5, compressed.length);
        System.arraycopy(padding, 0, packet, 5 + compressed.length, paddingLength);

        // The MAC covers the unencrypted length, padding-length, payload and padding, keyed with
        // the sequence number, and is computed before encryption.
        byte[] mac = outgoingMac.compute(outgoingSequenceNumber, packet, 0, 4 + packetLength);
        System.arraycopy(mac, 0, packet, 4 + packetLength, macLength);
        // Only the first 4 + packetLength bytes are encrypted; the MAC appended after them stays
        // in the clear.
        outgoingCipher.transform(packet, 0, 4 + packetLength);
        outgoingSequenceNumber = (outgoingSequenceNumber + 1) & 0xffffffffL;
        return packet;
    }

    /** Reads one packet, returns its (decompressed) payload and advances the incoming sequence number (called under
     * the read lock). */
    protected byte[] decodePacket(InputStream in) throws IOException {
        int blockLength = Math.max(MIN_BLOCK_LENGTH, incomingCipher.getBlockLength());
        // The first block is decrypted on its own to learn the packet length before the rest of
        // the packet can be read.
        byte[] first = readFully(new byte[blockLength], in);
        incomingCipher.transform(first, 0, first.length);
        int packetLength = ((first[0] & 0xff) << 24) | ((first[1] & 0xff) << 16) | ((first[2] & 0xff) << 8)
                | (first[3] & 0xff);
        // These checks require the first block to lie inside the packet, the size to stay at or
        // below the maximum, and the total to be whole blocks. With a block of 16, a length of 28
        // passes (32 bytes), while 30 fails (34 bytes).
        if (packetLength < blockLength - 4 || packetLength > MAX_PACKET_LENGTH
                || (4 + packetLength) % blockLength != 0) {
            throw new IOException("Invalid packet length: " + packetLength);
        }
        byte[] packet = new byte[4 + packetLength];
        System.arraycopy(first, 0, packet, 0, first.length);
        readFully(packet, first.length, packet.length - first.length, in);
        // Only the remainder is decrypted here, because the first block has already been
        // decrypted.
        incomingCipher.transform(packet, first.length, packet.length - first.length);

        int macLength = incomingMac.getLength();
        if (macLength > 0) {
            byte[] receivedMac = readFully(new byte[macLength], in);
            // The expected MAC is computed over the decrypted packet, which mirrors encodePacket.
            byte[] expectedMac = incomingMac.compute(incomingSequenceNumber, packet, 0, packet.length);
            if (!MessageDigest.isEqual(receivedMac, expectedMac)) {
                throw new InvalidMacException();
            }
        }
        // The sequence number advances only after the MAC check, so a MAC failure leaves it
        // unchanged.
        incomingSequenceNumber = (incomingSequenceNumber + 1) & 0xffffffffL;

        int paddingLength = packet[4] & 0xff;
        int payloadLength = packetLength - 1 - paddingLength;
        // A padding length larger than packetLength - 1 makes payloadLength negative, and the
        // packet is rejected.
        if (paddingLength < MIN_PADDING_LENGTH || payloadLength < 0) {
            throw new IOException("Invalid padding length: " + paddingLength);
        }
        // The payload starts after the 4 length bytes and the padding-length byte; the padding at
        // the end is dropped.
        return incomingCompression.transform(packet, 5, payloadLength);
    }

    /**
     * A dedicated subtype lets readMessage catch MAC failures alone while other IOExceptions pass
     * through.
     */
    private static class InvalidMacException extends IOException {
        InvalidMacException() {
            super("Invalid MAC");
        }
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        // readFully throws EOFException if the stream ends before the requested length is read.
        // DataInputStream adds no buffering, so the wrapper does not consume extra bytes.
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}
