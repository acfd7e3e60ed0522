/*
 * Immutable event holding the text of one response a transfer received, fixed at construction
 * alongside its source.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer received a response.
 */
public class FileTransferResponseEvent extends EventObject {

    private final String response;

    public FileTransferResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
