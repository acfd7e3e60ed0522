/*
 * Progress event for one file transfer: it records the file name, the bytes transferred so far,
 * the total size and the direction, and hands itself to a listener's progress method. The
 * direction is an int limited to UPLOAD (0) or DOWNLOAD (1).
 */
package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public final class ScpTransferProgressEvent extends ScpEvent {

    public static final int UPLOAD = 0;
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode;
    private static final String rangeMessage = decodeString(toCharBuffer(""));

    public ScpTransferProgressEvent(Scp scp, String filename, long transferredBytes, long size, int operation) {
        super(scp);
        boolean flag = ScpEvent.stateFlag;
        Assert.notNull(filename);
        // Rejects any operation outside 0..1 inclusive, so mode can only ever hold UPLOAD or
        // DOWNLOAD.
        Assert.inRangeInclusive(operation, (long) UPLOAD, (long) DOWNLOAD, rangeMessage);

        this.filename = filename;
        // transferredBytes and size are not checked against each other or against zero, so a
        // listener that computes a percentage must handle a size of 0 itself.
        this.transferredBytes = transferredBytes;
        this.size = size;
        this.mode = operation;
        if (flag) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }
    }

    public String getFilename() {
        return filename;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getSize() {
        return size;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void accept(ScpEventListener visitor) {
        // The event picks the progress callback itself, so listeners need no instanceof checks to
        // tell event types apart.
        visitor.progress(this);
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 'R';
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 40 : (slot == 1 ? 117 : (slot == 2 ? 88 : (slot == 3 ? 64 : 82)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }
}
