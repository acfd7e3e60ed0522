/*
 * Supplies the "none" cipher: both create methods ignore key and IV and return one shared Cipher
 * whose transform leaves the bytes as they are; the key length is 0 and the block length 8.
 */
package com.elrorio.inet.ssh.impl.common;

/**
 * The "none" cipher: data goes unencrypted.
 */
public class NoneCipherFactory implements CipherFactory {

    private static final int BLOCK_LENGTH = 8;

    public int getKeyLength() {
        return 0;
    }

    public int getBlockLength() {
        return BLOCK_LENGTH;
    }

    public Cipher createEncipher(byte[] key, byte[] iv) {
        return NONE;
    }

    public Cipher createDecipher(byte[] key, byte[] iv) {
        return NONE;
    }

    static final Cipher NONE = new Cipher() {
        public int getBlockLength() {
            return BLOCK_LENGTH;
        }

        public void transform(byte[] data, int offset, int length) {
        }
    };
}
