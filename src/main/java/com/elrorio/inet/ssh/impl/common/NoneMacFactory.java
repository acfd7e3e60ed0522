/*
 * Supplies the "none" MAC: any key yields one shared Mac of length 0 whose compute returns an
 * empty array, so packets carry no MAC bytes.
 */
package com.elrorio.inet.ssh.impl.common;

/**
 * The "none" MAC: packets carry no MAC.
 */
public class NoneMacFactory implements MacFactory {

    public int getKeyLength() {
        return 0;
    }

    public Mac create(byte[] key) {
        return NONE;
    }

    static final Mac NONE = new Mac() {
        public int getLength() {
            return 0;
        }

        public byte[] compute(long sequenceNumber, byte[] data, int offset, int length) {
            return new byte[0];
        }
    };
}
