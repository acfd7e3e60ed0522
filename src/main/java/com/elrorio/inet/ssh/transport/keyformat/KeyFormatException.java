package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.transport.TransportException;

/**
 * Thrown when a key or a signature is not in the SSH format of its algorithm, or a signature does not verify.
 */
public class KeyFormatException extends TransportException {

    public KeyFormatException(String message) {
        super(message);
    }

    public KeyFormatException(Exception cause) {
        super(cause);
    }
}
