/*
 * Immutable event naming the host a transfer disconnected from; the hostname and source are fixed
 * at construction.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer disconnected from a host.
 */
public class FileTransferDisconnectedEvent extends EventObject {

    private final String hostname;

    public FileTransferDisconnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
