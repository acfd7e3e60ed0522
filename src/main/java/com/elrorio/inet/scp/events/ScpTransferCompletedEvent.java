/*
 * Abstract base for transfer-completed events that carry a file name, a size and a time. It does
 * not implement accept, so each concrete subclass decides which listener method it calls.
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class ScpTransferCompletedEvent extends ScpEvent {

    private String filename;
    private long size;
    private long time;

    protected ScpTransferCompletedEvent(Scp scp, String filename, long size, long time) {
        super(scp);
        boolean flag = ScpEvent.stateFlag;
        // The filename must pass Assert.isValidString, while size and time are stored with no
        // range check.
        Assert.isValidString(filename);

        this.filename = filename;
        this.size = size;
        this.time = time;
        if (AbstractEvent.breakRequested != 0) {
            ScpEvent.stateFlag = !flag;
        }
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
