/*
 * Reports a finished download through the file name, remote directory, local path, size and
 * duration held by SftpTransferEvent, dispatched to downloaded.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a file was downloaded.
 */
public class SftpDownloadEvent extends SftpTransferEvent {

    public SftpDownloadEvent(Sftp source, String fileName, String remoteDir, String localPath, long size, long duration) {
        super(source, fileName, remoteDir, localPath, size, duration);
    }

    public void acceptListener(SftpListener listener) {
        listener.downloaded(this);
    }
}
