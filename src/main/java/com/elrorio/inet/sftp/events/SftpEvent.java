package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

import java.util.EventObject;

/**
 * An event of an {@link Sftp} client.
 */
public abstract class SftpEvent extends EventObject {

    protected SftpEvent(Sftp source) {
        super(source);
        Assert.notNull(source);
    }

    public Sftp getSftp() {
        return (Sftp) getSource();
    }

    /**
     * Hands this event to the listener's method for it.
     */
    public abstract void acceptListener(SftpListener listener);
}
