package com.elrorio;

import java.util.EventObject;

/**
 * Progress of an archive operation whose total is not known: the bytes just processed.
 */
public class ProgressEvent extends EventObject {

    private final long count;
    private final ArchiveOperation operation;

    public ProgressEvent(Object source, long count, ArchiveOperation operation) {
        super(source);
        this.count = count;
        this.operation = operation;
    }

    public long getCount() {
        return count;
    }

    public ArchiveOperation getOperation() {
        return operation;
    }
}
