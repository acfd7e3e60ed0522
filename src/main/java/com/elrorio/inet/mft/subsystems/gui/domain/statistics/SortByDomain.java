/*
 * Orders connection statistics by getType, descending and ignoring case, by swapping the operands.
 * Entries whose type is null sort after all others.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class SortByDomain implements Comparator<ConnectionStatistics> {

    private SortByDomain() {
    }

    SortByDomain(Object ignore) {
        this();
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        String s1 = o2.getType();
        String s2 = o1.getType();
        // If only o2's type is null, s1 is null and the result is -1, so o1 sorts first.
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
