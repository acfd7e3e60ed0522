/*
 * Tallies server statuses that begin with one of the ERRORS prefixes, keyed by the full status
 * string and kept in a TopMetricsBase. update filters each record's status and raises its count;
 * getEntries, getErrors and getErrorCount read the tallies back, and setEntries replaces them.
 * copy builds a wrapper around a new base constructed from the current one, and accept dispatches
 * to the matching Visitor overload.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopErrors implements Metrics<TopErrors.Visitor> {

    /**
     * Prefixes tested by isErrorCode, in array order.
     */
    private static final String[] ERRORS = {"", "", ""};

    private final TopMetricsBase base;
    private static final String toStringLabel = xorDecode(toXorChars(""));

    public TopErrors() {
        this(new TopMetricsBase());
    }

    private TopErrors(TopMetricsBase base) {
        this.base = base;
    }

    /**
     * Records without a status are skipped before the prefix test, which would otherwise call
     * startsWith on null. The whole status, not the matched prefix, is the key, so two statuses
     * sharing a prefix count separately. The report argument is not used.
     */
    public void update(Report report, LogRecord record) {
        String error = record.getServerStatus();

        if (error != null) {
            if (isErrorCode(error)) {
                base.incrementEntry(error);
            }
        }
    }

    public void reset() {
        base.reset();
    }

    /**
     * The copy wraps its own TopMetricsBase built from this one, so its updates and resets use a
     * separate base instance.
     */
    public TopErrors copy() {
        return new TopErrors(new TopMetricsBase(base));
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
     * Returns true at the first prefix in ERRORS that the status starts with, and false when none
     * match.
     */
    private boolean isErrorCode(String error) {
        for (String errorCode : ERRORS) {
            if (error.startsWith(errorCode)) return true;
        }
        return false;
    }

    /**
     * The keys are the full status strings counted in update.
     */
    public String[] getErrors() {
        return base.getKeys();
    }

    public long getErrorCount(String error) {
        return base.getValue(error);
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
        Object handle(TopErrors metrics) throws Visitable.VisitorException;
    }

    /**
     * Turns the constant into a mutable char array for xorDecode; a constant shorter than two
     * chars has its first char XORed with the value xorDecode uses at its fifth key position.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0b1111001;
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0b1101100;
                    break;
                case 1:
                    key = 0b1001;
                    break;
                case 2:
                    key = 0b11110;
                    break;
                case 3:
                    key = 0b1101010;
                    break;
                default:
                    key = 0b1111001;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
