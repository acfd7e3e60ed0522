package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;

/**
 * Fired when a file transfer of an {@link Scp} client has completed.
 */
public final class ScpFileDownloadedEvent extends ScpTransferCompletedEvent {

    public ScpFileDownloadedEvent(Scp scp, String filename, long size, long time) {
        super(scp, filename, size, time);
    }

    @Override
    public void accept(ScpEventListener visitor) {
        visitor.fileTransferred(this);
    }
}
