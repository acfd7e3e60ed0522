/*
 * Counts, per client IP address, the log records whose server status matches one fixed status
 * string, and ranks those addresses by count. Each update call feeds at most one record into a
 * TopMetricsBase, which keeps one NamedEntry per address. getHosts returns the addresses from
 * highest to lowest count, and getSessionCount reads one address's total. copy wraps a new
 * TopMetricsBase built from this one, reset empties the tally, and accept hands this object to a
 * Visitor.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Visitable;

public class TopHosts implements Metrics<TopHosts.Visitor> {

    private static final String STATUS_GENERAL = decode(toChars(""));

    /**
     * Holds the per-address counts; every query and mutator in this class delegates to it.
     */
    private final TopMetricsBase base;

    private static final String label = decode(toChars(""));

    public TopHosts() {
        this(new TopMetricsBase());
    }

    /**
     * Private so that copy can wrap a base it has already built, instead of starting from an empty
     * one.
     */
    private TopHosts(TopMetricsBase base) {
        this.base = base;
    }

    public void update(Report report, LogRecord record) {
        String clientIP = record.getClientIP();
        // Records without a client address are ignored, so no null key ever enters the map.
        if (clientIP == null) {
            return;
        }
        if (record.serverStatusEquals(STATUS_GENERAL)) {
            // The first matching record for an address creates its entry at 0 and raises it to 1;
            // each later one adds 1.
            base.incrementEntry(clientIP);
        }
    }

    public void reset() {
        base.reset();
    }

    public TopHosts copy() {
        // The new instance gets its own TopMetricsBase object, built from this one's entries
        // through the copy constructor.
        return new TopHosts(new TopMetricsBase(base));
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

    /**
     * Order is descending as defined by TopMetricsBase.DescendingComparator; the sort is stable,
     * so ties keep the map's iteration order.
     */
    public String[] getHosts() {
        return base.getKeys();
    }

    /**
     * TopMetricsBase.getValue asserts the key exists, so pass names taken from getHosts rather
     * than arbitrary addresses.
     */
    public long getSessionCount(String host) {
        return base.getValue(host);
    }

    /**
     * Only identity and exact class are checked, so any two TopHosts instances compare equal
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
            chars[0] ^= 0x67;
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
                    key = 89;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Visitor extends Visitable.VisitorBase {

        Object handle(TopHosts metrics) throws Visitable.VisitorException;
    }
}
