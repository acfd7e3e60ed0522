package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was created.
 */
public class SftpCreateDirEvent extends SftpEvent {

    private final String dirName;
    private final String remoteDir;

    public SftpCreateDirEvent(Sftp source, String dirName, String remoteDir) {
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
        listener.dirCreated(this);
    }
}
