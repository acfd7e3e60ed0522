/*
 * Download form of the whole-file event, which adds nothing and passes all five values unchanged
 * to FileTransferFileEvent.
 */
package com.elrorio.filetransfer;

/**
 * The transfer downloaded a file.
 */
public class FileTransferDownloadEvent extends FileTransferFileEvent {

    public FileTransferDownloadEvent(Object source, String filename, String localPath, long size, long time) {
        super(source, filename, localPath, size, time);
    }
}
