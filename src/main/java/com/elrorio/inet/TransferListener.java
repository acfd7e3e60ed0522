package com.elrorio.inet;

/**
 * Is told of the progress of a file transfer of the client.
 */
public interface TransferListener {

    void onTransferFileProgress(long bytes);
}
