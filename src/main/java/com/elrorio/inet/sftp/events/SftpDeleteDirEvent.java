package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was deleted.
 */
public class SftpDeleteDirEvent extends SftpEvent {

    private final String dirName;
    private final String remoteDir;

    public SftpDeleteDirEvent(Sftp source, String dirName, String remoteDir) {
        super(source);
        this.dirName = dirName;
        this.remoteDir = remoteDir;
    }

    public String getDirName() {
        return dirName;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void acceptListener(SftpListener listener) {
        listener.dirDeleted(this);
    }
}
