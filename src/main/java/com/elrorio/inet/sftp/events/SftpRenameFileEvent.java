/*
 * Carries the old and new name of a renamed remote file together with one remote directory, and
 * dispatches to the fileRenamed callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote file was renamed.
 */
public class SftpRenameFileEvent extends SftpEvent {

    private final String oldFileName;
    private final String newFileName;
    /**
     * A single remoteDir goes with both names; the event has no field for a second directory.
     */
    private final String remoteDir;

    public SftpRenameFileEvent(Sftp source, String oldFileName, String newFileName, String remoteDir) {
        super(source);
        this.oldFileName = oldFileName;
        this.newFileName = newFileName;
        this.remoteDir = remoteDir;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void acceptListener(SftpListener listener) {
        listener.fileRenamed(this);
    }
}
