/*
 * Sends SSH binary packets from a sender MessageChannel to a receiver MessageChannel. Both are
 * built from the same AES-CTR key and IV, the same HMAC-SHA1 key and zlib compression. The sender
 * is set up only on its outgoing side and the receiver only on its incoming side, so each test
 * covers one direction of travel. The counter-mode keystream and the packet sequence number carry
 * over from one packet to the next. Packets therefore decode only in the order they were encoded,
 * and only by a receiver that has read every earlier packet.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.jce.JceCipherFactory;
import com.elrorio.inet.ssh.impl.jce.JceMacFactory;
import com.elrorio.inet.ssh.impl.zlib.ZlibCompressionFactory;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * The binary packet protocol of the server's SSH transport, as it runs after the key exchange (the transport service
 * itself cannot initialise here: its string table is empty).
 */
public class MessageChannelTest {

    /**
     * 16 bytes is an AES-128 key. Sender and receiver must share it, along with the IV and MAC
     * key, or nothing decodes.
     */
    private static final byte[] KEY = bytes(16, 1);
    /**
     * The IV is one AES block, 16 bytes, and seeds the counter of CTR mode.
     */
    private static final byte[] IV = bytes(16, 2);
    /**
     * 20 bytes matches the HMAC-SHA1 output length, which is also the MAC length the packet-size
     * check subtracts.
     */
    private static final byte[] MAC_KEY = bytes(20, 3);

    /**
     * Gives a deterministic byte pattern so that two calls with the same arguments yield equal
     * arrays. For example, seed 1 gives 31, 38, 45 and so on, and large values wrap in the byte
     * cast: seed 9 at i = 40 gives 559, stored as 47.
     */
    private static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (seed * 31 + i * 7);
        }
        return data;
    }

    private static MessageChannel sender() {
        CipherFactory cipher = new JceCipherFactory("AES/CTR/NoPadding", "", 16, 16);
        MacFactory mac = new JceMacFactory("HmacSHA1", "", 20);
        MessageChannel channel = new MessageChannel();
        channel.setOutgoingCipher(cipher.createEncipher(KEY, IV));
        channel.setOutgoingMac(mac.create(MAC_KEY));
        channel.setOutgoingCompression(new ZlibCompressionFactory().createCompressor());
        return channel;
    }

    private static MessageChannel receiver() {
        CipherFactory cipher = new JceCipherFactory("AES/CTR/NoPadding", "", 16, 16);
        MacFactory mac = new JceMacFactory("HmacSHA1", "", 20);
        MessageChannel channel = new MessageChannel();
        channel.setIncomingCipher(cipher.createDecipher(KEY, IV));
        channel.setIncomingMac(mac.create(MAC_KEY));
        channel.setIncomingCompression(new ZlibCompressionFactory().createDecompressor());
        return channel;
    }

    @Test
    public void packetsOfASessionArriveEncryptedAuthenticatedAndCompressed() throws IOException {
        MessageChannel sender = sender();
        // The three payloads are a short one, one of 5000 bytes large enough to span many cipher
        // blocks, and a single byte, so the padding and length paths meet quite different sizes.
        byte[][] payloads = {{94, 0, 0, 0, 1, 'h', 'i'}, bytes(5000, 9), {21}};
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        for (byte[] payload : payloads) {
            byte[] packet = sender.encodePacket(payload);
            // The encrypted part (length field, padding length, payload, padding) must fill whole
            // 16-byte AES blocks, and the 20-byte HMAC-SHA1 tag sits after it. So after
            // subtracting 20, the rest must divide by 16.
            assertEquals("packet length + mac: blocks of the cipher", 0, (packet.length - 20) % 16);
            wire.write(packet);
        }
        // ISO-8859-1 maps each byte to exactly one char, which turns contains() into a search for
        // the raw byte sequence.
        assertFalse("payload travels encrypted",
                new String(wire.toByteArray(), "ISO-8859-1").contains(new String(bytes(5000, 9), "ISO-8859-1")));

        MessageChannel receiver = receiver();
        // All packets share one stream, so each decodePacket call must consume exactly one packet
        // and leave the next packet's first byte unread.
        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
        for (byte[] payload : payloads) {
            assertArrayEquals(payload, receiver.decodePacket(in));
        }
    }

    @Test
    public void aTamperedPacketIsRefused() throws IOException {
        byte[] packet = sender().encodePacket(bytes(40, 4));
        // Flipping one bit past the four-byte length field leaves the length readable. In CTR mode
        // the same bit flips in the decrypted data, so only the MAC check can catch the change.
        packet[10] ^= 1;
        try {
            receiver().decodePacket(new ByteArrayInputStream(packet));
            fail("a packet whose MAC does not match is accepted");
        } catch (IOException expected) {
        }
    }

    @Test
    public void aPacketOutOfSequenceIsRefused() throws IOException {
        MessageChannel sender = sender();
        // The first packet is encoded only to move the sender's counter and sequence number
        // forward; it appears afterwards just in the failure message.
        byte[] first = sender.encodePacket(bytes(10, 5));
        byte[] second = sender.encodePacket(bytes(10, 6));
        try {
            // A fresh receiver expects the state of the very first packet, so the second packet's
            // keystream position and MAC sequence number both disagree with it.
            receiver().decodePacket(new ByteArrayInputStream(second));
            fail("a packet with the sequence number of another is accepted " + Arrays.toString(first));
        } catch (IOException expected) {
        }
    }

    @Test
    public void aPacketLengthBeyondTheLimitIsRefused() {
        byte[] packet = new byte[16];
        // SSH's packet length is a big-endian 32-bit value at the start of the packet, so a high
        // byte of 0x7f means at least 0x7f000000 = 2,130,706,432 bytes. The channel has to reject
        // this before allocating that much.
        packet[0] = 0x7f;
        try {
            new MessageChannel().decodePacket(new ByteArrayInputStream(packet));
            fail("a packet length of 2 GB is accepted");
        } catch (IOException expected) {
        }
    }
}
