package com.elrorio.filetransfer;

/**
 * Makes file transfers of the settings of a session.
 */
public interface FileTransferFactory {

    FileTransfer transferFor(FileTransferParameters parameters) throws FileTransferException;
}
