/*
 * Marks the creation of a remote directory, reusing the name and remote directory fields of
 * SftpDirEvent and dispatching itself to dirCreated.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was created.
 */
public class SftpCreateDirEvent extends SftpDirEvent {

    public SftpCreateDirEvent(Sftp source, String dirName, String remoteDir) {
        super(source, dirName, remoteDir);
    }

    public void acceptListener(SftpListener listener) {
        listener.dirCreated(this);
    }
}
