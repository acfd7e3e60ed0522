package com.elrorio.inet;

/**
 * Receives the data blocks of a transfer.
 */
public interface DataHandler extends Listener {

    void onData(DataMessage message);
}
