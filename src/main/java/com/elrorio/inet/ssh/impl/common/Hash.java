package com.elrorio.inet.ssh.impl.common;

/**
 * The hash of a key exchange method.
 */
public interface Hash {

    void reset();

    void update(byte value);

    void update(byte[] data);

    byte[] digest();
}
