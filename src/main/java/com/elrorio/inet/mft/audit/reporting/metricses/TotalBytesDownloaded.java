/*
 * Sums the outbound byte counts of log records whose server status matches one fixed status
 * string, keeping the total in a single long. update adds a record's outbound bytes only when the
 * record reports that field as set, so records without it add nothing. reset returns the total to
 * zero, copy carries the current total into a new instance, setValue overwrites it, and accept
 * hands this object to a Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TotalBytesDownloaded implements Metrics<TotalBytesDownloaded.Visitor> {

    private static final String STATUS = decode(toChars(""));

    /**
     * The total starts at 0 and is never range-checked, so a sum past Long.MAX_VALUE wraps to a
     * negative number.
     */
    private long value;

    private static final String label = decode(toChars(""));

    public TotalBytesDownloaded() {}

    private TotalBytesDownloaded(long value) {
        this.value = value;
    }

    public void update(Report report, LogRecord record) {
        if (!record.serverStatusEquals(STATUS)) return;
        // The set check keeps an absent byte count from being added; for example, records of 100
        // and 250 bytes give 350.
        if (record.outboundBytesSet()) {
            value += record.getOutboundBytes();
        }
    }

    public void reset() {
        value = 0;
    }

    public TotalBytesDownloaded copy() {
        // The total is a primitive, so the copy and this instance change independently afterwards.
        return new TotalBytesDownloaded(value);
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // Replaces the total outright; later updates add on top of the new value.
        this.value = value;
    }

    /**
     * Only identity and exact class are checked, so two instances with different totals still
     * compare equal.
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
        // Returns the fixed label, not the total.
        return label;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TotalBytesDownloaded metrics) throws Visitable.VisitorException;
    }
}
