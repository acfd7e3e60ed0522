/*
 * Upload form of the whole-file event, which passes all five values unchanged to
 * FileTransferFileEvent.
 */
package com.elrorio.filetransfer;

/**
 * The transfer uploaded a file.
 */
public class FileTransferUploadEvent extends FileTransferFileEvent {

    public FileTransferUploadEvent(Object source, String filename, String localPath, long size, long time) {
        super(source, filename, localPath, size, time);
    }
}
