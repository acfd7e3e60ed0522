package com.elrorio.inet.ssh.util.keyreader;

import java.security.KeyPair;

/**
 * A key pair file format.
 */
public interface KeyPairFormat {

    /**
     * Restores the key pair of a key file.
     *
     * @param data the contents of the file
     * @param passphrase the passphrase of an encrypted file (ignored otherwise)
     * @throws FormatException if the data is not in this format or cannot be decrypted
     */
    KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException;
}
