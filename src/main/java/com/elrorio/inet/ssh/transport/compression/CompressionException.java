package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.inet.ssh.transport.TransportException;

/**
 * Thrown when data cannot be compressed or decompressed.
 */
public class CompressionException extends TransportException {

    public CompressionException(String message) {
        super(message);
    }

    public CompressionException(Exception cause) {
        super(cause);
    }
}
