package com.elrorio;

/**
 * Listener of synchronizing transfers that ignores every event; subclasses take the events they need. It also
 * holds the debugging state shared by the transfer classes.
 */
public class DebugFlags implements TransferListener {
    public static boolean active;

    public void onTransferStart(StartEvent event) {
    }

    public void transfer(TransferItem item) {
    }

    public void onFileEvent(DirectoryEvent event) {
    }

    public void onTransferComplete(ElapsedTimeEvent event) {
    }

    public void onTransferError(TransferIndex index) {
    }
}
