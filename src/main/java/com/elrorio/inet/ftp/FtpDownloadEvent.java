/*
 * Carries the remote file, remote directory, local path, byte count and elapsed time of a finished
 * download.
 */
package com.elrorio.inet.ftp;

/**
 * Fired when a file was downloaded.
 */
public class FtpDownloadEvent extends FtpTransferEvent {

    public FtpDownloadEvent(Object source, String remoteFile, String remoteDir, String localPath, long bytes, long elapsedTime) {
        super(source, remoteFile, remoteDir, localPath, bytes, elapsedTime);
    }
}
