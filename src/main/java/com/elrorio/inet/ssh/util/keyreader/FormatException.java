package com.elrorio.inet.ssh.util.keyreader;

/**
 * Thrown when key data is not in the expected format, or cannot be decrypted.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
