/*
 * Callback contract with thirteen methods, one for each event class of this package, so each
 * handler receives a typed event and needs no cast. A class that implements the interface directly
 * must write all thirteen methods. The nested Adapter gives every method an empty body, so a
 * subclass writes only the ones it needs.
 */
package com.elrorio.filetransfer;

import java.util.EventListener;

/**
 * Receives the events of a file transfer.
 */
public interface FileTransferListener extends EventListener {

    void connected(FileTransferConnectedEvent event);

    void disconnected(FileTransferDisconnectedEvent event);

    /**
     * upload and download both receive subclasses of FileTransferFileEvent, which carry the
     * filename, local path, size and time.
     */
    void upload(FileTransferUploadEvent event);

    void download(FileTransferDownloadEvent event);

    void progress(FileTransferProgressEvent event);

    void commandSent(FileTransferCommandEvent event);

    void responseReceived(FileTransferResponseEvent event);

    void deleteDir(FileTransferDeleteDirEvent event);

    void deleteFile(FileTransferDeleteFileEvent event);

    void renameFile(FileTransferRenameFileEvent event);

    void createDir(FileTransferCreateDirEvent event);

    void changeDir(FileTransferChangeDirEvent event);

    void sslHandshakeCompleted(FileTransferSslHandshakeEvent event);

    /**
     * Listener that ignores every event; subclasses take the events they need.
     */
    class Adapter implements FileTransferListener {
        public void connected(FileTransferConnectedEvent event) {
        }

        public void disconnected(FileTransferDisconnectedEvent event) {
        }

        public void upload(FileTransferUploadEvent event) {
        }

        public void download(FileTransferDownloadEvent event) {
        }

        public void progress(FileTransferProgressEvent event) {
        }

        public void commandSent(FileTransferCommandEvent event) {
        }

        public void responseReceived(FileTransferResponseEvent event) {
        }

        public void deleteDir(FileTransferDeleteDirEvent event) {
        }

        public void deleteFile(FileTransferDeleteFileEvent event) {
        }

        public void renameFile(FileTransferRenameFileEvent event) {
        }

        public void createDir(FileTransferCreateDirEvent event) {
        }

        public void changeDir(FileTransferChangeDirEvent event) {
        }

        public void sslHandshakeCompleted(FileTransferSslHandshakeEvent event) {
        }
    }
}
