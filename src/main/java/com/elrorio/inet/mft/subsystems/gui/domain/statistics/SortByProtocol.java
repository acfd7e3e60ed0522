/*
 * Orders connection statistics by creation time, oldest first, comparing the two long values
 * directly so a large time difference cannot overflow an int result.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

import java.util.Comparator;

class SortByProtocol implements Comparator<ConnectionStatistics> {

    private SortByProtocol() {
    }

    SortByProtocol(Object ignore) {
        this();
    }

    public int compare(ConnectionStatistics o1, ConnectionStatistics o2) {
        long v1 = o1.getCreationTime();
        long v2 = o2.getCreationTime();
        return v1 < v2 ? -1 : (v1 == v2 ? 0 : 1);
    }
}
