/*
 * Reports a finished upload through the fields of SftpTransferEvent and dispatches it to the
 * uploaded callback, mirroring SftpDownloadEvent.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a file was uploaded.
 */
public class SftpUploadEvent extends SftpTransferEvent {

    public SftpUploadEvent(Sftp source, String fileName, String remoteDir, String localPath, long size, long duration) {
        super(source, fileName, remoteDir, localPath, size, duration);
    }

    public void acceptListener(SftpListener listener) {
        listener.uploaded(this);
    }
}
