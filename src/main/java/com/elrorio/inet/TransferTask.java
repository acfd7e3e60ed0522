package com.elrorio.inet;

/**
 * The server side of a running transfer.
 */
public interface TransferTask extends Runnable {

    void cancel();
}
