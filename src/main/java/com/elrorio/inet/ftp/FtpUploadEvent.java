/*
 * Carries the remote file, remote directory, local path, byte count and elapsed time of a finished
 * upload.
 */
package com.elrorio.inet.ftp;

/**
 * Fired when a file was uploaded.
 */
public class FtpUploadEvent extends FtpTransferEvent {

    public FtpUploadEvent(Object source, String remoteFile, String remoteDir, String localPath, long bytes, long elapsedTime) {
        super(source, remoteFile, remoteDir, localPath, bytes, elapsedTime);
    }
}
