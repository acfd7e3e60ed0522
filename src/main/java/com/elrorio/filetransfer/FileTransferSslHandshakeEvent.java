/*
 * Immutable event holding the cipher suite agreed in a completed TLS handshake, fixed at
 * construction with its source.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer completed a TLS handshake.
 */
public class FileTransferSslHandshakeEvent extends EventObject {

    private final String cipherSuite;

    public FileTransferSslHandshakeEvent(Object source, String cipherSuite) {
        super(source);
        this.cipherSuite = cipherSuite;
    }

    public String getCipherSuite() {
        return cipherSuite;
    }
}
