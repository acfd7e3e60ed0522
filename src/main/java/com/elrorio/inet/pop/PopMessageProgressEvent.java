package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * Tells how many bytes of a message were retrieved so far, of how many.
 */
public class PopMessageProgressEvent extends EventObject {

    private final int messageNumber;
    private final long bytes;
    private final long total;

    public PopMessageProgressEvent(Object source, int messageNumber, long bytes, long total) {
        super(source);
        this.messageNumber = messageNumber;
        this.bytes = bytes;
        this.total = total;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotal() {
        return total;
    }
}
