package com.elrorio.inet.ssh.impl.common;

/**
 * A keyed message authentication code of one direction of an SSH transport.
 */
public interface Mac {

    int getLength();

    /**
     * Computes mac(key, sequence_number || data).
     */
    byte[] compute(long sequenceNumber, byte[] data, int offset, int length);
}
