/*
 * Carries the new remote working directory path of an Sftp client, and acceptListener routes the
 * event to the listener's dirChanged callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when the remote working directory changed.
 */
public class SftpChangeDirEvent extends SftpEvent {

    private final String path;

    public SftpChangeDirEvent(Sftp source, String path) {
        super(source);
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void acceptListener(SftpListener listener) {
        listener.dirChanged(this);
    }
}
