/*
 * Callback through which a statistics panel passes itself and the connection statistics entry that
 * was selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;

public interface StatisticsListener {

    void select(ConnectionStatisticsPanel panel, ConnectionStatistics statistics);
}
