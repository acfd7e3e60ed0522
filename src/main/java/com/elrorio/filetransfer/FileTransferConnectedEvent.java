/*
 * Immutable event naming the host a transfer connected to; the hostname and source are fixed at
 * construction.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer connected to a host.
 */
public class FileTransferConnectedEvent extends EventObject {

    private final String hostname;

    public FileTransferConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}
