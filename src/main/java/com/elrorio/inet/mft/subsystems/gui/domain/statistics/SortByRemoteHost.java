/*
 * Orders connection statistics by local address text, ignoring case; a null address sorts before
 * any non-null one, and two nulls compare equal so the ordering stays consistent.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class SortByRemoteHost implements Comparator<ConnectionStatistics> {

    private SortByRemoteHost() {
    }

    SortByRemoteHost(Object ignore) {
        this();
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        String s1 = o1.getLocalAddress();
        String s2 = o2.getLocalAddress();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
