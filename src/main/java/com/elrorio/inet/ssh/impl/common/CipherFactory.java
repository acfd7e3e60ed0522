/*
 * Builds encrypting and decrypting ciphers from a key and IV.
 */
package com.elrorio.inet.ssh.impl.common;

public interface CipherFactory {

    int getKeyLength();

    int getBlockLength();

    Cipher createEncipher(byte[] key, byte[] iv);

    Cipher createDecipher(byte[] key, byte[] iv);
}
