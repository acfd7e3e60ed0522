/*
 * Counts, per server message, the log records whose server status matches the decoded STATUS
 * constant, keeping the tallies in a TopMetricsBase. update adds counts one record at a time;
 * getEntries, getFilenames and getFileCount read them back, and setEntries replaces them. copy
 * builds a wrapper around a new base constructed from the current one, and accept dispatches to
 * the matching Visitor overload.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopExternalDownloads implements Metrics<TopExternalDownloads.Visitor> {

    /**
     * Server status a record must carry to be counted by this class.
     */
    private static final String STATUS = xorDecode(toXorChars(""));
    
    private final TopMetricsBase base;
    private static final String toStringLabel = xorDecode(toXorChars(""));

    public TopExternalDownloads() {
        this(new TopMetricsBase());
    }

    private TopExternalDownloads(TopMetricsBase base) {
        this.base = base;
    }

    /**
     * A matching status alone is not enough: the record must also have a server message, because
     * that message text is the key whose count is raised. The report argument is not used.
     */
    public void update(Report report, LogRecord record) {
        if (record.serverStatusEquals(STATUS)) {
            if (record.hasServerMessage()) {
                base.incrementEntry(record.getServerMessage());
            }
        }
    }

    public void reset() {
        base.reset();
    }

    /**
     * The copy wraps its own TopMetricsBase built from this one, so its updates and resets go
     * through a separate base instance.
     */
    public TopExternalDownloads copy() {
        return new TopExternalDownloads(new TopMetricsBase(base));
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public NamedEntry[] getEntries() {
        return base.getEntries();
    }

    public void setEntries(NamedEntry[] entries) {
        base.setEntries(entries);
    }

    /**
     * The keys are the server messages counted in update.
     */
    public String[] getFilenames() {
        return base.getKeys();
    }

    /**
     * Returns whatever value the base stores for the given key.
     */
    public long getFileCount(String filename) {
        return base.getValue(filename);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    public String toString() {
        return toStringLabel;
    }

    public interface Visitor extends Visitable.VisitorBase {
        Object handle(TopExternalDownloads metrics) throws Visitable.VisitorException;
    }

    /**
     * Turns the constant into a mutable char array for xorDecode; a constant shorter than two
     * chars has its first char XORed with the value xorDecode uses at its fifth key position.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0b1000001;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0b101001;
                    break;
                case 1:
                    key = 0b11111;
                    break;
                case 2:
                    key = 0b1000;
                    break;
                case 3:
                    key = 0b10101;
                    break;
                default:
                    key = 0b1000001;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
