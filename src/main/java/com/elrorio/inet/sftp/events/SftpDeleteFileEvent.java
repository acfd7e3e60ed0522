/*
 * Carries the name and remote directory of a deleted file; acceptListener calls fileDeleted, the
 * listener callback for this event type.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote file was deleted.
 */
public class SftpDeleteFileEvent extends SftpEvent {

    private final String fileName;
    private final String remoteDir;

    /**
     * Both strings are stored as given, with no check of their own.
     */
    public SftpDeleteFileEvent(Sftp source, String fileName, String remoteDir) {
        super(source);
        this.fileName = fileName;
        this.remoteDir = remoteDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void acceptListener(SftpListener listener) {
        listener.fileDeleted(this);
    }
}
