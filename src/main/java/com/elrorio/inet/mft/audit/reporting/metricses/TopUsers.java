/*
 * Counts, per username, the log records whose server status matches one fixed status string, and
 * ranks the usernames by count. Each update makes at most one increment in a TopMetricsBase
 * holding one NamedEntry per username. getUsernames returns the names from highest to lowest
 * count, and getSessionCount reads one user's total. copy builds a separate instance around a new
 * TopMetricsBase, reset clears the tally, and accept passes this object to a Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopUsers implements Metrics<TopUsers.Visitor> {

    private static final String STATUS = decode(toChars(""));

    private final TopMetricsBase base;

    private static final String label = decode(toChars(""));

    public TopUsers() {
        this(new TopMetricsBase());
    }

    private TopUsers(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        // The username is read before the status test, but it is used only when both checks below
        // pass.
        String username = record.getUsername();
        if (!record.serverStatusEquals(STATUS)) return;
        // Null usernames are dropped, so the map never holds a null key.
        if (username == null) return;
        // The first matching record for a user creates the entry at 0 and raises it to 1.
        base.incrementEntry(username);
    }

    public void reset() {
        base.reset();
    }

    public TopUsers copy() {
        // The new instance gets its own TopMetricsBase object, built from this one's entries.
        return new TopUsers(new TopMetricsBase(base));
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

    public String[] getUsernames() {
        // Ranked by descending count through TopMetricsBase.getKeys.
        return base.getKeys();
    }

    public long getSessionCount(String username) {
        // The username must be one that was counted, because TopMetricsBase.getValue asserts the
        // key exists.
        return base.getValue(username);
    }

    /**
     * Only identity and exact class are checked, so any two TopUsers instances compare equal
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
        return label;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopUsers metrics) throws Visitable.VisitorException;
    }
}
