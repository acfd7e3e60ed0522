package com.elrorio.inet.ftp.transfer;

/**
 * Is told of the progress and the end of a transfer.
 */
public interface TransferListener {

    /**
     * @param transfer the transfer.
     * @param count    the count of bytes moved by the last step.
     * @param total    the count of bytes moved so far.
     * @throws TransferException to stop the transfer.
     */
    void dataTransferred(TransferEvent transfer, long count, long total) throws TransferException;

    /**
     * @param transfer the transfer.
     * @param total    the count of bytes moved.
     * @param error    the error that ended the transfer, or <code>null</code> if it succeeded.
     */
    void transferCompleted(TransferEvent transfer, long total, Throwable error);
}
