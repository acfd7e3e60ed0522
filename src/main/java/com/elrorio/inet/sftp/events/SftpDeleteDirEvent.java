/*
 * Marks the deletion of a remote directory, reusing the name and remote directory fields of
 * SftpDirEvent and dispatching itself to dirDeleted.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was deleted.
 */
public class SftpDeleteDirEvent extends SftpDirEvent {

    public SftpDeleteDirEvent(Sftp source, String dirName, String remoteDir) {
        super(source, dirName, remoteDir);
    }

    public void acceptListener(SftpListener listener) {
        listener.dirDeleted(this);
    }
}
