/*
 * Counts how often each server message appears among log records that match one fixed server
 * status, treating the message as a filename, and ranks filenames by count. Each update makes at
 * most one increment in a TopMetricsBase holding one NamedEntry per filename. getFilenames returns
 * the names from highest to lowest count, and getFileCount reads one total. copy builds a separate
 * instance around a new TopMetricsBase, reset clears all counts, and accept passes this object to
 * a Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopUploads implements Metrics<TopUploads.Visitor> {

    private static final String STATUS = decode(toChars(""));

    private final TopMetricsBase base;

    private static final String label = decode(toChars(""));

    public TopUploads() {
        this(new TopMetricsBase());
    }

    private TopUploads(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        // The status is checked first, so records with any other status never touch the map.
        if (!record.serverStatusEquals(STATUS)) return;
        // Without a server message there is no key to count, so the record is skipped.
        if (!record.hasServerMessage()) return;
        String filename = record.getServerMessage();
        // The first record for a filename creates its entry at 0 and raises it to 1; each later
        // record adds 1.
        base.incrementEntry(filename);
    }

    public void reset() {
        base.reset();
    }

    public TopUploads copy() {
        // The new instance gets its own TopMetricsBase object, built from this one's entries.
        return new TopUploads(new TopMetricsBase(base));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entrys) {
        base.setEntries(entrys);
    }

    public String[] getFilenames() {
        // Ranked by descending count through TopMetricsBase.getKeys.
        return base.getKeys();
    }

    public long getFileCount(String filename) {
        // The filename must be one that was counted, because TopMetricsBase.getValue asserts the
        // key exists.
        return base.getValue(filename);
    }

    /**
     * Only identity and exact class are checked, so any two TopUploads instances compare equal
     * whatever their counts.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return true;
    }

    public String toString() {
        // Returns the fixed label, not the current counts.
        return label;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopUploads metrics) throws Visitable.VisitorException;
    }
}
