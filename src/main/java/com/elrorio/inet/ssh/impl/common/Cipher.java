package com.elrorio.inet.ssh.impl.common;

/**
 * A keyed block or stream cipher of one direction of an SSH transport.
 */
public interface Cipher {

    int getBlockLength();

    /**
     * Encrypts or decrypts the given bytes in place.
     */
    void transform(byte[] data, int offset, int length);
}
