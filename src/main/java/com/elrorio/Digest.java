package com.elrorio;

/**
 * Message digest: bytes are added with update, and finish returns the digest and resets it.
 */
public interface Digest {

    int getDigestLength();

    void reset();

    void update(byte b);

    void update(byte[] data);

    void update(byte[] data, int offset, int length);

    /**
     * @return the digest of the bytes added since the last reset; the digest is reset
     */
    byte[] finish();

    byte[] digest(byte[] data);

    byte[] digest(byte[] data, int offset, int length);
}
