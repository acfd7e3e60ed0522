package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was created or deleted: the body shared by {@link SftpCreateDirEvent} and
 * {@link SftpDeleteDirEvent}.
 */
public abstract class SftpDirEvent extends SftpEvent {

    private final String dirName;
    private final String remoteDir;

    protected SftpDirEvent(Sftp source, String dirName, String remoteDir) {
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
}
