package com.elrorio.inet.ftp.transfer;

/**
 * Thrown by a {@link TransferListener} to stop a transfer.
 */
public class TransferException extends Exception {

    public TransferException() {
    }

    public TransferException(String message) {
        super(message);
    }

    public TransferException(Throwable cause) {
        super(cause);
    }
}
