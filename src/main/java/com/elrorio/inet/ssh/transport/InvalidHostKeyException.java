package com.elrorio.inet.ssh.transport;

/**
 * Thrown when the host key a server presents is not the one its client trusts.
 */
public class InvalidHostKeyException extends TransportException {

    public InvalidHostKeyException(String message) {
        super(message);
    }
}
