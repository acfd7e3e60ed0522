package com.elrorio.inet.ssh;

/**
 * Thrown when an SSH shell session fails.
 */
public class SshException extends Exception {

    public SshException(String message) {
        super(message);
    }

    public SshException(String message, Throwable cause) {
        super(message, cause);
    }
}
