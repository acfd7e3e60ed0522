package com.elrorio.inet;

/**
 * Receives the data blocks of a transfer.
 */
public interface Handler2 extends Listener {

    void onData(DataMessage message);
}
