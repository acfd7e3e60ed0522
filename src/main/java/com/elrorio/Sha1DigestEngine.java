/*
 * Computes a 20-byte SHA-1 digest by passing input to a Sha1Buffer that was built around a
 * Sha1Digest state. The update methods only feed the buffer. finish lets the buffer complete its
 * work, reads the five 32-bit state words into the result, and then resets both parts so the
 * engine can start a new digest.
 */
package com.elrorio;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.EndianBits;

/**
 * SHA-1 message digest (FIPS 180) made of a {@link Sha1Digest} state and a {@link Sha1Buffer}.
 */
public class Sha1DigestEngine implements Digest {

    private static final int DIGEST_LENGTH = 20;
    /**
     * Shared by all instances, since it only writes ints into caller arrays.
     */
    private static final EndianBits byteOrder = new BigEndianBits();

    private final Sha1Digest state;
    private final Sha1Buffer buffer;

    public static Sha1DigestEngine newInstance() {
        return new Sha1DigestEngine();
    }

    public Sha1DigestEngine() {
        state = new Sha1Digest();
        buffer = new Sha1Buffer(state);
    }

    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    public void reset() {
        buffer.reset();
        state.reset();
    }

    public void update(byte b) {
        buffer.update(b);
    }

    public void update(byte[] data) {
        update(data, 0, data.length);
    }

    public void update(byte[] data, int offset, int length) {
        buffer.update(data, offset, length);
    }

    public byte[] finish() {
        // The buffer finishes before any state word is read, so input it still holds reaches the
        // state first.
        buffer.finish();
        byte[] result = new byte[DIGEST_LENGTH];
        // Words A to E go at offsets 0, 4, 8, 12 and 16, each most significant byte first, filling
        // all 20 bytes.
        byteOrder.putInt(state.getStateA(), result, 0);
        byteOrder.putInt(state.getStateB(), result, 4);
        byteOrder.putInt(state.getStateC(), result, 8);
        byteOrder.putInt(state.getStateD(), result, 12);
        byteOrder.putInt(state.getStateE(), result, 16);
        // Resets after the words are copied out, so the next update begins a fresh digest.
        reset();
        return result;
    }

    public byte[] digest(byte[] data) {
        return digest(data, 0, data.length);
    }

    public byte[] digest(byte[] data, int offset, int length) {
        // Any data already given to update is part of this digest too, because this only appends
        // the range and finishes.
        update(data, offset, length);
        return finish();
    }

    @Override
    public String toString() {
        return "Sha1DigestEngine{" + state + '}';
    }
}
