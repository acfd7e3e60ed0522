package com.elrorio;

/**
 * Progress of compressing a file: the bytes done of the total, and their ratio.
 */
public class CompressionProgressEvent extends ParseContext {

    private final double current;
    private final long total;

    public CompressionProgressEvent(Object source, double current, long total, ArchiveOperation operation) {
        super(source, total > 0 ? current / total : 1.0D, operation);
        this.current = current;
        this.total = total;
    }

    public double getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
